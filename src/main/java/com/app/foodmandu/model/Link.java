/*
 * Stores one navigation link record per row through ActiveAndroid: a type, an action, a layout
 * name, a keyword, a url and several numeric ids. Fields are public and also have plain accessors;
 * deleteAll empties the table.
 */
package com.app.foodmandu.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

import java.io.Serializable;

/**
 * The id attribute names the row id column linkId rather than using the library's default name.
 */
@Table(id = "linkId", name = "Link")
public class Link extends Model implements Serializable {

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public long getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(long menu_id) {
        this.menu_id = menu_id;
    }

    public long getVendor_id() {
        return vendor_id;
    }

    public void setVendor_id(long vendor_id) {
        this.vendor_id = vendor_id;
    }

    public long getMenuCategoryId() {
        return menuCategoryId;
    }

    public void setMenuCategoryId(long menuCategoryId) {
        this.menuCategoryId = menuCategoryId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    @Column
    public String type;
    @Column
    public String action;
    @Column
    public String layoutName;
    /**
     * The long id fields default to 0 when a link is built without them.
     */
    @Column
    public long category_id;
    @Column
    public long menu_id;
    @Column
    public long vendor_id;
    @Column
    public long menuCategoryId;
    @Column
    public String keyword;
    @Column
    public String url;
    @Column
    public long orderId;

    /**
     * ActiveAndroid needs this no-argument constructor to build instances when loading rows.
     */
    public Link() {
    }


    /**
     * Deletes every Link row with no filter.
     */
    public static void deleteAll() {

        new Delete().from(Link.class).execute();
    }
}
