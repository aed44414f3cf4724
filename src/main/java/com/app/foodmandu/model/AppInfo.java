package com.app.foodmandu.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "AppInfo")
public class AppInfo extends Model implements Serializable, Cloneable{
    @Column
    String Version;
    @Column
    String Copyright;
    @Column
    String facebook_url;
    @Column
    String website_url;
    @Column
    String twitter_url;
    @Column
    String instragram_url;
    @Column
    String youtube_url;
    @Column
    String forceUpdate;
    @Column
    int notificationCount;

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getCopyright() {
        return Copyright;
    }

    public void setCopyright(String copyright) {
        Copyright = copyright;
    }

    public List<AppContacts> getContacts() {
        return contacts;
    }

    public void setContacts(List<AppContacts> contacts) {
        this.contacts = contacts;
    }

    List<AppContacts> contacts;

    public String getFacebook_url() {
        return facebook_url;
    }

    public void setFacebook_url(String facebook_url) {
        this.facebook_url = facebook_url;
    }

    public String getWebsite_url() {
        return website_url;
    }

    public void setWebsite_url(String website_url) {
        this.website_url = website_url;
    }

    public String getTwitter_url() {
        return twitter_url;
    }

    public void setTwitter_url(String twitter_url) {
        this.twitter_url = twitter_url;
    }

    public String getInstragram_url() {
        return instragram_url;
    }

    public void setInstragram_url(String instragram_url) {
        this.instragram_url = instragram_url;
    }

    public String getYoutube_url() {
        return youtube_url;
    }

    public void setYoutube_url(String youtube_url) {
        this.youtube_url = youtube_url;
    }

    /**
     * Turns the stored text into a flag. Only a case-insensitive "true" gives TRUE, so "TRUE" also
     * counts, while null, "1" or "yes" give FALSE. The result is never null.
     */
    public Boolean getForceUpdate() {
        return "true".equalsIgnoreCase(forceUpdate);
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public static List<AppInfo> getAll() {
        return new Select().from(AppInfo.class).execute();
    }

    public static void deleteAll() {
        new Delete().from(AppInfo.class).execute();
    }

    /**
     * Delegates to the superclass clone. Because AppInfo implements Cloneable, Object.clone copies
     * the field values instead of throwing, and the contacts list reference is shared with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
