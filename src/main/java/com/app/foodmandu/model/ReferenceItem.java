/*
 * Persists the items of a home listing as ActiveAndroid rows in the ReferenceItem table, whose
 * primary key column is named _id. Items form a parent and child tree: a child's referenceItemId
 * holds its parent's row id. getHomeSubCategoryDTOs loads a row's children ordered by
 * displayOrder, and getReferenceItemsFromDb does the same lookup, unordered, for any id passed in.
 * linkId is the key for fetching a matching Link row, and referenceItemList is held in memory
 * only, never written to the table.
 */
package com.app.foodmandu.model;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "ReferenceItem", id ="_id")
public class ReferenceItem extends Model implements Serializable {

    /**
     * Saved in the HomeCategoryId column; the field is public and also has a getter and setter, so
     * both paths change the same value.
     */
    @Column(name = "HomeCategoryId", onDelete = Column.ForeignKeyAction.CASCADE)
    public Long homeCategorydtoId;

    /**
     * Parent link: a child stores its parent row's getId() here, and both child queries match
     * against this column.
     */
    @Column (name ="referenceItemId")
    private Long referenceItemId;

    @Column
    private String logo;

    /**
     * Matched against Link.linkId by getLinkInfo; as a primitive long, an item that was never set
     * holds 0.
     */
    @Column
    private long linkId;

    @Column
    private String subtitle3;

    @Column
    private String subtitle2;

    @Column
    private String subtitle1;

    @Column
    private String type;

    @Column
    private String title;

    @Column
    private String imageUrl;

    @Column
    private int vendorId;

    /**
     * Sort key for children, with lower values returned first by getHomeSubCategoryDTOs.
     */
    @Column
    private int displayOrder;

    @Column
    private int featured;

    @Column
    private int menuId;

    @Column
    private String extraInfo1;

    @Column
    private String extraInfo2;

    /**
     * Not a column, so it is empty again whenever an item is reloaded from the table; it is not
     * transient, so Java serialization includes it.
     */
    private List<ReferenceItem> referenceItemList;

    public long getLinkId() {
        return linkId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getFeatured() {
        return featured;
    }

    public void setFeatured(int featured) {
        this.featured = featured;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getSubtitle1() {
        return subtitle1;
    }

    public void setSubtitle1(String subtitle1) {
        this.subtitle1 = subtitle1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    public void setSubtitle2(String subtitle2) {
        this.subtitle2 = subtitle2;
    }

    public String getSubtitle3() {
        return subtitle3;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }


    public void setSubtitle3(String subtitle3) {
        this.subtitle3 = subtitle3;
    }

    public String getExtraInfo1() {
        return extraInfo1;
    }

    public void setExtraInfo1(String extraInfo1) {
        this.extraInfo1 = extraInfo1;
    }

    public String getExtraInfo2() {
        return extraInfo2;
    }

    public void setExtraInfo2(String extraInfo2) {
        this.extraInfo2 = extraInfo2;
    }
    public Long getHomeCategorydtoId() {
        return homeCategorydtoId;
    }

    public void setHomeCategorydtoId(Long homeCategorydtoId) {
        this.homeCategorydtoId = homeCategorydtoId;
    }


    public Long getReferenceItemId() {
        return referenceItemId;
    }

    public void setReferenceItemId(Long referenceItemId) {
        this.referenceItemId = referenceItemId;
    }

    /**
     * Removes every row in the table with no filter, parents and children alike.
     */
    public static void deleteAll() {
        new Delete().from(ReferenceItem.class).execute();
    }
    /**
     * Looks up by the id passed in, not by this item's own linkId, so callers pass getLinkId()
     * themselves; returns the first matching Link or null when none exists.
     */
    public static Link getLinkInfo(long id) {
        return new Select().from(Link.class).where("linkId = ?" , id).executeSingle();
    }

    public List<ReferenceItem> getReferenceItemList() {
        return referenceItemList;
    }

    public void setReferenceItemList(List<ReferenceItem> referenceItemList) {
        this.referenceItemList = referenceItemList;
    }

    /**
     * Same parent lookup as getHomeSubCategoryDTOs, but with the parent id passed in and no ORDER
     * BY, so rows come back in whatever order SQLite returns them.
     */
    public static List<ReferenceItem> getReferenceItemsFromDb(long id) {
        return new Select()
                .from(ReferenceItem.class)
                .where("referenceItemId = ?", id)
                .execute();
    }

    /**
     * Matches rows whose referenceItemId equals this row's id, which ActiveAndroid only assigns
     * once the item has been saved. The column is qualified with the table name, giving
     * ReferenceItem.referenceItemId=?, and rows with equal displayOrder have no defined order
     * between them.
     */
    public List<ReferenceItem> getHomeSubCategoryDTOs() {
        // This is how we get all children of the category.
        return new Select()
                .from(ReferenceItem.class)
                .where(Cache.getTableName(ReferenceItem.class)+ ".referenceItemId=?",getId())
                .orderBy("displayOrder ASC")
                .execute();
    }
}
