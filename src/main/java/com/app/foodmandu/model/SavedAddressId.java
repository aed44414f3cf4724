/*
 * Keeps a saved address and its coordinates as an ActiveAndroid row in the SavedAddressId table,
 * read back as a single record through getAll and cleared through deleteAll.
 */
package com.app.foodmandu.model;

import android.database.sqlite.SQLiteException;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;

@Table(name = "SavedAddressId")
public class SavedAddressId extends Model implements Serializable {
    @Column
    private int addressId;

    @Column
    private String addressString;

    @Column
    private double locationLat;

    @Column
    private double locationLang;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getAddressString() {
        return addressString;
    }

    public void setAddressString(String addressString) {
        this.addressString = addressString;
    }

    public double getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(double locationLat) {
        this.locationLat = locationLat;
    }

    public double getLocationLang() {
        return locationLang;
    }

    public void setLocationLang(double locationLang) {
        this.locationLang = locationLang;
    }

    /**
     * SQLiteException is caught and ignored, so clearing never passes that error to the caller,
     * even if the table cannot be reached.
     */
    public static void deleteAll() {
        try {
            new Delete().from(SavedAddressId.class).execute();
        } catch (SQLiteException e) {

        }
    }

    /**
     * Despite its name, returns only the first row: null when the table is empty, or a new unsaved
     * instance with zero and null fields when SQLite throws, so callers have to handle both cases.
     */
    public static SavedAddressId getAll() {
        try {
            return new Select().from(SavedAddressId.class).executeSingle();
        } catch (SQLiteException e) {
            return new SavedAddressId();
        }
    }
}
