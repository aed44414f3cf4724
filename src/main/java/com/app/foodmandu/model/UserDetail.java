package com.app.foodmandu.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.app.foodmandu.enums.AddressWhich;

/**
 * The user's details stored for one address slot (see AddressWhich). At most one row per slot is
 * read back.
 */
@Table(name = "UserDetail")
public class UserDetail extends Model {
    @Column
    private AddressWhich addressWhich;

    public UserDetail() {
    }

    public AddressWhich getAddressWhich() {
        return addressWhich;
    }

    /** The first stored detail for the slot, or null when none is stored. */
    public static UserDetail getUserDetail(AddressWhich which) {
        return new Select().from(UserDetail.class).where("addressWhich = ?", which).executeSingle();
    }
}
