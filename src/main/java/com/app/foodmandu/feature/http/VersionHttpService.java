/*
 * Fetches the app info document from the App/Info endpoint and rewrites the locally stored app
 * configuration from it: app info, contact phones, shake-game config, cancel-tip reasons, feedback
 * questions and SyneVik credentials. getVersionCode sends the request, and its success handler
 * clears the tables, parses the JSON and saves new rows inside one ActiveAndroid transaction. It
 * then may show an update dialog through showVersionDialog, which compares versions with
 * checkVersion. Results leave through the static onNoticeFetchListener, which
 * setOnNoticeFetchListener must set before a response arrives, and through an AppInfoEvent on the
 * default EventBus. contactsList and isVersionChecked are static, so every caller in the process
 * shares them.
 */
package com.app.foodmandu.feature.http;

import android.content.Context;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.Notice;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.OnNoticeFetchListener;
import com.app.foodmandu.database.databaseManager.SyneVikDbManager;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.AppContacts;
import com.app.foodmandu.model.AppInfo;
import com.app.foodmandu.model.CancelTipFeedback;
import com.app.foodmandu.model.CancelTipReason;
import com.app.foodmandu.model.SyneVikCredentials;
import com.app.foodmandu.model.Link;
import com.app.foodmandu.model.QaFeedback;
import com.app.foodmandu.model.RateFeedBack;
import com.app.foodmandu.model.ShakeGameConfig;
import com.app.foodmandu.model.event.AppInfoEvent;
import com.app.foodmandu.util.Util;

import com.activeandroid.ActiveAndroid;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

public class VersionHttpService {
    private static final String TAG = "VersionHttpService";
    /**
     * Set only once a newer version has been shown in a dialog, so while no update is found every
     * successful fetch checks again.
     */
    private static boolean isVersionChecked;
    /**
     * The response callbacks call it without a null check, so it must be set before getVersionCode
     * gets a reply.
     */
    public static OnNoticeFetchListener onNoticeFetchListener;
    /**
     * Refilled from the "phone" array on each parsed response and then stored on the AppInfo row.
     */
    public static List<AppContacts> contactsList = new ArrayList<>();



    public static void  setOnNoticeFetchListener(OnNoticeFetchListener listener){
        onNoticeFetchListener = listener;
    }

    /**
     * Returns at once when no network is available, so in that case no AppInfoEvent is posted and
     * the listener is not called.
     */
    public static void getVersionCode(final Context context) {
        if (!Util.isNetworkAvailable(context)) {
            return;
        }

        FoodManduRestClient.get("App/Info?platform=android", new AsyncHttpResponseHandler() {
            @Override
            public void onServiceUnavailable(String message) {
                onNoticeFetchListener.onServiceUnavailable(message);
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                try {
                    final Notice notice = new Notice();
                    final Notice tempNotice = new Notice();
                    String responseString = new String(responseBody);
                    // The tables are replaced in one transaction, kept as they were if parsing fails.
                    ActiveAndroid.beginTransaction();
                    // An empty body skips the deletes, and the JSONObject constructor below then
                    // throws on it, so the catch ends the transaction without marking it
                    // successful.
                    if (responseString.length() > 0) {
                        // The tables are cleared before any field is parsed.
                        AppInfo.deleteAll();
                        AppContacts.deleteAll();

                        // delete configurations
                        ShakeGameConfig.Companion.deleteAll();
                        CancelTipReason.Companion.deleteAll();
                        CancelTipFeedback.Companion.deleteAll();
                        QaFeedback.Companion.deleteAll();
                        RateFeedBack.Companion.deleteAll();
                    }
                    JSONObject responseJson = new JSONObject(responseString);
                    AppInfo tempInfo = new AppInfo();
                    tempInfo.setCopyright(responseJson.getString("copyright"));
                    tempInfo.setVersion(responseJson.getString("version"));
                    tempInfo.setNotificationCount(responseJson.optInt("notificationCount", 0));

                    // Without a "notice" key the Notice stays empty, but it is still passed to
                    // onNoticeFetchSuccess below.
                    if (responseJson.has("notice")) {
                        JSONObject noticeObject = responseJson.getJSONObject("notice");
                        notice.setNoticeId(noticeObject.getString("noticeId"));
                        notice.setNoticeString(noticeObject.optString("notice"));
                        notice.setActionTitle(noticeObject.optString("actionTitle"));
                        notice.setOkTitle(noticeObject.optString("okTitle"));
                        notice.setImagePath(noticeObject.optString("imagePath"));
                        notice.setType(noticeObject.optString("type"));
                        JSONObject jLink = noticeObject.optJSONObject("link");
                        if (jLink != null) {
                            Link link = new Link();
                            // vendorId, menuId and categoryId default to -1 when absent, while
                            // menuCategoryId and orderId fall back to the optLong default of 0;
                            // the layoutId value is stored as the layout name.
                            link.setVendor_id(jLink.optLong("vendorId", -1));
                            link.setMenu_id(jLink.optLong("menuId", -1));
                            link.setLayoutName(jLink.optString("layoutId", ""));
                            link.setType(jLink.optString("type", ""));
                            link.setKeyword(jLink.optString("keyword", ""));
                            link.setAction(jLink.optString("action", ""));
                            link.setCategory_id(jLink.optLong("categoryId", -1));
                            link.setUrl(jLink.optString("url"));
                            link.setMenuCategoryId(jLink.optLong("menuCategoryId"));
                            link.setOrderId(jLink.optLong("orderId"));
                            notice.setLink(link);
                        }
                    }
                    if (responseJson.has("syneVik")) {
                        // Existing credentials are removed only when the response has a syneVik
                        // key; both helpers log and swallow their own errors, so the rest of the
                        // response is still parsed.
                        deletePreviousCredentials();
                        parseSyneVikCredentials(responseJson.optJSONObject("syneVik"));
                    }


                    if (responseJson.has("orderRating")) {

                        // optJSONObject gives null when the value is not an object, leaving
                        // tempNotice empty, and it is still delivered to
                        // onOrderRatingFetchSuccess.
                        JSONObject tempRatingObject = responseJson.optJSONObject("orderRating");
                        if (tempRatingObject != null) {
                            tempNotice.setNoticeId(tempRatingObject.optString("ratingId"));
                            tempNotice.setNoticeString(tempRatingObject.optString("notice"));
                            tempNotice.setActionTitle(tempRatingObject.optString("actionTitle"));
                            tempNotice.setOkTitle(tempRatingObject.optString("okTitle"));
                            tempNotice.setImagePath(tempRatingObject.optString("imagePath"));

                            JSONObject tempjLink = tempRatingObject.optJSONObject("link");
                            if (tempjLink != null) {
                                Link link = new Link();
                                // Same defaults as the notice link above.
                                link.setVendor_id(tempjLink.optLong("vendorId", -1));
                                link.setMenu_id(tempjLink.optLong("menuId", -1));
                                link.setLayoutName(tempjLink.optString("layoutId", ""));
                                link.setType(tempjLink.optString("type", ""));
                                link.setKeyword(tempjLink.optString("keyword", ""));
                                link.setAction(tempjLink.optString("action", ""));
                                link.setCategory_id(tempjLink.optLong("categoryId", -1));
                                link.setUrl(tempjLink.optString("url"));
                                link.setMenuCategoryId(tempjLink.optLong("menuCategoryId"));
                                link.setOrderId(tempjLink.optLong("orderId"));
                                tempNotice.setLink(link);
                            }

                        }


                    }


                    JSONObject socialObject = responseJson.getJSONObject("social");
                    tempInfo.setFacebook_url(socialObject.getString("facebook"));
                    tempInfo.setWebsite_url(socialObject.getString("website"));
                    tempInfo.setYoutube_url(socialObject.optString("youtube"));
                    tempInfo.setTwitter_url(socialObject.getString("twitter"));
                    tempInfo.setInstragram_url(socialObject.getString("instagram"));
                    JSONArray jsonArray = responseJson.getJSONArray("phone");
                    // Cleared before the loop so repeated fetches don't pile up numbers; each
                    // phone string becomes one saved AppContacts row.
                    contactsList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AppContacts appcontacts = new AppContacts(jsonArray.getString(i)).saveContact();
                        contactsList.add(appcontacts);
                    }

                    JSONObject shakeGameObject = responseJson.getJSONObject("shakeGame");
                    // Absent fields give gameId 0, show false, and empty start and end strings.
                    ShakeGameConfig shakeGameConfig = new ShakeGameConfig(shakeGameObject.optInt("gameId"), shakeGameObject.optBoolean("show"),
                            shakeGameObject.optString("start"), shakeGameObject.optString("end"));
                    shakeGameConfig.save();

                    // optJSONObject returns null when cancelTip is absent, and that section is then
                    // skipped. The same holds for covidFeedback below.
                    JSONObject cancelTipObject = responseJson.optJSONObject("cancelTip");
                    if (cancelTipObject != null) {
                    CancelTipReason cancelTipReason = new CancelTipReason();
                    cancelTipReason.setTitle(cancelTipObject.optString("title"));
                    cancelTipReason.save();
                    JSONArray cancelTipFeedbacks = cancelTipObject.optJSONArray("reasons");
                    // Each entry of reasons becomes its own saved CancelTipFeedback row, separate
                    // from the CancelTipReason row that holds the title.
                    for (int i = 0; i < cancelTipFeedbacks.length(); i++) {
                        JSONObject jObj = cancelTipFeedbacks.optJSONObject(i);
                        CancelTipFeedback tipFeedback = new CancelTipFeedback(jObj.optString("id"), jObj.optString("value"));
                        tipFeedback.save();
                    }
                    }


                    JSONObject covidFeedbackJson = responseJson.optJSONObject("covidFeedback");
                    JSONArray feedbackArray = covidFeedbackJson != null ? covidFeedbackJson.optJSONArray("questionaries") : null;

                    if(feedbackArray != null && feedbackArray.length() > 0) {

                        // Only the first element of the outer questionaries array is used: its
                        // title becomes the RateFeedBack and its nested questionaries become
                        // QaFeedback rows, so with two outer entries the second is ignored.
                        JSONObject subfeedbackObject = (JSONObject) feedbackArray.get(0);
                        RateFeedBack rateFeedBack = new RateFeedBack(subfeedbackObject.optString("title"));

                        JSONArray questionariesArrays = subfeedbackObject.optJSONArray("questionaries");
                        if (questionariesArrays != null) {
                            for (int i = 0; i < questionariesArrays.length(); i++) {
                                JSONObject jsonObject = questionariesArrays.optJSONObject(i);
                                // value is passed as null, not as an empty string, when the key is
                                // absent.
                                QaFeedback feedback = new QaFeedback(jsonObject.optString("id"), jsonObject.optString("title"), jsonObject.optString("type"), jsonObject.optString("value", null));
                                feedback.save();
                            }
                        }
                        rateFeedBack.save();
                    }

                    tempInfo.setContacts(contactsList);
                    // Stored as the text "true" or "false", and a missing forceUpdate gives
                    // "false".
                    tempInfo.setForceUpdate(String.valueOf(responseJson.optBoolean("forceUpdate", false)));


                    tempInfo.save();
                    // Marking success before endTransaction commits all the deletes and saves
                    // together.
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                    // Reads back the row just saved; once isVersionChecked is set the dialog is
                    // skipped, so it appears at most once per process after an update is found.
                    if (AppInfo.getAll().size() != 0 && !isVersionChecked) {
                        showVersionDialog(context);
                    }

                        onNoticeFetchListener.onNoticeFetchSuccess(notice);

                    onNoticeFetchListener.onOrderRatingFetchSuccess(tempNotice);
                    // Posted on success, on HTTP failure and when parsing throws.
                    EventBus.getDefault().post(new AppInfoEvent());
                } catch (Exception e) {
                    // Guarded because an exception thrown after the commit above finds no
                    // transaction open.
                    if (ActiveAndroid.inTransaction()) ActiveAndroid.endTransaction();
                    e.printStackTrace();
                    EventBus.getDefault().post(new AppInfoEvent());
                }

            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                // Only logs the status code: the listener is not told and the stored tables stay
                // untouched.
                Logger.d(TAG, "Version get failure:  " + statusCode);

                EventBus.getDefault().post(new AppInfoEvent());

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Deletes every stored SyneVik credential. Any failure is logged and swallowed, so parsing
     * continues.
     */
    private static void deletePreviousCredentials() {
        try {
            List<SyneVikCredentials> list = new SyneVikDbManager().getAllCredentials();
            if (list != null && !list.isEmpty()) {
                for (SyneVikCredentials credentials : list) {
                    credentials.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves one credentials row from the syneVik object; a null object (the key holding a
     * non-object value) saves nothing, and absent fields become an empty string or appId 0.
     */
    private static void parseSyneVikCredentials(JSONObject credentialsJson) {
        if (credentialsJson == null) return;
        try {
            SyneVikCredentials credentials = new SyneVikCredentials();
            credentials.setOrganisation(credentialsJson.optString("organisation"));
            credentials.setAppId(credentialsJson.optInt("appId"));
            credentials.setSecret(credentialsJson.optString("secret"));
            credentials.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the first stored AppInfo row, which after a full refresh is the only one, and compares
     * its version with the fixed current version string; the force flag picks the hard update
     * dialog over the plain version dialog.
     */
    private static void showVersionDialog(Context context) {

        String newVersion = AppInfo.getAll().get(0).getVersion();
        if (checkVersion(newVersion, "3.6.8")) {
            if (AppInfo.getAll().get(0).getForceUpdate()) {
                Util.showHardUpdateDialog(context, "A new version update (" + newVersion + ") for foodmandu is available.\nDo you want to update?", "Newer App Version");
            } else {
                Util.showVersionDialog(context, "A new version update (" + newVersion + ") for foodmandu is available.\nDo you want to update?", "Newer App Version");
            }
            isVersionChecked = true;
        }
    }

    /**
     * Compares the dot-separated numeric parts from left to right and returns true only when the
     * new version is higher; equal strings give false without splitting. The first smaller part
     * stops the loop, but a larger part seen earlier has already set the result: "3.7.0" against
     * "3.6.8" gives 3=3, then 7>6 sets true, then 0<8 breaks, so the result is true, while "3.5.9"
     * breaks at 5<6 and gives false.
     */
    public static boolean checkVersion(String newVersionString, String currentVersionString) {
        boolean isUpdate = false;
        if (!newVersionString.equals(currentVersionString)) {
            String[] currentversionParts = currentVersionString.split("\\.");
            String[] newversionParts = newVersionString.split("\\.");
            int maxLength = currentversionParts.length > newversionParts.length ? currentversionParts.length : newversionParts.length;
            for (int iterator = 0; iterator < maxLength; iterator++) {
                try {
                    if (Integer.parseInt(newversionParts[iterator]) < Integer.parseInt(currentversionParts[iterator])) {
                        break;
                    } else if (Integer.parseInt(newversionParts[iterator]) > Integer.parseInt(currentversionParts[iterator])) {
                        isUpdate = true;
                    }
                } catch (IndexOutOfBoundsException e) {
                    if (newversionParts.length > currentversionParts.length) {
                        isUpdate = true;
                    }
                }
            }

        }
        return isUpdate;
    }


}
