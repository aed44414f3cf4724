/*
 * Keeps vendor listing rows in a local SQLite table through ActiveAndroid and offers static
 * queries that read, filter, update and clear them. Rows are written with the inherited save() and
 * read through the Select and Delete builders, which filter on columns named by FieldName and on
 * the raw distance column. The code allows one vendor id on several rows, so getAll and
 * getFavouriteHomeSubCategory group by vendor id and updateFavourite rewrites every row of a
 * vendor. Most getters return fields as stored, while getCuisine and getFormattedDistance reshape
 * values for display.
 */
package com.app.foodmandu.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.app.foodmandu.enums.FieldName;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Each instance maps to one row of the HomeSubCategoryDTO table; implementing Cloneable lets the
 * inherited Object.clone behind clone() run without throwing.
 */
@Table(name = "HomeSubCategoryDTO")
public class HomeSubCategoryDTO extends Model implements Serializable, Cloneable {

    /**
     * ActiveAndroid uses this no-argument constructor to create instances when it loads query
     * results, so it must stay.
     */
    public HomeSubCategoryDTO() {
    }

    /**
     * _Id is a column of its own, separate from the row id that Model keeps and getId() returns.
     */
    @Column
    private int _Id;
    @Column
    private int VendorId;
    @Column
    private String VendorName;
    @Column
    private String VendorLocation;
    @Column
    private String VendorKeyword;
    @Column
    private double Price;
    @Column
    private double minOrderAmount;
    @Column
    private String Image;
    @Column
    private boolean isFeatured;
    @Column
    private boolean isFavourite;
    /**
     * Boxed Long, so rows saved without a category hold null here; queryGetAll and
     * queryGetFeatured filter on this column.
     */
    @Column
    private Long homeCategoryId;
    @Column
    private String Logo;
    @Column
    private String cuisine;
    @Column
    private String openingHours;
    @Column
    private String openingTime;
    @Column
    private String closingTime;
    @Column
    private String recurringDays;
    /**
     * With no name given, the column takes the field name, and the raw SQL strings "distance < ?"
     * and "distance ASC" below depend on that name.
     */
    @Column
    private double distance;
    @Column
    private String Name;
    @Column
    private int DisplayOrder;
    @Column
    private String CuisineTypeLabel;
    @Column
    private String ShortName;
    @Column
    private String Type;
    @Column
    private double locationLat;
    @Column
    private double locationLang;
    /**
     * Stored as an int that defaults to 0; isVendorClosed returns the number unchanged rather than
     * a boolean.
     */
    @Column
    private int vendorClosed = 0;
    @Column
    private String promoText;
    @Column
    private int recurringOrderAvailability;
    @Column
    private String recurringOrderMaxDate;
    @Column
    private String vendorNotice;
    @Column
    private String vendorNoticeColor;

    public int isVendorClosed() {
        return vendorClosed;
    }

    public void setVendorClosed(int vendorClosed) {
        this.vendorClosed = vendorClosed;
    }

    public double getMinOrderAmount() {
        return minOrderAmount;
    }

    public void setMinOrderAmount(double minOrderAmount) {
        this.minOrderAmount = minOrderAmount;
    }

    public int get_Id() {
        return _Id;
    }

    public void set_Id(int _Id) {
        this._Id = _Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getVendorId() {
        return VendorId;
    }

    public void setVendorId(int VendorId) {
        this.VendorId = VendorId;
    }

    public String getVendorName() {
        return VendorName;
    }

    public void setVendorName(String VendorName) {
        this.VendorName = VendorName;
    }

    public String getVendorLocation() {
        return VendorLocation;
    }

    public void setVendorLocation(String VendorLocation) {
        this.VendorLocation = VendorLocation;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public boolean getFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public boolean getFeatured() {
        return isFeatured;
    }

    public void setFeatured(boolean featured) {
        isFeatured = featured;
    }

    public Long getHomeCategoryId() {
        return homeCategoryId;
    }

    public void setHomeCategoryId(Long homeCategoryId) {
        this.homeCategoryId = homeCategoryId;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String Logo) {
        this.Logo = Logo;
    }

    /**
     * Rewrites the stored field itself on each call, so "Pizza,Burger" becomes "Pizza | Burger"
     * and stays that way; a later save() persists the rewritten form. Calling it again changes
     * nothing because no commas remain.
     */
    public String getCuisine() {

        if(cuisine!=null) {
            cuisine = cuisine.replace(",", " |");
        }
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public String getCuisineTypeLabel() {
        return CuisineTypeLabel;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        DisplayOrder = displayOrder;
    }

    public void setCuisineTypeLabel(String cuisineTypeLabel) {
        CuisineTypeLabel = cuisineTypeLabel;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }

    public String getVendorKeyword() {
        return VendorKeyword;
    }

    public void setVendorKeyword(String vendorKeyword) {
        VendorKeyword = vendorKeyword;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Always two decimals: 1.456 gives "1.46" and 0.5 gives "0.50". The decimal separator follows
     * the default locale, because the DecimalFormat is built from a pattern alone.
     */
    public String getFormattedDistance() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(getDistance());
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Removes every row of the table in one statement, with no filter.
     */
    public static void deleteAll() {
        new Delete().from(HomeSubCategoryDTO.class).execute();
    }

    /**
     * An int, not a boolean, despite the "is" prefix; the value is returned as stored.
     */
    public int isRecurringOrderAvailability() {
        return recurringOrderAvailability;
    }
    public void setRecurringOrderAvailability(int recurringOrderAvailability) {
        this.recurringOrderAvailability = recurringOrderAvailability;
    }
    public String getRecurringOrderMaxDate() {
        return recurringOrderMaxDate;
    }

    public void setRecurringOrderMaxDate(String recurringOrderMaxDate) {
        this.recurringOrderMaxDate = recurringOrderMaxDate;
    }

    public String getRecurringDays() {
        return recurringDays;
    }

    public void setRecurringDays(String recurringDays) {
        this.recurringDays = recurringDays;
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

    public String getPromoText() {
        return promoText;
    }

    public void setPromoText(String promoText) {
        this.promoText = promoText;
    }

    public String getVendorNotice() {
        return vendorNotice;
    }

    public void setVendorNotice(String vendorNotice) {
        this.vendorNotice = vendorNotice;
    }

    public String getVendorNoticeColor() {
        return vendorNoticeColor;
    }

    public void setVendorNoticeColor(String vendorNoticeColor) {
        this.vendorNoticeColor = vendorNoticeColor;
    }

    /**
     * Counts the rows for this vendor, so a true result means at least one row, not exactly one.
     */
    public static boolean isIdPresent(int VendorId) {
        From from = new Select().from(HomeSubCategoryDTO.class).where(FieldName.VendorId + "= ?", VendorId);
        return from.count() > 0;
    }

    /**
     * executeSingle yields the first matching row or null. On no match the method returns a new
     * unsaved object whose vendor name and location are empty strings, so callers never receive
     * null, though the other fields keep their defaults.
     */
    public static HomeSubCategoryDTO getHomeSubCategoryById(int VendorId) {
        From from = new Select().from(HomeSubCategoryDTO.class).where(FieldName.VendorId + "= ?", VendorId);
        HomeSubCategoryDTO homeSubCategoryDTO = from.executeSingle();

        if (homeSubCategoryDTO != null) {
            return homeSubCategoryDTO;
        }
        HomeSubCategoryDTO dto = new HomeSubCategoryDTO();
        dto.setVendorLocation("");
        dto.setVendorName("");

        return dto;
    }

    /**
     * Returns every row for the vendor, not just one, which updateFavourite needs to keep
     * duplicates in step.
     */
    private static List<HomeSubCategoryDTO> getHomeSubCategoryListById(int VendorId) {
        From from = new Select().from(HomeSubCategoryDTO.class).where(FieldName.VendorId + "= ?", VendorId);
        return from.execute();
    }

    /**
     * Grouping by vendor id leaves one favourite row per vendor; SQLite decides which row of each
     * group is returned.
     */
    public static List<HomeSubCategoryDTO> getFavouriteHomeSubCategory() {
        return new Select().distinct().from(HomeSubCategoryDTO.class).where(FieldName.isFavourite + "= ?", true).groupBy(String.valueOf(FieldName.VendorId)).execute();
    }

    /**
     * Sets the favourite flag on every stored row of the vendor, so each duplicate row reports the
     * same flag afterwards.
     */
    public static void updateFavourite(int VendorId, boolean isFav) {

        // A vendor id of 0 skips the query entirely and changes nothing.
        if (VendorId == 0)
            return;

        List<HomeSubCategoryDTO> listById = getHomeSubCategoryListById(VendorId);

        if (listById != null && listById.size() > 0) {

            // Each row is saved separately, one write per duplicate.
            for (int i = 0; i < listById.size(); i++) {
                listById.get(i).setFavourite(isFav);
                listById.get(i).save();
            }
        }
    }

    /**
     * One row per vendor id across the whole table, in no set order.
     */
    public static List<HomeSubCategoryDTO> getAll() {
        return new Select().distinct().from(HomeSubCategoryDTO.class).groupBy(String.valueOf(FieldName.VendorId)).execute();
    }


    /**
     * Returns rows whose distance is below 2.
     */
    public static List<HomeSubCategoryDTO> getNearByRestaurants(int limit) {
        // A limit of 0 means no limit: all matching rows are returned instead of none.
        if (limit == 0) {
            return new Select().from(HomeSubCategoryDTO.class).where("distance < ?", 2).execute();
        } else {
            return new Select().from(HomeSubCategoryDTO.class).where("distance < ?", 2).limit(limit).execute();
        }
    }

    /**
     * Every row of the given category, nearest first by the distance column.
     */
    public static List<HomeSubCategoryDTO> queryGetAll(long HomeCategoryId) {
        return new Select().from(HomeSubCategoryDTO.class).where(FieldName.homeCategoryId + "=?", HomeCategoryId).orderBy("distance ASC").execute();

    }

    /**
     * Only featured rows of the category, with no ordering applied.
     */
    public static List<HomeSubCategoryDTO> queryGetFeatured(long HomeCategoryId) {
        return new Select().from(HomeSubCategoryDTO.class).where(FieldName.homeCategoryId + "=?", HomeCategoryId).and(FieldName.isFeatured + "=?", true).execute();
    }

    /**
     * Shallow copy made by Object.clone: every field, including those inherited from Model, is
     * copied by value or reference.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Multi-line text of name, vendor name and two-decimal distance, closed by a dashed separator
     * line.
     */
    @Override
    public String toString() {

        String toStringValue = "Name: " + getName();
        toStringValue += "\nVendorName: " + getVendorName();
        toStringValue += "\nDistance: " + getFormattedDistance();
        toStringValue += "\n-------------------------------------";
        return toStringValue;
    }
}
