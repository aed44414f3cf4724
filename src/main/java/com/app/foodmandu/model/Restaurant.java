/*
 * Holds one vendor as an ActiveAndroid row in the Restaurant table, found in queries by the text
 * restaurantId. Instances come from the public constructors, from searchByDTOId, which copies a
 * HomeSubCategoryDTO into a new unsaved object, or from the table through the static finders. Only
 * @Column fields are written and read back, so the plain fields such as phones, links, AR settings
 * and delivery messages keep their Java defaults on a loaded row. The recurring-order getters fill
 * a null column from the HomeSubCategoryDTO with the same id and save the row, so reading them can
 * write to the database.
 */
package com.app.foodmandu.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.app.foodmandu.model.restaurant.RestaurantLayout;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@Table(name = "Restaurant")
public class Restaurant extends Model implements Serializable{


    /**
     * Stored as text; the finders compare it as a string, while the recurring-order backfill
     * parses it with Integer.valueOf, so those getters need it to hold digits.
     */
    @Column
    String restaurantId;
    @Column
    String name;
    @Column
    String shortName;
    @Column
    String rowNumber;
    @Column
    String address1;
    @Column
    String address2;
    @Column
    boolean isVatApplicable;
    @Column
    boolean isFavouriteVendor;
    @Column
    String serviceCharge;
    @Column
    String cuisine;
    @Column
    String vendorImage;
    @Column
    String vendorLogo;
    @Column
    String minimumOrderAmount;
    /**
     * Kept as text; ifIsVendorClosed turns it into a boolean by comparing it with "true" in any
     * case.
     */
    @Column
    String isVendorClosed;
    @Column
    String closeNotice;
    @Column
    String hasDeal;
    @Column
    String dealDescription;
    @Column
    String distance;
    @Column
    float rating;
    @Column
    double latitude;
    @Column
    double longitude;
    /**
     * Both full constructors build this by joining the opening and closing times with a spaced
     * dash, so a null time shows up as the word null.
     */
    @Column //"17:00 - 23:00"
    String openingHours;
    @Column
    String description;
    /**
     * Kept as text; the constructors store the int flag with + "", so 1 becomes "1".
     */
    @Column
    String recurringOrderAvailability;
    /**
     * Text in the form yyyy-MM-dd'T'HH:mm:ss, which getRecurringOrderMaxDate parses into a
     * Calendar.
     */
    @Column
    String recurringOrderMaxDate;
    @Column
    String recurringDays;

    /**
     * Not a column: this and every field below are set in memory only, so a row read back from the
     * table has "List" here, false flags, a radius of 0 and null text.
     */
    String defaultView = "List";

    boolean allowAR = false;
    int radiusAR;
    boolean multivendor = false;
    String phone1;
    String phone2;

    /**
     * Also transient, so Java serialization drops the layouts and a restored object has null here.
     */
    transient List<RestaurantLayout> layouts;

    String weblink;
    String sharelink;

    String itemAddWarning;
    String promoTitle;
    String promoText;
    boolean delivering;
    String notDeliveryMessage;
    String notDeliveryMessageColor;
    boolean allowSortByCategory;

    /**
     * No-argument constructor that ActiveAndroid needs to create objects when it loads rows.
     */
    public Restaurant() {
    }

    /**
     * Sets only the id, the name and the first address line; every other field keeps its default.
     */
    public Restaurant (String id, String name, String location) {
        this.restaurantId = id;
        this.name = name;
        this.address1 = location;
    }

    /**
     * Used by searchByDTOId; favouriteVendor is an int where any nonzero value means true, and the
     * recurring availability int is stored as text.
     */
    private Restaurant (String editRestaurantId, String editRestaurantName, String editRestaurantShortName, String editRestaurantAddress, String cuisine,
                        String vendorImage, String vendorLogo, String minimumOrderAmount, String isVendorClosed,
                        double latitude, double longitude, int favouriteVendor, String openingTime, String closingTime,
                        int recurringOrderAvailability, String recurringOrderMaxDate, String recurringDays) {
        this.restaurantId = editRestaurantId;
        this.name = editRestaurantName;
        this.shortName = editRestaurantShortName;
        this.address1 = editRestaurantAddress;
        this.cuisine = cuisine;
        this.vendorImage = vendorImage;
        this.vendorLogo = vendorLogo;
        this.minimumOrderAmount = minimumOrderAmount;
        this.isVendorClosed = isVendorClosed;
        this.closeNotice = closeNotice;
        this.hasDeal = hasDeal;
        this.dealDescription = dealDescription;
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
        this.isFavouriteVendor = (favouriteVendor != 0);
        this.openingHours = openingTime + " - " + closingTime;
        this.recurringOrderAvailability = recurringOrderAvailability + "";
        this.recurringOrderMaxDate = recurringOrderMaxDate;
        this.recurringDays = recurringDays;
    }

    /**
     * Each argument maps to one field, except that isOrderAnything becomes the favourite flag
     * (nonzero is true), the two times are joined into openingHours and the recurring availability
     * int is turned into text. Nothing is saved here; the column fields reach the table only when
     * save() is called.
     */
    public Restaurant(String id, String name, String shortName, String location, String cuisine,
                      String image, String logo, String minOrderAmount, String isClosed, String closeNotice,
                      String dealBadge, String dealDescription,
                      double latitude, double longitude, String description, int isOrderAnything, String openingTime, String closingTime,
                      int recurringOrderAvailability, String recurringOrderMaxDate, String recurringDays, boolean allowAR, int radiusAr, boolean multiVendor,
                      String phone1, String phone2, List<RestaurantLayout> imageGallery, String weblink, String sharelink,
                      String itemAddWarning, String promoTitle, String promoText, boolean delivering,
                      String notDeliveryMessage, String notDeliveryMessageColor, boolean allowSortByCategory) {
        this.restaurantId = id;
        this.name = name;
        this.shortName = shortName;
        this.address1 = location;
        this.cuisine = cuisine;
        this.vendorImage = image;
        this.vendorLogo = logo;
        this.minimumOrderAmount = minOrderAmount;
        this.isVendorClosed = isClosed;
        this.closeNotice = closeNotice;
        this.hasDeal = dealBadge;
        this.dealDescription = dealDescription;
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
        this.isFavouriteVendor = (isOrderAnything != 0) ;
        this.openingHours = openingTime + " - " + closingTime;
        this.recurringOrderAvailability = recurringOrderAvailability + "";
        this.recurringOrderMaxDate = recurringOrderMaxDate;
        this.recurringDays = recurringDays;
        this.allowAR = allowAR;
        this.radiusAR = radiusAr;
        this.multivendor = multiVendor;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this. layouts = imageGallery;
        this.weblink = weblink;
        this.sharelink = sharelink;
        this.itemAddWarning = itemAddWarning;
        this.promoTitle = promoTitle;
        this.promoText = promoText;
        this.delivering = delivering;
        this.notDeliveryMessage = notDeliveryMessage;
        this.notDeliveryMessageColor = notDeliveryMessageColor;
        this.allowSortByCategory = allowSortByCategory;

    }

    /**
     * Builds a Restaurant from the HomeSubCategoryDTO whose id is vendorDTOId parsed as an int, so
     * a non-numeric id makes Integer.valueOf throw NumberFormatException. The vendor id, minimum
     * order amount and closed flag are turned into text, so a closed value of true becomes "true",
     * which ifIsVendorClosed reads back; the favourite boolean passes as 1 or 0. The result is not
     * saved to the table.
     */
    public static Restaurant searchByDTOId(String vendorDTOId) {
        HomeSubCategoryDTO homeSubCategoryDTO = HomeSubCategoryDTO.getHomeSubCategoryById(Integer.valueOf(vendorDTOId));
        Restaurant restaurant = new Restaurant(""+homeSubCategoryDTO.getVendorId(),
                homeSubCategoryDTO.getName() ,
                homeSubCategoryDTO.getShortName(),
                homeSubCategoryDTO.getVendorLocation(),
                homeSubCategoryDTO.getCuisine(),
                homeSubCategoryDTO.getImage(),
                homeSubCategoryDTO.getLogo(),
                "" + homeSubCategoryDTO.getMinOrderAmount(),
                "" + homeSubCategoryDTO.isVendorClosed(),
                homeSubCategoryDTO.getLocationLat(),
                homeSubCategoryDTO.getLocationLang(),
                homeSubCategoryDTO.getFavourite()?1:0,
                homeSubCategoryDTO.getOpeningTime(),
                homeSubCategoryDTO.getClosingTime(),
                homeSubCategoryDTO.isRecurringOrderAvailability(),
                homeSubCategoryDTO.getRecurringOrderMaxDate(),
                homeSubCategoryDTO.getRecurringDays());
        return restaurant;
    }

    /**
     * Returns the first row whose restaurantId equals the given text, or null when there is none.
     */
    public static Restaurant searchByResturantId(String restaurantId) {
        return new Select().from(Restaurant.class).where("restaurantId = ?", restaurantId).executeSingle();
    }

    /**
     * Loads every stored row, with only the column fields filled in.
     */
    public static List<Restaurant> getAll() {
        return new Select().from(Restaurant.class).execute();
    }

    public String getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(String rowNumber) {
        this.rowNumber = rowNumber;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public boolean isVatApplicable() {
        return isVatApplicable;
    }

    public void setVatApplicable(boolean vatApplicable) {
        isVatApplicable = vatApplicable;
    }

    public boolean isFavouriteVendor() {
        return isFavouriteVendor;
    }

    public void setFavouriteVendor(boolean favouriteVendor) {
        isFavouriteVendor = favouriteVendor;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public String getVendorImage() {
        return vendorImage;
    }

    public void setVendorImage(String vendorImage) {
        this.vendorImage = vendorImage;
    }

    public String getVendorLogo() {
        return vendorLogo;
    }

    public void setVendorLogo(String vendorLogo) {
        this.vendorLogo = vendorLogo;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getMinimumOrderAmount() {
        return minimumOrderAmount;
    }

    public void setMinimumOrderAmount(String minimumOrderAmount) {
        this.minimumOrderAmount = minimumOrderAmount;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public String getIsVendorClosed() {
        return isVendorClosed;
    }

    /**
     * Null or any text other than "true", ignoring case, gives false; for example "TRUE" gives
     * true but "1" gives false.
     */
    public boolean ifIsVendorClosed() {
        if (isVendorClosed != null) {
            if (isVendorClosed.equalsIgnoreCase("true")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public String getCloseNotice() {
        return closeNotice;
    }

    public String getHasDeal() {
        return hasDeal;
    }

    public String getDealDescription() {
        return dealDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public boolean isAllowAR() { return allowAR; }

    public int getRadiusAR() { return radiusAR; }

    public boolean isMultivendor() { return multivendor; }

    public String getPhone1() { return phone1; }

    public String getPhone2() { return phone2; }

    /**
     * Deletes every row whose restaurantId matches the given id.
     */
    public static void deleteRestaurant(int restaurantId) {
        new Delete().from(Restaurant.class).where("restaurantId = ?", restaurantId).execute();
    }

    /**
     * When the column is null, reads the availability from the HomeSubCategoryDTO found by
     * restaurantId parsed as an int, stores it as text and saves the row, so later loads of that
     * row skip the lookup.
     */
    public int getRecurringOrderAvailability() {
        if (recurringOrderAvailability == null) {
            setRecurringOrderAvailability(HomeSubCategoryDTO.getHomeSubCategoryById(Integer.valueOf(restaurantId))
                    .isRecurringOrderAvailability() + "");
            // On an object that was never stored, such as one built by searchByDTOId, this save
            // inserts it as a new row.
            save();
        }
        return 0;
    }

    public void setRecurringOrderAvailability(String recurringOrderAvailability) {
        this.recurringOrderAvailability = recurringOrderAvailability;
    }

    /**
     * Runs the same backfill as the availability getter, then parses the text with the pattern
     * yyyy-MM-dd'T'HH:mm:ss in English and the default time zone; any text after the seconds is
     * ignored by the parse. Text that does not match prints the stack trace and returns null
     * instead of a Calendar.
     */
    public Calendar getRecurringOrderMaxDate() {
        if (recurringOrderMaxDate == null) {
            setRecurringOrderMaxDate(HomeSubCategoryDTO.getHomeSubCategoryById(Integer.valueOf(restaurantId))
                    .getRecurringOrderMaxDate());
            save();
        }
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            calendar.setTime(sdf.parse(recurringOrderMaxDate));
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setRecurringOrderMaxDate(String recurringOrderMaxDate) {
        this.recurringOrderMaxDate = recurringOrderMaxDate;
    }

    /**
     * Fills a null value from the HomeSubCategoryDTO in the same way and saves the row, then
     * returns the stored text.
     */
    public String getRecurringDays() {
        if (recurringDays == null) {
            setRecurringDays(HomeSubCategoryDTO.getHomeSubCategoryById(Integer.valueOf(restaurantId))
                    .getRecurringDays());
            save();
        }
        return recurringDays;
    }

    public void setRecurringDays(String recurringDays) { this.recurringDays = recurringDays; }

    /**
     * Null for rows loaded from the table and for objects restored by serialization, since the
     * field is neither a column nor serialized.
     */
    public List<RestaurantLayout> getLayouts() {
        return layouts;
    }

    public String getWeblink() {
        return weblink;
    }

    public void setWeblink(String weblink) {
        this.weblink = weblink;
    }

    public String getSharelink() {
        return sharelink;
    }

    public void setSharelink(String sharelink) {
        this.sharelink = sharelink;
    }

    public String getItemAddWarning() {
        return itemAddWarning;
    }

    public void setItemAddWarning(String itemAddWarning) {
        this.itemAddWarning = itemAddWarning;
    }

    public String getPromoTitle() {
        return promoTitle;
    }

    public void setPromoTitle(String promoTitle) {
        this.promoTitle = promoTitle;
    }

    public String getPromoText() {
        return promoText;
    }

    public void setPromoText(String promoText) {
        this.promoText = promoText;
    }

    public boolean isDelivering() {
        return delivering;
    }

    public String getNotDeliveryMessage() {
        return notDeliveryMessage;
    }

    public String getNotDeliveryMessageColor() {
        return notDeliveryMessageColor;
    }

    public boolean isAllowSortByCategory() {
        return allowSortByCategory;
    }

    public void setAllowSortByCategory(boolean allowSortByCategory) {
        this.allowSortByCategory = allowSortByCategory;
    }
}
