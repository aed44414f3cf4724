/*
 * Stores contact strings as rows of the ActiveAndroid table AppContacts. Callers build an instance
 * and call saveContact to write it, read every row back with getAll, and empty the table with
 * deleteAll before loading fresh contacts.
 */
package com.app.foodmandu.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "AppContacts")
public class AppContacts extends Model {
    @Column
    String appContacts;

    public String getappContacts() {
        return appContacts;
    }

    public void setappContacts(String appContacts) {
        this.appContacts = appContacts;
    }

    public AppContacts(String appContacts) {
        this.appContacts = appContacts;
    }

    public AppContacts() {
    }

    public static List<AppContacts> getAll() {
        return new Select().from(AppContacts.class).execute();
    }

    /**
     * Returns this after saving, so creating and persisting a contact can be chained, e.g. new
     * AppContacts(s).saveContact().
     */
    public AppContacts saveContact() {
        this.save();
        return this;
    }

    public static void deleteAll() {
        new Delete().from(AppContacts.class).execute();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
