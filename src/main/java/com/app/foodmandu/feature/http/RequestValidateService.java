/*
 * Validates a checkout before ordering by posting the buyer, address, payment, timing, location,
 * coupon and recurring-order details to the checkout validation endpoint. The order type and
 * restaurant fixed at construction choose the delivery type, shipping address and vendor fields.
 * The result reaches mrequestValidateListener, which must be assigned before a response arrives,
 * since every callback path uses it.
 */
package com.app.foodmandu.feature.http;

import android.content.Context;

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.enums.OrderType;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.CartUserDetail;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.util.Util;

import okhttp3.Headers;

public class RequestValidateService {
    private static final String TAG = RequestValidateService.class.getSimpleName();
    private final Context mContext;
    private final OrderType mOrderType;
    private final Restaurant mRestaurant;
    /**
     * Public so the caller can attach it after construction; the handler reads it only when the
     * response comes back.
     */
    public RequestValidateListener mrequestValidateListener;

    public RequestValidateService(Context mContext, OrderType mOrderType, Restaurant mRestaurant) {
        this.mContext = mContext;
        this.mOrderType = mOrderType;
        this.mRestaurant = mRestaurant;
    }

    public void validateRequest(CartUserDetail cartUserDetail, String deliveryCharges) {
        RequestParams params = new RequestParams();
        params.put("UserPhone", cartUserDetail.getPhone1());
        params.put("firstName", cartUserDetail.getFirstName());
        params.put("lastName", cartUserDetail.getLastName());
        params.put("Email", cartUserDetail.getEmail());
        params.put("Phone1", cartUserDetail.getPhone1());
        params.put("Phone2", cartUserDetail.getPhone2());
        params.put("Organization", cartUserDetail.getOrganixation());
        params.put("Address1", cartUserDetail.getUserAddress());
        params.put("Address2", cartUserDetail.getDetailAddress());
        params.put("PaymentOption", "1");
        params.put("PaymentMethodId", cartUserDetail.getPayment());
        // Any type other than PICKUP is sent as DELIVERY. The shipping address id below, however,
        // is a real id only for HOMEDELIVERY; every other type sends "0" there.
        params.put("DeliveryType", (mOrderType == OrderType.PICKUP ? "PICKUP" : "DELIVERY"));
        params.put("OrderId", 0 + "");
        params.put("VendorId", mRestaurant.getRestaurantId());
        params.put("ShippingAddressId", (mOrderType == OrderType.HOMEDELIVERY ? cartUserDetail.getShippingAddressID() : 0 + ""));
        params.put("BillingAddressId", 0 + "");
        params.put("OrderNote", cartUserDetail.getComment());

        // getTimevalue must not be null. ASAP in any letter case is sent as the literal ASAP. Any
        // other value is joined to getYearDate with a single space to form the delivery date and
        // time.
        if (cartUserDetail.getTimevalue().equalsIgnoreCase("ASAP"))
            params.put("DeliveryDateTime", "ASAP");
        else {
            params.put("DeliveryDateTime", cartUserDetail.getYearDate() + " " + cartUserDetail.getTimevalue());
        }
        params.put("CustomerIp", Util.getInetAddress(mContext));
        params.put("LocationLat", Double.valueOf(cartUserDetail.getLatitude()));
        params.put("LocationLng", Double.valueOf(cartUserDetail.getLongitude()));

        params.put("DeliveryCharge", deliveryCharges);
        params.put("Platform", "Android");
        params.put("Coupon", cartUserDetail.getCoupon());
        params.put("Reward", cartUserDetail.getReward());
        params.put("AppVersion", "3.6.8");
        params.put("Distance", mRestaurant.getDistance());

        // Sent as true only when both the recurring start and end dates are set. If only one is
        // set, the flag is false, but that date is still sent below.
        params.put("IsRecurringOrder", (cartUserDetail.getStartDate() != null &&
            cartUserDetail.getEndDate() != null));
        params.put("RecurringStartDate", cartUserDetail.getStartDate());
        params.put("RecurringEndDate", cartUserDetail.getEndDate());
        params.put("RecurringDaysOfWeek", cartUserDetail.getDeliverydays());

        FoodManduRestClient.post("Checkout/Validate", params, new AsyncHttpResponseHandler() {
            @Override
            public void onServiceUnavailable(String responseBody) {
                mrequestValidateListener.onServiceUnavailable(responseBody);
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                mrequestValidateListener.onSuccess();
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                // The shared progress dialog is dismissed here before the listener is notified;
                // the success path does not dismiss it.
                Util.dismissProgressDialog();
                mrequestValidateListener.onFailure();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public interface RequestValidateListener {
        void onSuccess();

        void onFailure();

        void onServiceUnavailable(String responseBody);
    }
}
