package com.app.foodmandu.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;

/**
 * The "see more" tile of a home layout: its title, image and icon, and the Link it opens
 * (linkId, -1 for none). One row is saved per layout, and the layout keeps this row's id, so the
 * primary key column is named "seeMoreSettingId" for the lookup in HomeCategoryItems.getsettings.
 */
@Table(name = "SeeMoreSetting", id = "seeMoreSettingId")
public class SeeMoreSetting extends Model implements Serializable {
    @Column
    private String action;
    @Column
    private String type;
    @Column
    private String keyword;
    @Column
    private int vendorId;
    @Column
    private String image;
    @Column
    private String icon;
    @Column
    private String title;
    @Column
    private long linkId;

    public SeeMoreSetting() {
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getLinkId() {
        return linkId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

    /** The Link row with the given id, or null (as for the -1 of a setting without a link). */
    public static Link getLinkInfo(long id) {
        return new Select().from(Link.class).where("linkId = ?", id).executeSingle();
    }

    public static void deleteAll() {
        new Delete().from(SeeMoreSetting.class).execute();
    }
}
