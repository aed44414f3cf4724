/*
 * Stores home and menu categories as an ActiveAndroid table and answers queries over it. Vendor
 * ids and placement tags arrive as JSON arrays, and their setters flatten them into
 * comma-separated text columns. getVendors parses that text back into ints, and the two featured
 * filters test the placement text for MENU or HOME. Reads go through getAll, which sorts by
 * displayOrder and turns a SQLiteException into an empty list. Sliders are loaded from a separate
 * table that is keyed by this row's database id.
 */
package com.app.foodmandu.model.listener;

import android.database.sqlite.SQLiteException;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.app.foodmandu.model.ResItemSlider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

@Table(name = "CategoryItem")
public class CategoryItem extends Model implements Serializable {

    @Column
    private String title;
    @Column
    private String icon;
    @Column
    private String menuIcon;
    @Column
    private int displayOrder;
    @Column
    private long categoryid;
    @Column
    private boolean featured;
    /**
     * Both start empty rather than null, so the setters can append to them and the readers can
     * call isEmpty without a null check.
     */
    @Column
    private String vendors = "";
    @Column
    private String placements = "";

    /**
     * Starts from the sorted result of getAll and removes in place every item whose placements do
     * not mention MENU.
     */
    public static List<CategoryItem> getFeaturedinSide() {
        List<CategoryItem> list = getAll();
        Iterator<CategoryItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            CategoryItem item = iterator.next();
            // This is a substring test on the comma-joined text, so any placement entry that
            // contains MENU anywhere in it counts as a match.
            if (item.getPlacements().isEmpty() || !item.getPlacements().contains("MENU")) {
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * Same filter as above but keeps the items whose placements contain HOME, in displayOrder
     * order.
     */
    public static List<CategoryItem> getFeaturedinHome() {
        List<CategoryItem> list = getAll();
        Iterator<CategoryItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            CategoryItem item = iterator.next();
            if (item.getPlacements().isEmpty() || !item.getPlacements().contains("HOME")) {
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * Returns every row as stored, without the distinct, ordering or exception handling that
     * getAll applies.
     */
    public static List<CategoryItem> getTitles() {
        return new Select().from(CategoryItem.class).execute();
    }

    /**
     * Rows come back sorted by displayOrder ascending; if the query throws a SQLiteException, for
     * example because the table is not there yet, the caller gets an empty list instead.
     */
    public static List<CategoryItem> getAll() {
        try {
            return new Select().distinct().from(CategoryItem.class).orderBy("displayOrder ASC").execute();
        } catch (SQLiteException ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Looks up by the categoryid column, which is a separate value from the ActiveAndroid row id
     * returned by getId.
     */
    public static CategoryItem getById(long id) {
        return new Select().from(CategoryItem.class).where("categoryid = ?", id).executeSingle();
    }

    /**
     * Removes every row; any exception is only printed, so callers are never told that the delete
     * failed.
     */
    public static void deleteAll() {
        try {
            new Delete().from(CategoryItem.class).execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public long getcategoryId() {
        return categoryid;
    }

    public void setcategoryId(long categoryid) {
        this.categoryid = categoryid;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    /**
     * Links through this row's ActiveAndroid id (getId), not categoryid, by matching the
     * HomeCategoryId column of the ResItemSlider table.
     */
    public List<ResItemSlider> getSliders() {
        return new Select().from(ResItemSlider.class).where(Cache.getTableName(ResItemSlider.class) + ".HomeCategoryId=?",
                this.getId()).execute();
    }

    /**
     * Splits the stored text on commas, so "12,7" becomes {12, 7}; an empty string gives an empty
     * array, and any part that is not an integer makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int[] getVendors() {
        if (vendors.isEmpty())
            return new int[0];
        final String[] split = vendors.split(",");
        final int[] ints = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            ints[i] = Integer.valueOf(split[i]);
        }
        return ints;
    }

    /**
     * Appends to the current value and puts a comma between elements but not after the last one;
     * on a fresh object [12, 7] gives "12,7". optInt yields 0 for an entry that is not a number.
     */
    public void setVendors(JSONArray vendors) {
        for (int i = 0; i < vendors.length(); i++) {
            if (i == vendors.length() - 1) {
                this.vendors += vendors.optInt(i);
            } else {
                this.vendors += vendors.optInt(i) + ",";
            }
        }
    }

    /**
     * Read only by the two featured filters above.
     */
    private String getPlacements() {
        return placements;
    }

    /**
     * Joined the same way as vendors; for example ["HOME","MENU"] becomes "HOME,MENU", which both
     * featured filters then match.
     */
    public void setPlacements(JSONArray placements) {
        for (int i = 0; i < placements.length(); i++) {
            if (i == placements.length() - 1) {
                this.placements += placements.optString(i);
            } else {
                this.placements += placements.optString(i) + ",";
            }
        }
    }
}
