/*
 * Fetches the home page layout from the server, caches it in local tables through model classes,
 * and reports the outcome to a caller's listener. getHomeCategories sends a GET, adding the
 * preferred coordinates when a preferred address is set. On success it hands the raw body to
 * HomeCategoryTask, which parses it and wipes and refills the cached tables on a background
 * thread. The task then posts its result back to the UI thread through
 * HomeCategoryDBInsertionListener, which getHomeCategories wraps so the result reaches
 * HomeCategoriesListener. logUserCancelRating separately posts a feedback-prompt choice and
 * discards the reply.
 */
package com.app.foodmandu.feature.http;

import android.app.Activity;
import android.os.AsyncTask;

import com.activeandroid.query.Delete;
import com.app.foodmandu.Notice;
import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.HomeCategoryItems;
import com.app.foodmandu.model.HomeSubCategoryDTO;
import com.app.foodmandu.model.Link;
import com.app.foodmandu.model.ReferenceItem;
import com.app.foodmandu.model.ResItemSlider;
import com.app.foodmandu.model.SeeMoreSetting;
import com.app.foodmandu.model.ShoppingCart;
import com.app.foodmandu.model.listener.CategoryItem;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.responseHandler.EmptyResponseHandler;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static entry points and nested types; it keeps no state of its own, though the task
 * reads and clears the shared LocationPreference.preferredAddress.
 */
public class HomeCategoriesHttpService {


    /**
     * used to handle http callback for this api
     */
    public interface HomeCategoriesListener {
        /**
         * triggered when accessing Home Category api was success
         *
         * @param status
         */
        void onHomeCategoriesSuccess(int status);

        /**
         * triggered when accessing Home Category api failed
         *
         * @param status
         * @param message
         */
        void onHomeCategoriesFail(int status, String message);

        /**
         * triggered when service becomes un available
         *
         * @param message
         */
        void onServiceUnavailable(String message);
    }

    /**
     * used to handle callback for asynctask db insertion
     */
    interface HomeCategoryDBInsertionListener {
        /**
         * Called on the UI thread, and only with status 200, once every layout, category and
         * vendor row has been written.
         */
        void onTaskSuccess(int status);

        /**
         * Every call from the task passes status 0, and the message may be null because it can
         * come from an exception's getMessage().
         */
        void onTaskFailure(int status, String message);
    }

    /**
     * Issues the request and returns at once. The listener fires later, either from the HTTP
     * callbacks directly (failure, service unavailable) or, on success, only after
     * HomeCategoryTask has finished writing the database.
     */
    public static void getHomeCategories(final Activity activtity, final HomeCategoriesListener listener) {

        RequestParams params = new RequestParams();
        // Coordinates go out only when a preferred address is set. Otherwise null is passed as the
        // params, so the layout is requested without location. The task clears preferredAddress
        // when the server answers "[]", so the next call after such a reply is sent without
        // coordinates.
        if (LocationPreference.preferredAddress != null) {
            params.put("LocationLat", LocationPreference.pref_lat);
            params.put("LocationLng", LocationPreference.pref_lang);
        } else {
            params = null;
        }
        FoodManduRestClient.get("General/HomePageLayout", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                // Decodes the body with the platform default charset; the whole JSON text is then
                // passed to the task as a single string.
                String response = new String(responseBody);
                // This listener only bridges the two interfaces: onTaskSuccess maps to
                // onHomeCategoriesSuccess and onTaskFailure maps to onHomeCategoriesFail, passing
                // status and message through unchanged.
                HomeCategoryTask task = new HomeCategoryTask(activtity, new HomeCategoryDBInsertionListener() {
                    @Override
                    public void onTaskSuccess(int status) {
                        listener.onHomeCategoriesSuccess(status);
                    }

                    @Override
                    public void onTaskFailure(int status, String message) {
                        listener.onHomeCategoriesFail(status, message);
                    }
                });
                // The body becomes params[0] in doInBackground, so parsing and the database writes
                // run off the thread that delivered the response.
                task.execute(response);
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                // A null body is reported as a lost connection, using the localized
                // errorNoConnection string and the HTTP status code.
                if (response == null)
                    listener.onHomeCategoriesFail(statusCode, activtity.getString(R.string.errorNoConnection));
                else {
                    // An error body is expected to be a JSON object with a "Message" field. If it
                    // is not JSON, or the field is missing, the JSONException path reports the raw
                    // body instead; for example, a body of plain text "Bad gateway" becomes the
                    // message "Bad gateway".
                    try {
                        JSONObject jobj = new JSONObject(response);
                        listener.onHomeCategoriesFail(statusCode, jobj.getString("Message"));
                    } catch (JSONException e) {
                        listener.onHomeCategoriesFail(statusCode, response);
                        e.printStackTrace();
                    }
                }
            }

            // Nothing runs on finish; the listener hears about completion only through the success
            // or failure paths.
            @Override
            public void onFinish() {

            }

            @Override
            public void onServiceUnavailable(String message) {
                // Forwarded straight to the caller; no database work happens on this path.
                listener.onServiceUnavailable(message);
            }
        });
    }

    /**
     * Tells the server that the prompt identified by the notice's id was dismissed, by sending
     * RatingInitiated as false. The shared empty handler ignores the reply, so the caller gets no
     * result or error.
     */
    public static void logUserCancelRating(Notice notice){
        RequestParams params = new RequestParams();
        params.put("PromptId", notice.getNoticeId());
        params.put("RatingInitiated", false);
        FoodManduRestClient.post("Order/FeedbackPromptChoice", params, EmptyResponseHandler.INSTANCE.responseHandler());
    }


    /**
     * Async task for handling home categories in background
     */
    static class HomeCategoryTask extends AsyncTask<String, Void, Void> {

        /**
         * Used for string resources and to reach the UI thread in sendMessage.
         */
        private final Activity activity;
        /**
         * Receives the single outcome of the task, delivered through sendMessage.
         */
        private HomeCategoryDBInsertionListener homeCategoryDBInsertionListener;

        HomeCategoryTask(Activity activity, HomeCategoryDBInsertionListener listener) {
            homeCategoryDBInsertionListener = listener;
            this.activity = activity;
        }

        /**
         * Parses the home page JSON and rebuilds the cached tables from it. Layouts are written
         * with their see-more setting, items, nested items and sliders; then categories with their
         * sliders; then vendors. Every outcome is reported through sendMessage, and the AsyncTask
         * result itself is always null.
         */
        @Override
        protected Void doInBackground(String... params) {
            String jsonString = params[0];
            try {
                // Only the exact text "[]" counts as the no-restaurants reply. Any other text is
                // parsed as an object, so a differently spaced empty array would throw
                // JSONException and be reported as a parse failure instead.
                if (!jsonString.equals("[]")) {

                    // All seven cached tables are emptied before any insert. If parsing throws
                    // partway through, only the rows saved before the exception remain, and the
                    // old data is already gone.
                    SeeMoreSetting.deleteAll();
                    HomeCategoryItems.deleteAll();
                    HomeSubCategoryDTO.deleteAll();
                    CategoryItem.deleteAll();
                    Link.deleteAll();
                    ReferenceItem.deleteAll();
                    new Delete().from(ResItemSlider.class).execute();

                    // "layouts", "categories" and "vendors" are read with getJSONArray, so a
                    // missing key throws. That exception is caught below and reported with status
                    // 0.
                    JSONObject jobjres = new JSONObject(jsonString);
                    JSONArray jarr = jobjres.getJSONArray("layouts");

                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jobj = jarr.getJSONObject(i);
                        HomeCategoryItems hcDTO = new HomeCategoryItems();

                        // layoutId defaults to -1 and displayOrder to 0, while "layout" is read
                        // with getString and therefore must be present.
                        int layoutId = -1;
                        if (jobj.has("layoutId")) {
                            layoutId = jobj.getInt("layoutId");
                        }
                        hcDTO.setLayoutId(layoutId);

                        int displayOrder = 0;
                        if (jobj.has("displayOrder")) {
                            displayOrder = jobj.getInt("displayOrder");
                        }
                        hcDTO.setDisplayOrder(displayOrder);

                        hcDTO.setType(jobj.getString("layout"));

                        String title = "";
                        if (jobj.has("title")) {
                            title = jobj.optString("title");
                        }
                        hcDTO.setTitle(title);

                        String tagline = "";
                        if (jobj.has("tagline")) {
                            tagline = jobj.optString("tagline");
                        }
                        hcDTO.setTagLine(tagline);

                        String ratio = "";
                        if (jobj.has("ratio")) {
                            ratio = jobj.optString("ratio");
                        }
                        hcDTO.setRatio(ratio);

                        // A SeeMoreSetting row is saved for every layout, even when "seeMore" is
                        // absent, so every HomeCategoryItems row gets a seeMoreSettingId that
                        // points at a real row, possibly one with default fields.
                        JSONObject jobjSeeMore = jobj.optJSONObject("seeMore");
                        SeeMoreSetting seeMoreSetting = new SeeMoreSetting();
                        if (jobjSeeMore != null) {

                            seeMoreSetting.setAction(jobjSeeMore.optString("action"));
                            seeMoreSetting.setType(jobjSeeMore.optString("type"));
                            seeMoreSetting.setKeyword(jobjSeeMore.optString("keyword"));
                            // A missing vendorId is stored as -1, the same "none" marker used for
                            // ids elsewhere in this parser.
                            int vendorId = -1;
                            if (jobjSeeMore.has("vendorId")) {
                                vendorId = jobjSeeMore.getInt("vendorId");
                            }
                            seeMoreSetting.setVendorId(vendorId);
                            seeMoreSetting.setImage(jobjSeeMore.optString("image"));
                            seeMoreSetting.setIcon(jobjSeeMore.optString("icon"));
                            seeMoreSetting.setTitle(jobjSeeMore.optString("title"));


                            // For see-more links, the layout name is read from the link's
                            // "layoutId" key, and menuCategoryId and orderId are not set. Item
                            // links below read "layoutName" and do set those two fields.
                            JSONObject link = jobjSeeMore.optJSONObject("link");

                            if (link != null) {
                                Link link1 = new Link();
                                link1.setVendor_id(link.optLong("vendorId", -1L));
                                link1.setMenu_id(link.optLong("menuId", -1L));
                                link1.setLayoutName(link.optString("layoutId", ""));
                                link1.setType(link.optString("type", ""));
                                link1.setKeyword(link.optString("keyword", ""));
                                link1.setAction(link.optString("action", ""));
                                link1.setCategory_id(link.optLong("categoryId", -1L));
                                link1.setUrl(link.optString("url"));
                                // The id returned by save() is preferred. If it is null, the
                                // link's getId() is used instead; a layout with no link gets -1.
                                Long linkId = link1.save();
                                if (linkId != null) {
                                    seeMoreSetting.setLinkId(linkId);
                                } else {
                                    seeMoreSetting.setLinkId(link1.getId());
                                }
                            } else {
                                seeMoreSetting.setLinkId(-1L);
                            }

                        }
                        // Must be saved before the next line so getId() has a value to store on
                        // hcDTO. hcDTO in turn is saved before its items so hcDtoId can serve as
                        // their parent key.
                        seeMoreSetting.save();

                        hcDTO.setSeeMoreSettingId(seeMoreSetting.getId());

                        Long hcDtoId = hcDTO.save();

                        // An absent "items" leaves the loop with zero passes. A present but
                        // non-array value makes getJSONArray throw and fails the whole task.
                        JSONArray itemsArr = new JSONArray();
                        if (jobj.has("items"))
                            itemsArr = jobj.getJSONArray("items");

                        for (int j = 0; j < itemsArr.length(); j++) {

                            JSONObject jobjRef = itemsArr.getJSONObject(j);

                            ReferenceItem item = new ReferenceItem();

                            // Top-level items point at their layout through homeCategorydtoId;
                            // nested items built in buildSliderReferenceItem use referenceItemId
                            // instead.
                            item.homeCategorydtoId = hcDtoId;

                            // Unlike the other text fields, which default to empty, a missing
                            // subtitle2 is stored as the literal price text "Rs 0.0".
                            String subtitle2 = "Rs 0.0";

                            if (jobjRef.has("subtitle2")) {
                                subtitle2 = jobjRef.getString("subtitle2");
                            }
                            item.setSubtitle2(subtitle2);
                            String title1 = "";
                            if (jobjRef.has("title")) {
                                title1 = jobjRef.getString("title");
                            }
                            item.setTitle(title1);

                            String subtitle = "";
                            if (jobjRef.has("subtitle1")) {
                                subtitle = jobjRef.getString("subtitle1");
                            }
                            item.setSubtitle1(subtitle);

                            String subtitle3 = "";
                            if (jobjRef.has("subtitle3")) {
                                subtitle3 = jobjRef.getString("subtitle3");
                            }
                            item.setSubtitle3(subtitle3);

                            String type = "";
                            if (jobjRef.has("type")) {
                                type = jobjRef.getString("type");
                            }
                            item.setType(type);
                            String image = "";
                            if (jobjRef.has("image")) {
                                image = jobjRef.getString("image");
                            }
                            item.setImageUrl(image);
                            int displayOrder1 = -1;
                            if (jobjRef.has("displayOrder")) {
                                displayOrder1 = jobjRef.getInt("displayOrder");
                            }
                            item.setDisplayOrder(displayOrder1);

                            // When "featured" is absent the setter is not called, so the model's
                            // own default is kept.
                            if (jobjRef.has("featured")) {
                                item.setFeatured(jobjRef.getBoolean("featured") ? 1 : 0);
                            }
                            int menuId = -1;
                            if (jobjRef.has("menuId")) {
                                menuId = jobjRef.getInt("menuId");
                            }
                            item.setMenuId(menuId);
                            int vendorId = -1;
                            if (jobjRef.has("vendorId")) {
                                vendorId = jobjRef.getInt("vendorId");
                            }
                            item.setVendorId(vendorId);
                            String logo = "";
                            if (jobjRef.has("logo")) {
                                logo = jobjRef.getString("logo");
                            }

                            item.setLogo(logo);
                            item.setExtraInfo1(jobjRef.optString("extraInfo1", ""));
                            item.setExtraInfo2(jobjRef.optString("extraInfo2", ""));

                            // Same link mapping as in buildSliderReferenceItem; the link row is
                            // saved first so its id can be stored on the item, and -1 marks an
                            // item with no link.
                            JSONObject link = jobjRef.optJSONObject("link");

                            if (link != null) {
                                Link link1 = new Link();
                                link1.setVendor_id(link.optLong("vendorId", -1L));
                                link1.setMenu_id(link.optLong("menuId", -1L));
                                link1.setLayoutName(link.optString("layoutName", ""));
                                link1.setType(link.optString("type", ""));
                                link1.setKeyword(link.optString("keyword", ""));
                                link1.setAction(link.optString("action", ""));
                                link1.setCategory_id(link.optLong("categoryId", -1L));
                                link1.setUrl(link.optString("url"));
                                link1.setMenuCategoryId(link.optLong("menuCategoryId"));
                                link1.setOrderId(link.optLong("orderId"));
                                Long linkId = link1.save();
                                if (linkId != null) {
                                    item.setLinkId(linkId);
                                } else {
                                    item.setLinkId(link1.getId());
                                }
                            } else {
                                item.setLinkId(-1L);
                            }

                            item.save();

                            // The item is saved on the line above, so getId() here gives the key
                            // that its nested items will reference.
                            Long refItemId = item.getId();

                            // Reads this item's own "items" array one level deep. Errors there are
                            // caught inside the helper, so a bad nested entry does not fail the
                            // task.
                            buildSliderReferenceItem(jobjRef, refItemId);

                        }

                        JSONArray sliderItemsArr = new JSONArray();
                        // The optJSONArray check means a "sliders" value that is not an array is
                        // skipped rather than thrown on.
                        if (jobj.has("sliders") && jobj.optJSONArray("sliders") != null)
                            sliderItemsArr = jobj.getJSONArray("sliders");

                        for (int j = 0; j < sliderItemsArr.length(); j++) {


                            JSONObject jobjSliderEntity = sliderItemsArr.getJSONObject(j);
                            ResItemSlider sliderItem = new ResItemSlider();
                            sliderItem.homeCategorydtoId = hcDtoId;
                            // optInt gives 0 for a missing vendorId, while a missing menuId
                            // becomes -1 just below.
                            sliderItem.setTargetVendorId(jobjSliderEntity.optInt("vendorId"));
                            int menuIdSlider = -1;
                            if (jobjSliderEntity.has("menuId")) {
                                menuIdSlider = jobjSliderEntity.getInt("menuId");
                            }
                            sliderItem.setTargetMenuId(menuIdSlider);
                            sliderItem.setSliderImage(jobjSliderEntity.optString("image"));
                            sliderItem.save();

                        }
                    }

                    // Categories are processed only after every layout succeeded. A missing
                    // "categories" key throws with the layout rows already saved.
                    JSONArray categoriesArray = jobjres.getJSONArray("categories");
                    for (int i = 0; i < categoriesArray.length(); i++) {
                        JSONObject jobj = categoriesArray.getJSONObject(i);
                        CategoryItem cItem = new CategoryItem();
                        // A missing id is stored as -1, a missing displayOrder as -1, and a
                        // missing "featured" flag counts as true.
                        cItem.setcategoryId(jobj.has("id") ? jobj.getInt("id") : -1L);
                        cItem.setDisplayOrder(jobj.has("displayOrder") ? jobj.getInt("displayOrder") : -1);
                        cItem.setTitle(jobj.has("title") ? jobj.getString("title") : "");
                        cItem.setIcon(jobj.has("icon") ? jobj.getString("icon") : "");
                        cItem.setMenuIcon(jobj.has("menuIcon") ? jobj.getString("menuIcon") : "");
                        cItem.setFeatured(jobj.optBoolean("featured", true));


                        // The vendors and placements arrays are handed to the model whole; an
                        // absent key gives an empty array.
                        cItem.setVendors(jobj.has("vendors") ? jobj.getJSONArray("vendors") : new JSONArray());

                        cItem.setPlacements(jobj.has("placements") ? jobj.getJSONArray("placements") : new JSONArray());
                        cItem.save();
                        JSONArray sliderArray = new JSONArray();
                        // Unlike the layout sliders, there is no optJSONArray guard here, so a
                        // non-array "sliders" value throws and fails the task.
                        if (jobj.has("sliders"))
                            sliderArray = jobj.getJSONArray("sliders");

                        for (int j = 0; j < sliderArray.length(); j++) {

                            JSONObject jobjSliderEntity = sliderArray.getJSONObject(j);
                            ResItemSlider sliderItem = new ResItemSlider();
                            // Category sliders go into the same ResItemSlider table and the same
                            // homeCategorydtoId field as layout sliders, holding the category
                            // row's id.
                            sliderItem.homeCategorydtoId = cItem.getId();
                            sliderItem.setTargetVendorId(jobjSliderEntity.optInt("vendorId"));
                            int menuIdSlider = -1;
                            if (jobjSliderEntity.has("menuId")) {
                                // optInt is used here rather than getInt, so a non-numeric menuId
                                // is stored as 0 instead of throwing.
                                menuIdSlider = jobjSliderEntity.optInt("menuId");
                            }
                            sliderItem.setTargetMenuId(menuIdSlider);
                            sliderItem.setSliderImage(jobjSliderEntity.optString("image"));
                            sliderItem.save();
                        }
                    }

                    JSONArray array = jobjres.getJSONArray("vendors");

                    for (int m = 0; m < array.length(); m++) {

                        JSONObject jsonObject = array.getJSONObject(m);

                        HomeSubCategoryDTO shopDTO = new HomeSubCategoryDTO();
                        // All vendor fields use opt* readers, so missing keys give 0, empty text,
                        // false, or NaN for the double fields, and never throw.
                        shopDTO.set_Id(jsonObject.optInt("Id"));

                        shopDTO.setName(jsonObject.optString("Name"));

                        shopDTO.setShortName(jsonObject.optString("ShortName"));

                        shopDTO.setVendorId(jsonObject.optInt("VendorId"));

                        shopDTO.setVendorName(jsonObject.optString("VendorName"));

                        shopDTO.setVendorKeyword(jsonObject.optString("VendorKeyword"));

                        shopDTO.setVendorLocation(jsonObject.optString("VendorLocation"));

                        shopDTO.setPrice(jsonObject.optDouble("Price"));
                        shopDTO.setImage(jsonObject.optString("Image"));

                        shopDTO.setLogo(jsonObject.optString("Logo"));

                        shopDTO.setFavourite(jsonObject.optBoolean("IsFavorite"));

                        shopDTO.setFeatured(jsonObject.optBoolean("IsFeatured"));

                        shopDTO.setCuisine(jsonObject.optString("Tags"));
                        shopDTO.setOpeningHours(jsonObject.optString("OpeningHours"));
                        shopDTO.setOpeningTime(jsonObject.optString("OpeningTime"));
                        shopDTO.setClosingTime(jsonObject.optString("ClosingTime"));
                        shopDTO.setDisplayOrder(jsonObject.optInt("DisplayOrder"));
                        shopDTO.setLocationLat(jsonObject.optDouble("LocationLat"));
                        shopDTO.setLocationLang(jsonObject.optDouble("LocationLng"));
                        shopDTO.setVendorClosed(jsonObject.optBoolean("VendorClosed") ? 1 : 0);
                        shopDTO.setDistance(jsonObject.optDouble("Distance"));
                        shopDTO.setMinOrderAmount(jsonObject.optDouble("VendorMinOrder"));
                        // Recurring-order availability is always stored as 0, whatever the server
                        // sends; only the max date and days are copied.
                        shopDTO.setRecurringOrderAvailability(0);
                        shopDTO.setRecurringOrderMaxDate(jsonObject.optString("MaxRecurringOrderDate"));
                        shopDTO.setRecurringDays(jsonObject.optString("RecurringOrderAvailableDays"));
                        shopDTO.setPromoText(jsonObject.optString("PromoText"));
                        shopDTO.setVendorNotice(jsonObject.optString("VendorNotice"));
                        shopDTO.setVendorNoticeColor(jsonObject.optString("VendorNoticeColor"));
                        shopDTO.save();

                        // The cart is looked up by VendorId as text, e.g. 42 becomes "42". A
                        // matching cart gets the fresh distance as text, so 2.5 is stored as "2.5"
                        // and a missing Distance as "NaN".
                        ShoppingCart cartItem = ShoppingCart.findByRestaurantId(jsonObject.optInt("VendorId") + "");

                        if (cartItem != null) {
                            cartItem.setVendorDistance(jsonObject.optDouble("Distance") + "");
                            cartItem.save();
                        }
                    }

                    // Status 200 is sent only after all three sections finish; the UI-side
                    // listener treats exactly 200 as success.
                    sendMessage(200, "");
                } else {
                    // Clearing the preferred address makes the next getHomeCategories call omit
                    // the coordinates, and the caller gets the txtResAvailable message with status
                    // 0.
                    LocationPreference.preferredAddress = null;
                    sendMessage(0, activity.getString(R.string.txtResAvailable));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Any failure is reported with status 0 and the exception text, which may be null.
                // Rows written before the throw stay in the tables.
                sendMessage(0, e.getMessage());

            } catch (Exception e) {
                e.printStackTrace();
                sendMessage(0, e.getMessage());
            }
            return null;
        }

        /**
         * Hops to the UI thread through the activity, then routes status 200 to onTaskSuccess and
         * any other status to onTaskFailure.
         */
        void sendMessage(final int status, final String message) {


            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status == 200) {
                        homeCategoryDBInsertionListener.onTaskSuccess(status);
                    } else {
                        homeCategoryDBInsertionListener.onTaskFailure(status, message);
                    }

                }
            });


        }

        /**
         * Builds the nested ReferenceItem rows under the parent item whose id is refItemId, from
         * the parent JSON's own "items" array. Any exception is caught and printed here, so one
         * bad entry ends the loop for this parent only, and entries saved before it remain.
         */
        private void buildSliderReferenceItem(JSONObject itemsArr, Long refItemId) {

            try {

                JSONArray itemsArray = new JSONArray();
                if (itemsArr.has("items"))
                    itemsArray = itemsArr.getJSONArray("items");

                for (int j = 0; j < itemsArray.length(); j++) {

                    JSONObject jobjRef = itemsArray.getJSONObject(j);

                    ReferenceItem item = new ReferenceItem();

                    // Nested items link to their parent item, not to a layout; homeCategorydtoId
                    // is left unset.
                    item.setReferenceItemId(refItemId);

                    String subtitle2 = "Rs 0.0";

                    if (jobjRef.has("subtitle2")) {
                        subtitle2 = jobjRef.getString("subtitle2");
                    }
                    item.setSubtitle2(subtitle2);

                    String title = "";
                    if (jobjRef.has("title")) {
                        title = jobjRef.getString("title");
                    }
                    item.setTitle(title);

                    String subtitle = "";
                    if (jobjRef.has("subtitle1")) {
                        subtitle = jobjRef.getString("subtitle1");
                    }
                    item.setSubtitle1(subtitle);

                    String subtitle3 = "";
                    if (jobjRef.has("subtitle3")) {
                        subtitle3 = jobjRef.getString("subtitle3");
                    }
                    item.setSubtitle3(subtitle3);

                    String type = "";
                    if (jobjRef.has("type")) {
                        type = jobjRef.getString("type");
                    }
                    item.setType(type);

                    String image = "";
                    if (jobjRef.has("image")) {
                        image = jobjRef.getString("image");
                    }
                    item.setImageUrl(image);

                    int displayOrder = -1;
                    if (jobjRef.has("displayOrder")) {
                        displayOrder = jobjRef.getInt("displayOrder");
                    }
                    item.setDisplayOrder(displayOrder);

                    if (jobjRef.has("featured")) {
                        item.setFeatured(jobjRef.getBoolean("featured") ? 1 : 0);
                    }

                    int menuId = -1;
                    if (jobjRef.has("menuId")) {
                        menuId = jobjRef.getInt("menuId");
                    }
                    item.setMenuId(menuId);

                    int vendorId = -1;
                    if (jobjRef.has("vendorId")) {
                        vendorId = jobjRef.getInt("vendorId");
                    }
                    item.setVendorId(vendorId);

                    String logo = "";
                    if (jobjRef.has("logo")) {
                        logo = jobjRef.getString("logo");
                    }
                    item.setLogo(logo);
                    item.setExtraInfo1(jobjRef.optString("extraInfo1", ""));
                    item.setExtraInfo2(jobjRef.optString("extraInfo2", ""));

                    JSONObject link = jobjRef.optJSONObject("link");

                    // Repeats the optJSONObject lookup, so this check is equivalent to testing
                    // link for null.
                    if (jobjRef.optJSONObject("link") != null) {
                        Link link1 = new Link();
                        link1.setVendor_id(link.optLong("vendorId", -1L));
                        link1.setMenu_id(link.optLong("menuId", -1L));
                        link1.setLayoutName(link.optString("layoutName", ""));
                        link1.setType(link.optString("type", ""));
                        link1.setKeyword(link.optString("keyword", ""));
                        link1.setAction(link.optString("action", ""));
                        link1.setCategory_id(link.optLong("categoryId", -1L));
                        link1.setUrl(link.optString("url"));
                        link1.setMenuCategoryId(link.optLong("menuCategoryId"));
                        link1.setOrderId(link.optLong("orderId"));
                        Long linkId = link1.save();
                        if (linkId != null) {
                            item.setLinkId(linkId);
                        } else {
                            item.setLinkId(link1.getId());
                        }
                    } else {
                        item.setLinkId(-1L);
                    }

                    // No deeper "items" array is read, so nesting stops at two levels.
                    item.save();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
