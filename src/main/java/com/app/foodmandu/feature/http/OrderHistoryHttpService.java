/*
 * Fetches a user's order data from the REST API through FoodManduRestClient and turns the JSON
 * replies into model objects for listeners. The data covers the vendors the user has ordered from,
 * a paged and filtered order list, and the full detail of one order; the class also posts bookmark
 * changes. Each public request method builds a path, registers an anonymous response handler and
 * returns at once, so results arrive later in onSuccess, onFailure or onServiceUnavailable. The
 * detail reply is split across the private parse helpers, each of which catches its own exceptions
 * and yields null or a partial list. Progress dialogs opened through Util are closed in those
 * callbacks, and mCurrentPage, isFromGcm and the listener fields are shared between a request and
 * its callbacks.
 */
package com.app.foodmandu.feature.http;

import android.content.Context;
import android.graphics.Color;

import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.enums.OrderStatus;
import com.app.foodmandu.feature.shared.requestParams.BookmarkOrderRP;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.OrderHistory;
import com.app.foodmandu.model.RangeCalendar;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.ShoppingCartTotals;
import com.app.foodmandu.model.event.OrderDetailEvent;
import com.app.foodmandu.model.listener.HistoryDetailsListener;
import com.app.foodmandu.model.listener.OrderHistoryHttpServiceListener;
import com.app.foodmandu.model.listener.OrderHistoryListener;
import com.app.foodmandu.model.listener.VendorNameHistoryListener;
import com.app.foodmandu.model.orderHistoryDetail.CancelOrder;
import com.app.foodmandu.model.orderHistoryDetail.CancelTip;
import com.app.foodmandu.model.orderHistoryDetail.CustomerSupport;
import com.app.foodmandu.model.orderHistoryDetail.DeliveryBoy;
import com.app.foodmandu.model.orderHistoryDetail.OrderCancelOptions;
import com.app.foodmandu.model.orderHistoryDetail.OrderStatusMain;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.progresswheel.LoadProgressWheel;
import com.app.foodmandu.util.responseHandler.EmptyResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance can issue several requests, but they all share the fields below, so a later call
 * can change what an earlier request's callbacks read.
 */
public class OrderHistoryHttpService {

    /**
     * Used for string resources and as the host for Util's progress and error dialogs.
     */
    private Context mContext;
    /**
     * Set by getHttpOrderHistory and read again inside its callbacks, so the page number handed to
     * the listener is whatever the field holds when the reply arrives.
     */
    private int mCurrentPage;
    /**
     * Public and assigned from outside. It must be set before getOrderHistoryDetail runs, because
     * that request's callbacks call it directly with no null check.
     */
    public HistoryDetailsListener mHistoryDetailsListener;
    /**
     * Starts false. When true, a detail reply is reduced to the parsed order alone and sent to
     * mOrderHistoryHttpServiceListener; items, totals and the other sections are skipped.
     */
    private boolean isFromGcm = false;
    /**
     * Checked for null in the detail request's onFinish, so that request works whether or not a
     * refresh wheel is attached.
     */
    private LoadProgressWheel mLoadProgressWheel;
    private boolean supportSwipeToRefresh = false;
    private OrderHistoryHttpServiceListener mOrderHistoryHttpServiceListener;

    public OrderHistoryHttpService(Context context) {
        mContext = context;
    }

    /**
     * Flips the flag rather than setting it, so two calls leave it where it started.
     */
    public void setSwipeToRefresh() {
        this.supportSwipeToRefresh = !supportSwipeToRefresh;
    }

    /**
     * Shows a blocking progress dialog, and onFinish always closes it. The listener gets either
     * the vendor list or null with a message, never both.
     */
    public void getPreviouslyOrderVendorList(final VendorNameHistoryListener vendorNameHistoryListener) {
        Util.showProgressDialog("", mContext);
        FoodManduRestClient.get("user/PreviouslyOrderedVendors", new com.app.foodmandu.apiInterface.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] response) {
                List<Restaurant> vendorList = new ArrayList<>();
                // The synthetic "All" entry with id "0" always comes first, so an empty reply
                // still yields one item; a reply with two vendors yields three.
                vendorList.add(new Restaurant("0", "All", ""));


                String res = new String(response);
                try {
                    JSONArray jsonArray = new JSONArray(res);
                    int len = jsonArray.length();

                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String vendorId = jsonObject.getString("VendorId");
                            String vendorName = jsonObject.getString("VendorName");
                            String VendorAddress = jsonObject.getString("Address");
                            vendorList.add(new Restaurant(vendorId, vendorName, VendorAddress));
                        }
                    }

                    vendorNameHistoryListener.setVendorHistoryList(vendorList, statusCode, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    vendorNameHistoryListener.setVendorHistoryList(null, statusCode, e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, String response, Throwable error) {
                // A null body is treated as no connection. Otherwise the server's "Message" field
                // is used, and a body that is not JSON is passed through as the message itself.
                if (response == null) {
                    vendorNameHistoryListener.setVendorHistoryList(null, statusCode, mContext.getString(R.string.errorNoConnection));
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        vendorNameHistoryListener.setVendorHistoryList(null, statusCode, object.getString("Message"));
                    } catch (JSONException e) {
                        vendorNameHistoryListener.setVendorHistoryList(null, statusCode, response);
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onServiceUnavailable(String message) {
                vendorNameHistoryListener.onServiceUnavailable(message);
            }

            @Override
            public void onFinish() {
                Util.dismissProgressDialog();
            }
        });
    }


    /**
     * Unlike the other requests, this one opens no dialog. It closes the Util dialog on errors and
     * the refresh wheel in onFinish, so the caller is expected to have opened whichever it uses.
     */
    public void getOrderHistoryDetail(String orderId) {

        FoodManduRestClient.get("order/OrderDetailWithTipCancel/" + orderId, new com.app.foodmandu.apiInterface.AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] response) {

                try {
                    String res = new String(response);

                    JSONObject jsonObject = new JSONObject(res);
                    JSONObject orderObject = jsonObject.getJSONObject("order");
                    // The helper returns null when OrderFeedbackId is missing or not an int. In
                    // the isFromGcm branch that null reaches setOrderView unchanged.
                    OrderHistory orderHistory = parseVendorUserJsonObject(orderObject);

                    if (isFromGcm) {
                        mOrderHistoryHttpServiceListener.setOrderView(orderHistory, statusCode);
                    } else {
                        // "shoppingCartItems", "totals", "cancelOrder" and "customerSupport" are
                        // read with get*, so a missing key throws and the whole detail goes to
                        // onError.
                        JSONArray foodArray = jsonObject.getJSONArray("shoppingCartItems");
                        // The helper reads orderHistory.getVAT(), so a null order throws here and
                        // ends in the catch below.
                        List<Food> shoppingCartList = parseFoodItemJsonArray(foodArray, orderHistory);

                        JSONArray tatalArray = jsonObject.getJSONArray("totals");
                        List<ShoppingCartTotals> shoppingCartTotalsList = getShoppingCartTotals(tatalArray);

                        // "orderStatus" and "cancelTip" are optional. optJSONObject gives null for
                        // an absent key, and the helpers then return a null section instead of
                        // failing the whole detail.
                        OrderStatusMain mOrderStatusMain = parseOrderStatusMain(jsonObject.optJSONObject("orderStatus"));
                        CancelOrder mCancelOrder = parseCancelOrder(jsonObject.getJSONObject("cancelOrder"));

                        CustomerSupport mCustomerSupport = parseCustomerSupport(jsonObject.getJSONObject("customerSupport"));
                        CancelTip mCancelTip = parseCancelTip(jsonObject.optJSONObject("cancelTip"));

                        mHistoryDetailsListener.setHistoryDetailsData(orderHistory, shoppingCartList, shoppingCartTotalsList, mOrderStatusMain, mCancelOrder, mCustomerSupport, mCancelTip);
                    }
                } catch (Exception e) {

                    // Both listeners are told on a parse failure: the GCM listener gets a null
                    // order first, then mHistoryDetailsListener.onError runs regardless of the
                    // flag.
                    Util.dismissProgressDialog();
                    e.printStackTrace();
                    if (isFromGcm) {
                        mOrderHistoryHttpServiceListener.setOrderView(null, statusCode);
                    }

                    mHistoryDetailsListener.onError();
                }

            }

            @Override
            public void onFailure(int statusCode, String response, Throwable error) {
                // Shows the error as a dialog, using the same null, "Message" and raw-body rules
                // as the vendor list, and then notifies the listeners just as the parse failure
                // does.
                Util.dismissProgressDialog();

                if (response == null) {
                    Util.errorsDialog(mContext, mContext.getString(R.string.errorNoConnection));
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        Util.errorsDialog(mContext, object.getString("Message"));
                    } catch (JSONException e) {
                        Util.errorsDialog(mContext, response);
                        e.printStackTrace();
                    }
                }

                if (isFromGcm) {
                    mOrderHistoryHttpServiceListener.setOrderView(null, statusCode);
                }
                mHistoryDetailsListener.onError();
            }

            @Override
            public void onServiceUnavailable(String message) {
                mHistoryDetailsListener.onServiceUnavailable(message);
            }

            @Override
            public void onFinish() {
                if (mLoadProgressWheel != null) {
                    mLoadProgressWheel.dismissRefreshDialog();
                }
            }
        });
    }

    /**
     * RowId, Label and Value are required, while Code and Description fall back to "". On an error
     * the rows parsed so far are kept: if the third row lacks Label, two rows come back.
     */
    private List<ShoppingCartTotals> getShoppingCartTotals(JSONArray jsonArray) {
        List<ShoppingCartTotals> totalsList = new ArrayList<>();
        try {
            int len = jsonArray.length();
            if (len > 0) {
                for (int i = 0; i < len; i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    int rowId = jsonObject.getInt("RowId");
                    String label = jsonObject.getString("Label");
                    String value = jsonObject.getString("Value");
                    String code = jsonObject.optString("Code");
                    String description = jsonObject.optString("Description");

                    ShoppingCartTotals shoppingCartTotals = new ShoppingCartTotals(rowId, label, value, code, description);

                    totalsList.add(shoppingCartTotals);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalsList;
    }

    /**
     * VAT is checked once for the order. "13" gives true and "0" gives false. An empty or
     * non-numeric VAT throws NumberFormatException before the try, and the exception goes to the
     * caller's catch.
     */
    private List<Food> parseFoodItemJsonArray(JSONArray foodArray, OrderHistory mOrderHistory) {
        boolean isVat = (Float.parseFloat(mOrderHistory.getVAT()) > 0);
        List<Food> foodlist = new ArrayList<>();

        try {
            int len = foodArray.length();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = foodArray.getJSONObject(i);

                    String productId = jsonObject.getString("productId");
                    String name = jsonObject.getString("name");
                    String price = jsonObject.getString("price");
                    // Quantity arrives as a string and is parsed as a float, so a value such as
                    // "1.5" is kept. A productId that is not an integer stops the loop, and only
                    // the items before it are returned.
                    float quantity = Float.parseFloat(jsonObject.getString("quantity"));
                    String description = jsonObject.getString("description");
                    String amount = jsonObject.getString("amount");
                    String attributesXml = jsonObject.getString("attributesXml");
                    int foodId = Integer.parseInt(productId);
                    double mPrice = Double.parseDouble(price);
                    double mAmount = Double.parseDouble(amount);
                    // Every item is tagged with the order's vendor id, since the item JSON carries
                    // none of its own.
                    String vendorId = mOrderHistory.getVendorId();


                    foodlist.add(new Food(foodId, name, mPrice, description, false, quantity, attributesXml, mAmount, isVat, "", vendorId, 0));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return foodlist;
    }

    /**
     * optString gives "" and optBoolean gives false for absent keys. OrderFeedbackId is the one
     * required field, and without it the whole method returns null.
     */
    private OrderHistory parseVendorUserJsonObject(JSONObject jsonObject) {

        try {

            String userName = jsonObject.optString("UserName");
            String firstName = jsonObject.optString("FirstName");
            String lastName = jsonObject.optString("LastName");
            String organization = jsonObject.optString("Organization");
            String userEmail = jsonObject.optString("UserEmail");
            String phone = jsonObject.optString("PhoneNumber1");
            String vendorId = jsonObject.optString("VendorId");
            String VendorServiceCharge = jsonObject.optString("VendorServiceCharge");
            String VendorMinimumOrderAmount = jsonObject.optString("VendorMinimumOrderAmount");
            String VAT = jsonObject.optString("VAT");
            String deliveryAddress = jsonObject.optString("DeliveryAddress");
            String paymentStatus = jsonObject.optString("PaymentStatus");
            String paymentMethod = jsonObject.optString("PaymentMethod");
            String mCancellationReason = jsonObject.optString("CancellationReason");
            boolean mAllowCancellation = jsonObject.optBoolean("AllowCancellation");
            boolean mShowRiderSection = jsonObject.optBoolean("ShowRiderSection");
            String mOrderSubTotal = jsonObject.optString("OrderSubTotal");
            String mOrderDiscount = jsonObject.optString("OrderDiscount");
            String mOrderSubTotalAfterDiscount = jsonObject.optString("OrderSubTotalAfterDiscount");
            String mOrderServiceCharge = jsonObject.optString("OrderServiceCharge");
            String mOrderSubTotalAfterServiceCharge = jsonObject.optString("OrderSubTotalAfterServiceCharge");
            String mOrderTax = jsonObject.optString("OrderTax");
            String mOrderTotalAfterTax = jsonObject.optString("OrderTotalAfterTax");
            String mOrderDeliveryCharge = jsonObject.optString("OrderDeliveryCharge");
            String mOrderCashBack = jsonObject.optString("OrderCashBack");
            String mOrderNote = jsonObject.optString("OrderNote");
            String mCustomerIp = jsonObject.optString("CustomerIp");
            String DeliveryBoyName = jsonObject.optString("DeliveryBoyName");
            String orderId = jsonObject.optString("OrderId");
            String orderNumber = jsonObject.optString("OrderNumber");
            String orderStatus = jsonObject.optString("OrderStatus");
            String orderDate = jsonObject.optString("OrderDate");
            String orderTotal = jsonObject.optString("OrderTotal");
            String vendorName = jsonObject.optString("VendorName");
            String VendorAddress = jsonObject.optString("VendorAddress");
            String deliveryType = jsonObject.optString("DeliveryType");
            String deliveryDateTime = jsonObject.optString("DeliveryDateTime");
            String IsRecurringOrder = jsonObject.optString("IsRecurringOrder");
            String RecurringStartDate = jsonObject.optString("RecurringStartDate");
            String RecurringEndDate = jsonObject.optString("RecurringEndDate");
            String RecurringTime = jsonObject.optString("RecurringTime");
            String RecurringDaysOfWeek = jsonObject.optString("RecurringDaysOfWeek");
            // optString turns a JSON null into the text "null", so that case is replaced with ""
            // and any other value is read again unchanged.
            RecurringDaysOfWeek = RecurringDaysOfWeek.equals("null") ? "" : jsonObject.optString("RecurringDaysOfWeek");
            int orderFeedbackId = jsonObject.getInt("OrderFeedbackId");
            boolean bookMark = jsonObject.optBoolean("BookMarked");
            boolean showReorderButton = jsonObject.optBoolean("ShowReorderButton");
            // optDouble yields NaN when FeedbackScore is absent, not 0.
            double feedbackScore = jsonObject.optDouble("FeedbackScore");

            return new OrderHistory(userName, firstName, lastName, organization, userEmail, phone, vendorId, VendorServiceCharge, VendorMinimumOrderAmount, VAT, deliveryAddress, paymentStatus, paymentMethod, mCancellationReason, mAllowCancellation, mShowRiderSection, mOrderSubTotal, mOrderDiscount,
                    mOrderSubTotalAfterDiscount, mOrderServiceCharge, mOrderSubTotalAfterServiceCharge, mOrderTax, mOrderTotalAfterTax, mOrderDeliveryCharge, mOrderCashBack, mOrderNote, mCustomerIp, DeliveryBoyName, orderId, orderNumber, orderStatus, orderDate, orderTotal, vendorName, VendorAddress,
                    deliveryType, deliveryDateTime, orderFeedbackId, IsRecurringOrder, RecurringStartDate, RecurringEndDate, RecurringTime, RecurringDaysOfWeek, bookMark, showReorderButton, feedbackScore);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null input or a missing "deliveryBoy" throws inside the try, so the whole status comes
     * back null. A missing "phone" array only leaves the phone list empty.
     */
    private OrderStatusMain parseOrderStatusMain(JSONObject statusMainObject) {

        try {
            JSONObject deliveryBoyObj = statusMainObject.optJSONObject("deliveryBoy");
            JSONArray phoneArray = deliveryBoyObj.optJSONArray("phone");
            List<String> phoneList = new ArrayList<>();

            if (phoneArray != null) {
                for (int index = 0; index < phoneArray.length(); index++) {
                    String phone = phoneArray.getString(index);
                    phoneList.add(phone);
                }
            }

            DeliveryBoy mDeliveryBoy =
                    new DeliveryBoy(deliveryBoyObj.optString("id"), deliveryBoyObj.optString("name"),
                            deliveryBoyObj.optString("details"), phoneList, deliveryBoyObj.optString("image"),
                            deliveryBoyObj.optBoolean("trackRiderAvailable"), deliveryBoyObj.optBoolean("callRiderAvailable"));

            return new OrderStatusMain(statusMainObject.optString("title"), statusMainObject.optString("status"),
                    statusMainObject.optLong("cancellationReasonId"), statusMainObject.optString("CancellationReason"),
                    statusMainObject.optString("statusImage"), mDeliveryBoy);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The caller passes a non-null object. A missing "cancelOptions" array makes length() throw
     * inside the try, so the method returns null.
     */
    private CancelOrder parseCancelOrder(JSONObject cancelOrderObject) {
        JSONArray cancelOptionArray = cancelOrderObject.optJSONArray("cancelOptions");
        List<OrderCancelOptions> cancelOptionsList = new ArrayList<>();

        try {
            for (int index = 0; index < cancelOptionArray.length(); index++) {
                JSONObject mJsonObject = cancelOptionArray.getJSONObject(index);

                OrderCancelOptions mOrderCancelOptions = new OrderCancelOptions(mJsonObject.optInt("id"), mJsonObject.optString("title"));
                cancelOptionsList.add(mOrderCancelOptions);
            }

            // "title" and "allowOtherOption" are read strictly, so either one missing makes the
            // result null even when the options parsed.
            return new CancelOrder(cancelOrderObject.getString("title"), cancelOrderObject.getBoolean("allowOtherOption"), cancelOptionsList);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * The "phone" array is required here, unlike the rider's phones, so without it the whole
     * support section is null.
     */
    private CustomerSupport parseCustomerSupport(JSONObject customerSupportObject) {
        try {

            JSONArray customerSupportPhoneArray = customerSupportObject.getJSONArray("phone");
            List<String> customerSupportPhoneList = new ArrayList<>();

            for (int index = 0; index < customerSupportPhoneArray.length(); index++) {
                customerSupportPhoneList.add(customerSupportPhoneArray.getString(index));
            }

            return new CustomerSupport(customerSupportObject.optString("title"), customerSupportObject.optBoolean("showChatOption"), customerSupportPhoneList);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Receives null when "cancelTip" is absent; the call then throws inside the try and null is
     * returned.
     */
    private CancelTip parseCancelTip(JSONObject cancelTipObject) {
        try {
            return new CancelTip(cancelTipObject.optBoolean("canCancelTip"), cancelTipObject.optString("cancelTipAlertMsg"));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * HistoryType is always sent as 0. historyType only decides the dialog handling and is echoed
     * back to the listener. For example, page 2, vendor "15", pageSize 10 and bookMark 1 give
     * "user/Orders?HistoryType=0&PageNumber=2&VendorId=15&PageSize=10&Bookmark=1".
     */
    public void getHttpOrderHistory(int currentPage, final OrderStatus historyType,
                                    Restaurant vendor, RangeCalendar date, int pageSize,
                                    final OrderHistoryListener orderHistoryListener, int bookMark) {

        mCurrentPage = currentPage;

        // Only the first page of a PENDING load shows a dialog, so later pages load without
        // blocking the screen.
        if (mCurrentPage == 1) {
            if (historyType == OrderStatus.PENDING) {
                Util.showProgressDialog("", mContext);
            }
        }

        String url = "user/Orders?HistoryType=0&PageNumber=" + mCurrentPage;

        if (vendor != null) {
            // The vendor id is parsed as an int before it goes into the URL. The "All" entry adds
            // VendorId=0, and a non-numeric id throws here before any request is sent.
            url += "&VendorId=" + Integer.parseInt(vendor.getRestaurantId());
        }
        if (date != null) {
            // The dates are appended exactly as the RangeCalendar getters return them.
            url += "&DateFrom=" + date.getFromDate() + "&DateTo=" + date.getToDate();
        }
        // Zero means no PageSize parameter is sent, and the server's default applies.
        if (pageSize != 0) {
            url += "&PageSize=" + pageSize;
        }

        url += "&Bookmark=" + bookMark;

        // The request is registered under a fixed tag name, shared by every order-history page
        // request.
        FoodManduRestClient.getWithTag(url, "orderHistoryRequest", new com.app.foodmandu.apiInterface.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] response) {
                List<OrderHistory> orderHistoryList = new ArrayList<>();
                try {

                    String res = new String(response);

                    JSONObject mainJsonObject = new JSONObject(res);
                    JSONArray jsonArray = mainJsonObject.getJSONArray("OrderResult");

                    int len = jsonArray.length();

                    if (len > 0) {
                        for (int i = 0; i < len; i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            int rowNo = jsonObject.optInt("RowNo");
                            String orderId = jsonObject.getString("OrderId");
                            String orderNumber = jsonObject.getString("OrderNumber");
                            String shippingAddressId = jsonObject.getString("ShippingAddressId");
                            String userId = jsonObject.getString("UserId");
                            String userName = jsonObject.getString("UserName");
                            String vendorId = jsonObject.getString("VendorId");
                            // Only VendorName and VendorAddress may be absent. Every other key
                            // uses get*, so one incomplete order aborts the page with a
                            // JSONException.
                            String vendorName = jsonObject.optString("VendorName", "");
                            String vendorAddress = jsonObject.optString("VendorAddress", "");
                            String orderTotal = jsonObject.getString("OrderTotal");
                            String orderDate = jsonObject.getString("OrderDate");
                            String paymentMethod = jsonObject.getString("PaymentMethod");
                            String paymentStatus = jsonObject.getString("PaymentStatus");
                            String orderStatus = jsonObject.getString("OrderStatus");
                            String deliveryType = jsonObject.getString("DeliveryType");
                            String deliveryDateTime = jsonObject.getString("DeliveryDateTime");
                            String DeliveryBoyId = jsonObject.getString("DeliveryBoyId");
                            String IsRecurringOrder = jsonObject.getString("IsRecurringOrder");
                            boolean bookMark = jsonObject.optBoolean("BookMarked", false);
                            double feedbackScore = jsonObject.optDouble("FeedbackScore");


                            // Each order gets a random opaque colour, chosen again on every load,
                            // so the colours differ between refreshes.
                            Random random = new Random();
                            int color = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
                            OrderHistory orderHistory = new OrderHistory(rowNo, orderId, orderNumber, shippingAddressId, userId, userName, vendorId, vendorName, vendorAddress, orderTotal, orderDate, paymentMethod, paymentStatus, orderStatus, deliveryType, deliveryDateTime, DeliveryBoyId, color, IsRecurringOrder, bookMark, feedbackScore);
                            orderHistoryList.add(orderHistory);

                        }
                    }
                    // Reached only when every order parsed, so the listener is called once.
                    orderHistoryListener.setOrderHistoryList(mCurrentPage, orderHistoryList, statusCode, historyType, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // No completed-orders load follows an error, so the dialog is closed here.
                    Util.dismissProgressDialog();
                    // The error result uses page 0 rather than mCurrentPage.
                    orderHistoryListener.setOrderHistoryList(0, null, statusCode, historyType, e.getMessage());
                }

                // A first-page PENDING load keeps its dialog open after success. Only a
                // non-PENDING first page closes the dialog here, even though it never opened one.
                if (mCurrentPage == 1 && historyType != OrderStatus.PENDING) {
                    Util.dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable error) {
                if (response == null) {
                    orderHistoryListener.setOrderHistoryList(mCurrentPage, null, statusCode, historyType, mContext.getString(R.string.errorNoConnection));
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        orderHistoryListener.setOrderHistoryList(mCurrentPage, null, statusCode, historyType, object.getString("Message"));
                    } catch (JSONException e) {
                        orderHistoryListener.setOrderHistoryList(mCurrentPage, null, statusCode, historyType, response);
                        e.printStackTrace();
                    }

                }

                // On failure, any first-page load closes the dialog, whatever its history type.
                if (mCurrentPage == 1) {
                    Util.dismissProgressDialog();
                }
            }

            @Override
            public void onServiceUnavailable(String message) {
                orderHistoryListener.onServiceUnavailable(message);
            }

            // Left empty, so all dialog handling for this request happens in onSuccess and
            // onFailure.
            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * Sends the request without feedback, using the shared EmptyResponseHandler, so the caller
     * learns nothing about the result.
     */
    public void doOrderBookmark(boolean bookmarkType, String orderId) {
        FoodManduRestClient.post("order/bookmark ", BookmarkOrderRP.INSTANCE.getBookmarkParams(bookmarkType, orderId), EmptyResponseHandler.INSTANCE.responseHandler());
    }

    /**
     * Same request, but a success posts an OrderDetailEvent on the default EventBus so that
     * subscribers can reload. A failure posts nothing.
     */
    public void doOrderBookmarkWithEvent(boolean bookmarkType, String orderId) {
        FoodManduRestClient.post("order/bookmark ", BookmarkOrderRP.INSTANCE.getBookmarkParams(bookmarkType, orderId), new com.app.foodmandu.apiInterface.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] response) {
                EventBus.getDefault().post(new OrderDetailEvent());
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable error) {

            }

            @Override
            public void onServiceUnavailable(String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
