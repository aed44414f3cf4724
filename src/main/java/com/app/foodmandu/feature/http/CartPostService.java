/*
 * Posts a restaurant cart's checkout order to the server and, for gateway payments, can first
 * fetch gateway settings and open a Melderel checkout whose success posts the order.
 * getThirdPartyGateWayparams requests the gateway info, configureMelderel opens one checkout per
 * gateway entry, and its success callback calls checkOutOrder with the gateway result map. Other
 * callers can call checkOutOrder directly with a PRN or eSewa data instead. The totals and address
 * flag stored by the setters are only read on the Melderel path, while checkOutOrder takes its own
 * copies as arguments. A successful order deletes the restaurant's local cart and shows a success
 * dialog carrying the repeatSingle value stored by bulkCartUpdate, or 0 if that was never called.
 */
package com.app.foodmandu.feature.http;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.enums.OrderType;
import com.app.foodmandu.feature.base.BaseActivity;
import com.app.foodmandu.feature.cart.SuccessDialogFragment;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.CartItem;
import com.app.foodmandu.model.CartUserDetail;
import com.app.foodmandu.model.CheckoutData;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.ShoppingCart;
import com.app.foodmandu.model.ShoppingCartTotals;
import com.app.foodmandu.model.checkOutRecommendation.RecommendationData;
import com.app.foodmandu.model.checkOutRecommendation.RecommendationItem;
import com.app.foodmandu.model.checkOutRecommendation.RecommendationLink;
import com.app.foodmandu.model.checkout.EsewaCheckoutData;
import com.app.foodmandu.model.checkoutResponse.StoreRating;
import com.app.foodmandu.model.listener.CheckoutFinishListener;
import com.app.foodmandu.util.DateUtil;
import com.app.foodmandu.util.SortUtil;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.routes.Routes;
import com.melderel.checkout.helper.Config;
import com.melderel.checkout.helper.MelderelCheckOut;
import com.melderel.checkout.helper.OnCheckOutListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and posts the checkout for one restaurant's cart, and can open a Melderel checkout first.
 * The totals list is read by position: index 3 is sent as the delivery charge and the last entry
 * as the amount due, so it must hold at least four entries.
 */
public class CartPostService {

    /**
     * Used for the progress and error dialogs and the maintenance screen, and cast to
     * AppCompatActivity to show the success dialog, so it must be an activity for a successful
     * checkout to finish.
     */
    private final Context mContext;
    /**
     * Supplies the vendor id and delivery distance for the order, and the id used to delete the
     * local cart once the order succeeds.
     */
    private final Restaurant mRestaurant;
    /**
     * Source of nearly every order field: contact details, addresses, payment method, schedule,
     * location, tip, coupon and reward.
     */
    private final CartUserDetail mCartUserDetail;
    /**
     * PICKUP is sent as DeliveryType PICKUP and every other type as DELIVERY; only HOMEDELIVERY
     * sends the user's shipping address id, all others send "0".
     */
    private final OrderType mOrderType;
    /**
     * Set only by bulkCartUpdate and handed to the success dialog; it stays 0 if bulkCartUpdate is
     * never called.
     */
    private int repeatSingle;

    /**
     * Read by configureMelderel and by the checkOutOrder call in the Melderel callback. It starts
     * empty, so it must be filled through the setter before a Melderel checkout, or reading the
     * last entry fails with an index of -1.
     */
    private List<ShoppingCartTotals> shoppingCartTotalses = new ArrayList<>();
    /**
     * Passed by the Melderel success callback to checkOutOrder, which hands it on to the success
     * dialog.
     */
    private boolean addressChanged = false;

    /**
     * Every request this instance makes reads these four values, which are never changed after
     * construction.
     */
    public CartPostService(Context context, Restaurant restaurant, CartUserDetail cartUserDetail, OrderType orderType) {
        this.mContext = context;
        this.mRestaurant = restaurant;
        this.mCartUserDetail = cartUserDetail;
        this.mOrderType = orderType;
    }

    /**
     * The caller's list is kept by reference, so later changes to it are seen by the Melderel
     * path.
     */
    public void setShoppingCartTotalses(List<ShoppingCartTotals> shoppingCartTotalses) {
        this.shoppingCartTotalses = shoppingCartTotalses;
    }

    public void setAddressChanged(boolean addressChanged) {
        this.addressChanged = addressChanged;
    }


    /**
     * Makes no request: it stores the value for the success dialog and then notifies the listener
     * at once, so onBulkUpdateSuccessListener must be assigned before this call.
     */
    public void bulkCartUpdate(int repeatSingle) {
        this.repeatSingle = repeatSingle;
        onBulkUpdateSuccessListener.onBulkUpdateSuccess();
    }

    // ---------------------------------
    // Helper Methods
    // ---------------------------------
    private void configureMelderel(JSONObject jsonObject,Integer cartId) throws JSONException {

        // Sent to Melderel as extra data, so the payment carries the cart id and the amount it was
        // started with.
        Map<String, Object> additionalData = new HashMap();
        // The last totals entry is the amount due; it is multiplied by 100 for Melderel's paisa
        // amount, so 250.50 gives 25050.
        String merchantAmount = "" + shoppingCartTotalses.get(shoppingCartTotalses.size() - 1).getFormattedValue() * 100;
        additionalData.put("merchant_amount", merchantAmount);
        // The cart id is sent as text, e.g. 42 becomes "42".
        additionalData.put("merchant_shoppingcartId", cartId+"");

        // The checkout takes its key, product identity and name from the gateway entry, plus the
        // amount in paisa rounded to a whole number, e.g. 99.99 gives 9999. A missing key throws
        // JSONException here, so the checkout for that entry never opens.
        Config config = new Config.Builder(
                jsonObject.getString("PublicKey"),
                jsonObject.getString("ProductIdentity"),
                jsonObject.getString("ProductName"),
                Math.round(shoppingCartTotalses.get(shoppingCartTotalses.size() - 1).getFormattedValue() * 100),
                new OnCheckOutListener() {
                    @Override
                    public void onSuccess(@NonNull Map<String, Object> map) {
                        // GatewayId is added to the result map so checkOutOrder can send it; if
                        // the entry lacks it, the exception is only printed and checkOutOrder
                        // sends the text "null".
                        try {
                            map.put("GatewayId", jsonObject.getString("GatewayId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // only the keys are logged, the payment token stays out of the log
                        Logger.d("Payment confirmed", String.valueOf(map.keySet()));
                        // Null reference and null eSewa data mean checkOutOrder skips the PRN
                        // branch and uses the paisa amount for Melderel.
                        checkOutOrder(shoppingCartTotalses, addressChanged, cartId, map, null, null,null);
                    }

                    @Override
                    public void onError(@NonNull String s, @NonNull Map<String, String> map) {
                        // A failed or closed Melderel payment only hides the progress dialog; no
                        // message is shown and no order is posted.
                        Util.dismissProgressDialog();
                    }
                }
        ). build();
        config.setAdditionalData(additionalData);
        // A missing ProductURL also throws before show, so no checkout appears for that entry.
        config.setProductUrl(jsonObject.getString("ProductURL"));

        // The checkout opens on mContext and reports back later through the listener above, so
        // this method returns before any payment result.
        MelderelCheckOut melderelCheckOut = new MelderelCheckOut(mContext, config);
        melderelCheckOut.show();

    }

    /***
     * Fetches the payment gateway configuration for the cart and opens the Melderel checkout for each gateway.
     * @param shoppingCartTotalses A list of informational values about the cart (unused here)
     * @param addressChanged Unused here
     * @param cartId The id of the cart
     * @param reference The code sent with the gateway info request
     */
    public void getThirdPartyGateWayparams(List<ShoppingCartTotals> shoppingCartTotalses, boolean addressChanged, Integer cartId, String reference) {
        RequestParams params = new RequestParams();

        params.put("code", reference);
        // intValue unboxes the id, so a null cartId throws here before any request.
        params.put("CartId", cartId.intValue());
        // The same payment value is sent again as PaymentMethodId when the order itself is posted.
        params.put("PaymentMethodId", mCartUserDetail.getPayment());

        // The request is asynchronous, so this method returns before any gateway opens. No
        // progress dialog is shown here, though onFailure dismisses one.
        FoodManduRestClient.get("Checkout/GetPaymentGatewayInfo", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] response) {
                String strResponse = new String(response);
                JSONObject jsonObject;
                try {
                    // A body that is not JSON is only printed; no dialog is dismissed or shown and
                    // no checkout opens.
                    jsonObject = new JSONObject(strResponse);
                    JSONArray gatewayArray =  jsonObject.optJSONArray("Gateways");

                    // One Melderel checkout is opened per gateway entry. A bad entry throws
                    // JSONException, which is caught outside the loop, so the entries after it are
                    // skipped.
                    for(int i=0;i< gatewayArray.length();i++){
                        JSONObject object = gatewayArray.getJSONObject(i);
                        configureMelderel(object, cartId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceUnavailable(String responseString) {
                // Skipped when there is no context; otherwise the maintenance screen shows the
                // server's text.
                if (mContext != null)
                    Routes.INSTANCE.navigateToMaintenanceMode(mContext, responseString);
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                // Hides the progress dialog, then shows the body's Message field, or the raw body
                // when it is not JSON or has no Message, or the no-connection text when there is
                // no body at all.
                Util.dismissProgressDialog();

                JSONObject jObj;
                if (response != null) {
                    try {
                        jObj = new JSONObject(response);
                        Util.errorsDialog(mContext, jObj.getString("Message"));
                    } catch (JSONException e) {
                        Util.errorsDialog(mContext, response);
                        e.printStackTrace();
                    }
                } else {
                    Util.errorsDialog(mContext, mContext.getString(R.string.errorNoConnection));
                }
            }
        });
    }

    /***
     * Posts the checkout order; on success clears the cart and shows the success dialog.
     * @param shoppingCartTotalses A list of informational values about the cart
     * @param addressChanged Passed on to the success dialog
     * @param cartId The id of the cart, sent along with the payment gateway data
     * @param thirdPartydata (Nullable) A list of key-values from the payment gateway
     * @param reference (Nullable) The PRN of the payment
     * @param eSewaCheckoutData (Nullable) The payment data provided by eSewa
     * @param callback (Nullable) The interface to call onFinish
     */
    public void checkOutOrder(final List<ShoppingCartTotals> shoppingCartTotalses, final boolean addressChanged,
                              final int cartId, final Map<String, Object> thirdPartydata, String reference,
                              EsewaCheckoutData eSewaCheckoutData, CheckoutFinishListener callback) {
        RequestParams params = new RequestParams();

        // UserPhone and Phone1 both carry the first phone number.
        params.put("UserPhone", mCartUserDetail.getPhone1());
        params.put("firstName", mCartUserDetail.getFirstName());
        params.put("lastName", mCartUserDetail.getLastName());
        params.put("Email", mCartUserDetail.getEmail());
        params.put("Phone1", mCartUserDetail.getPhone1());
        params.put("Phone2", mCartUserDetail.getPhone2());
        params.put("Organization", mCartUserDetail.getOrganixation());
        params.put("Address1", mCartUserDetail.getUserAddress());
        params.put("Address2", mCartUserDetail.getDetailAddress());
        // The single payment value fills both PaymentOption and PaymentMethodId.
        params.put("PaymentOption", mCartUserDetail.getPayment());
        params.put("PaymentMethodId", mCartUserDetail.getPayment());
        params.put("DoNotCallVerification", mCartUserDetail.isConfirmWithoutCall());
        params.put("RiderTip", mCartUserDetail.getRiderTip());
        params.put("DeliveryType", mOrderType == OrderType.PICKUP ? "PICKUP" : "DELIVERY");
        params.put("OrderId", "0");
        params.put("VendorId", mRestaurant.getRestaurantId());
        params.put("ShippingAddressId", mOrderType == OrderType.HOMEDELIVERY ? mCartUserDetail.getShippingAddressID() : "0");//do Not change it.
        params.put("BillingAddressId", "0");//do Not change it.
        params.put("OrderNote", mCartUserDetail.getComment());

        // An order with both start and end dates counts as recurring and sends the end date, a
        // space and the time. Otherwise a time of "ASAP" in any case sends "ASAP", and any other
        // time sends the year date, a space and the time. getTimevalue must be non-null on that
        // path, since equalsIgnoreCase is called on it.
        if (mCartUserDetail.getStartDate() != null && mCartUserDetail.getEndDate() != null) {
            params.put("DeliveryDateTime", mCartUserDetail.getEndDate() + " " + mCartUserDetail.getTimevalue());
        } else {
            if (mCartUserDetail.getTimevalue().equalsIgnoreCase("ASAP"))
                params.put("DeliveryDateTime", "ASAP");
            else
                params.put("DeliveryDateTime", mCartUserDetail.getYearDate() + " " + mCartUserDetail.getTimevalue());
        }

        params.put("CustomerIp", Util.getInetAddress(mContext));
        params.put("LocationLat", Double.valueOf(mCartUserDetail.getLatitude()));
        params.put("LocationLng", Double.valueOf(mCartUserDetail.getLongitude()));
        // Uses getValue, while every amount below uses getFormattedValue.
        params.put("DeliveryCharge", shoppingCartTotalses.get(3).getValue());
        params.put("Platform", "Android");
        params.put("Coupon", mCartUserDetail.getCoupon());
        params.put("Reward", mCartUserDetail.getReward());
        params.put("AppVersion", "3.6.8");
        params.put("DeliveryDistance", mRestaurant.getDistance());
        // Uses the same both-dates test as DeliveryDateTime. The Recurring fields are sent with
        // every order, whatever DateUtil returns for null dates.
        params.put("IsRecurringOrder", mCartUserDetail.getStartDate() != null && mCartUserDetail.getEndDate() != null);
        params.put("RecurringStartDate", DateUtil.convertDateFormat(mCartUserDetail.getStartDate()));
        params.put("RecurringEndDate", DateUtil.convertDateFormat(mCartUserDetail.getEndDate()));
        params.put("RecurringTime", mCartUserDetail.getTimevalue());
        params.put("RecurringDaysOfWeek", mCartUserDetail.getDeliverydays());

        /*Sending Payment Gateway Params to Backend*/

        if (thirdPartydata != null) {
            // Each value is joined to "", so a key missing from the map is sent as the text
            // "null".
            params.put("mobile", thirdPartydata.get("mobile") + "");
            params.put("product_identity", thirdPartydata.get("product_identity") + "");
            params.put("product_name", thirdPartydata.get("product_name") + "");
            params.put("product_url", thirdPartydata.get("product_url") + "");
            params.put("token", thirdPartydata.get("token") + "");

            // Melderel's amount is sent in paisa as an int, e.g. a total of 120.75 becomes 12075.
            params.put("amount", (int) Math.round(100 * Double.parseDouble(String.valueOf(shoppingCartTotalses.get(shoppingCartTotalses.size() - 1).getFormattedValue()))));
            // ShoppingCartId is sent only when gateway data is present.
            params.put("ShoppingCartId", cartId);
            params.put("GatewayId", String.valueOf(thirdPartydata.get("GatewayId")));

        }

        // A non-empty reference wins over eSewa data. Either one sends PRN and puts amount as the
        // plain total, e.g. 120.75 stays 120.75 rather than 12075. The Melderel callback passes
        // null for both, so only the paisa amount is sent on that path.
        if (reference != null && !reference.isEmpty()) {

            params.put("PRN", reference);
            String requestedFinalAmount = String.valueOf(shoppingCartTotalses.get(shoppingCartTotalses.size() - 1).getFormattedValue());
            params.put("amount", Double.parseDouble(requestedFinalAmount));
        }else if(eSewaCheckoutData != null){
            // RefId is sent only for eSewa.
            params.put("PRN", eSewaCheckoutData.getPrn());
            params.put("RefId", eSewaCheckoutData.getReferenceID());
            String requestedFinalAmount = String.valueOf(shoppingCartTotalses.get(shoppingCartTotalses.size() - 1).getFormattedValue());
            params.put("amount", Double.parseDouble(requestedFinalAmount));
        }

        // On the gateway path onSuccess leaves this dialog showing, while onFailure always hides
        // it.
        Util.showProgressDialog("", mContext);
        FoodManduRestClient.post("Checkout/CheckoutOrders", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] response) {
                if (thirdPartydata == null)
                    Util.dismissProgressDialog();

                String strResponse = new String(response);

                JSONObject jObj;
                List<RecommendationData> recommendationData = new ArrayList<RecommendationData>();

                try {
                    jObj = new JSONObject(strResponse);
                    // getString throws when MsgType is missing; the catch below then calls
                    // onFinish and shows the general error.
                    String msgType = jObj.getString("MsgType");
                    if (msgType.equalsIgnoreCase("ERROR")) {
                        final String msgText = jObj.getString("MsgText");
                        // For eSewa orders a CALLBACK_VALIDATE_ERROR goes to the callback instead
                        // of a dialog, so callback must be non-null in that case.
                        if (eSewaCheckoutData != null && msgText.equals("CALLBACK_VALIDATE_ERROR")) {
                            callback.onEsewaCheckoutError(msgText);
                        }else {
                            Util.errorsDialog(mContext, msgText);
                        }
                    } else {

                        // The cart is deleted before the remaining fields are read, so a missing
                        // OrderNumber, OrderId or event field leaves the cart cleared while the
                        // general error dialog is shown.
                        deleteCart(mRestaurant.getRestaurantId());
                        final String msgText = jObj.getString("MsgText");
                        String msgText1 = jObj.getString("MsgText1");
                        String orderNumber = jObj.getString("OrderNumber");
                        String orderId = jObj.getString("OrderId");
                        boolean isEventAvailable = jObj.getBoolean("IsEventAvailable");
                        String eventImageUrl = jObj.getString("EventImageUrl");

                        // Recommendations are optional. Inside each group, item fields default to
                        // empty text or 0, and a missing link leaves RecommendationLink null.
                        if (jObj.has("recommendations")) {
                            JSONArray jsonArray = jObj.getJSONArray("recommendations");
                            recommendationData = new ArrayList<RecommendationData>();
                            for (int recommendationIndex = 0; recommendationIndex < jsonArray.length(); recommendationIndex++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(recommendationIndex);
                                JSONArray itemsJsonArray = jsonObject.getJSONArray("items");
                                List<RecommendationItem> recommendationItems = new ArrayList<RecommendationItem>();
                                for (int itemsIndex = 0; itemsIndex < itemsJsonArray.length(); itemsIndex++) {
                                    JSONObject recommendationItemObj = (JSONObject) itemsJsonArray.get(itemsIndex);
                                    JSONObject recommendationLinkObj = recommendationItemObj.optJSONObject("link");
                                    RecommendationLink recommendationLink = null;
                                    if (recommendationLinkObj != null) {
                                        recommendationLink = new RecommendationLink(
                                                recommendationLinkObj.optString("type"),
                                                recommendationLinkObj.optString("action"),
                                                recommendationLinkObj.optInt("vendorId"),
                                                recommendationLinkObj.optInt("menuId"),
                                                recommendationLinkObj.optLong("categoryId")
                                        );
                                    }
                                    RecommendationItem recommendationItem = new RecommendationItem(recommendationItemObj.optInt("id"),
                                            recommendationItemObj.optString("title"),
                                            recommendationItemObj.optString("image"),
                                            recommendationItemObj.optInt("displayOrder"),
                                            recommendationLink,
                                            recommendationItemObj.optString("subTitle1"),
                                            recommendationItemObj.optString("subTitle2"));

                                    recommendationItems.add(recommendationItem);
                                }
                                // Items are sorted within their group before the group is stored.
                                SortUtil.sortRecommendationItemList(recommendationItems);

                                RecommendationData _recommendationData = new RecommendationData(jsonObject.optInt("id"),
                                        jsonObject.optString("title"),
                                        recommendationItems,
                                        jsonObject.optInt("displayOrder"));
                                recommendationData.add(_recommendationData);

                                // The group list is sorted again after each group is added, so it
                                // ends sorted once the loop completes.
                                SortUtil.recommendationDataList(recommendationData);
                            }

                        }

                        // Stays null when StoreRating is missing or is not an object.
                        StoreRating _storeRating = null;

                        if (jObj.has("StoreRating")) {
                            JSONObject storeRatingJSONObj = jObj.optJSONObject("StoreRating");
                            if (storeRatingJSONObj != null) {
                                _storeRating = new StoreRating(storeRatingJSONObj.optString("Title"),
                                        storeRatingJSONObj.optString("SubTitle"),
                                        storeRatingJSONObj.optString("ButtonTitle"));
                            }
                        }

                        // The callback is told the checkout finished before the success dialog
                        // opens.
                        if (callback != null)
                            callback.onFinish();

                        CheckoutData checkoutData = new CheckoutData(msgType, msgText, msgText1, orderNumber, orderId,
                                isEventAvailable, eventImageUrl, recommendationData, _storeRating);

                        // mContext must be an AppCompatActivity; any other context throws
                        // ClassCastException, which the catch below handles.
                        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
                        SuccessDialogFragment fragment = SuccessDialogFragment.newInstance(checkoutData, addressChanged, repeatSingle);
                        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Base_Theme_DesignDemo);
                        // Back press and outside touches cannot close this dialog.
                        fragment.setCancelable(false);
                        fragment.show(fm, "checkout_success_dialog");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from parsing or showing the dialog ends here: onFinish is
                    // called and the general error dialog is shown.
                    if (callback != null)
                        callback.onFinish();
                    Util.errorsDialog(mContext, mContext.getString(R.string.errorGeneral));
                }
            }

            @Override
            public void onServiceUnavailable(String responseString) {
                if (mContext != null)
                    Routes.INSTANCE.navigateToMaintenanceMode(mContext, responseString);
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                // Failure always hides the progress dialog and calls onFinish before showing the
                // error text, chosen the same way as in the gateway info request.
                Util.dismissProgressDialog();
                if (callback != null)
                    callback.onFinish();
                JSONObject jObj;
                if (response != null) {
                    try {
                        jObj = new JSONObject(response);
                        Util.errorsDialog(mContext, jObj.getString("Message"));
                    } catch (JSONException e) {
                        Util.errorsDialog(mContext, response);
                        e.printStackTrace();
                    }
                } else {
                    Util.errorsDialog(mContext, mContext.getString(R.string.errorNoConnection));
                }
            }
        });
    }

    /**
     * Removes the restaurant's foods, resets the badge when the context is a BaseActivity, and
     * deletes the cart's items before the cart row itself. Integer.valueOf makes a non-numeric
     * restaurant id throw before anything is deleted.
     */
    private void deleteCart(String restaurantId) {
        Food.deletAll(Integer.valueOf(restaurantId));
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).setCartBadge(0);
        }
        ShoppingCart shoppingCart = ShoppingCart.findByRestaurantId(restaurantId);
        if (shoppingCart != null) {
            CartItem.deleteByShoppingCart(shoppingCart.getShoppingCartId());
            ShoppingCart.deleteByRestaurantId(restaurantId);
        }
    }


    /**
     * Only bulkCartUpdate reads this field, and it calls the listener without a null check.
     */
    public OnBulkUpdateSuccessListener onBulkUpdateSuccessListener;

    /**
     * Called from bulkCartUpdate right after repeatSingle is stored, so the caller can continue
     * from there.
     */
    public interface OnBulkUpdateSuccessListener {
        void onBulkUpdateSuccess();
    }

}
