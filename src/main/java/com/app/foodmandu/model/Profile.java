package com.app.foodmandu.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * The name and phone number the user edits on the profile screen, as sent to the profile update.
 */
@Table(name = "Profile")
public class Profile extends Model {
    @Column
    private String fullName;
    @Column
    private String phoneNumber;

    public Profile() {
    }

    public Profile(String fullName, String phoneNumber) {
        this.fullName = fullName;
        this.phoneNumber = phoneNumber;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public static List<Profile> getAll() {
        return new Select().from(Profile.class).execute();
    }
}
