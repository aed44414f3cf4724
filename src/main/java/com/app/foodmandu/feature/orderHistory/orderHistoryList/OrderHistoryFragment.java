/*
 * Shows a paged list of past orders with pull-to-refresh, a bookmark toggle, a filter screen and
 * endless scrolling. Every reload goes through initOrderHistoryHttpService, which empties the list
 * and requests PENDING orders. When that reply reaches setOrderHistoryList, it requests page 1 of
 * COMPLETED orders, and setPastOrdersAdapter appends that page and later pages on the
 * RecyclerView's message queue. The scroll callback raises mCurrentPagePastOrders and adds a null
 * placeholder row before it fetches the next page. The response handler removes that row, and it
 * steps the page back when a page comes back empty.
 */
package com.app.foodmandu.feature.orderHistory.orderHistoryList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.foodmandu.R;
import com.app.foodmandu.enums.OrderStatus;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.feedback.FeedbackActivity;
import com.app.foodmandu.feature.http.OrderHistoryHttpService;
import com.app.foodmandu.feature.orderHistory.orderHistoryDetail.OrderHistoryDetailFragment;
import com.app.foodmandu.feature.orderHistory.orderHistoryList.filter.OrderHistoryFilterActivity;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.model.OrderHistory;
import com.app.foodmandu.model.RangeCalendar;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.event.OrderDetailEvent;
import com.app.foodmandu.model.listener.OnOrderListClickListener;
import com.app.foodmandu.model.listener.OrderHistoryListener;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.customView.EndlessNestedScrollViewScrollListener;
import com.app.foodmandu.util.customView.HorizontalDividerItemDecoration;
import com.app.foodmandu.util.progresswheel.LoadProgressWheel;
import com.app.foodmandu.util.routes.Routes;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class OrderHistoryFragment extends MasterFragment implements OrderHistoryListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page size sent with every COMPLETED request; the first PENDING request sends 0 instead.
     */
    private static final int pageSize = 20;
    @BindView(R.id.pull_to_refresh)
    SwipeRefreshLayout swipeToRefresh;
    @BindView(R.id.recyclerView_past_orders)
    RecyclerView recyclerViewPastOrders;
    @BindView(R.id.lbl_past_orders)
    TextView lblPastOrders;
    @BindView(R.id.txt_empty)
    TextView txtEmpty;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    /**
     * The adapter is built on this same list instance, so rows are added here and then notified;
     * while a next page loads it may end with one null row.
     */
    private ArrayList<OrderHistory> orderHistoriesPast = new ArrayList<>();
    /**
     * Stays null until the first COMPLETED reply, because setPastOrdersAdapter creates it lazily;
     * initAdapters therefore attaches null.
     */
    private OrderHistoryAdapter mOrderHistoryPastAdapter;
    /**
     * Row callbacks arrive with positions that must be valid indexes into orderHistoriesPast.
     */
    private final OnOrderListClickListener listener = new OnOrderListClickListener() {
        @Override
        public void onRatedOrderClick(int position) {
            // feedbackId is 1 for an order already rated and 0 for one still to rate; both go to
            // FeedbackActivity as extras.
            navigateToFeedback(orderHistoriesPast.get(position).getOrderId(), 1);
        }

        @Override
        public void onRateOrderClick(int position) {
            navigateToFeedback(orderHistoriesPast.get(position).getOrderId(), 0);
        }

        @Override
        public void onItemClick(int position, @Nullable OrderStatus
                orderStatus, @Nullable String orderId) {
            // Pushes the detail screen with the row's status and id, passing -1 as the third
            // argument.
            Routes.INSTANCE.addFragment((AppCompatActivity) getActivity(),
                    OrderHistoryDetailFragment.newInstance(orderStatus, orderId,
                            -1), "ORDER_HISTORY_DETAIL_FRAGMENT");
        }

        @Override
        public void onBookmarkClick(int position) {
            processBookmarkClick(position);
        }


    };

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter<>();
    }

    /**
     * Updates the row before the request is sent, so the new bookmark state shows at once.
     */
    private void processBookmarkClick(int position) {

        // Guards only against an empty list; the position must still lie inside it.
        if (orderHistoriesPast != null && !orderHistoriesPast.isEmpty()) {
            OrderHistory history = orderHistoriesPast.get(position);
            history.setBookmarked(!history.isBookmarked());
            history.setBookMarkId(!history.isBookmarked() ? 1 : 0);
            mOrderHistoryPastAdapter.notifyItemChanged(position);
            mOrderHistoryHttpService.doOrderBookmark(history.isBookmarked(), history.getOrderId());
        }
    }

    private LoadProgressWheel strWheel;
    private OrderHistoryHttpService mOrderHistoryHttpService;
    private LinearLayoutManager mLayoutManagerPast;
    /**
     * Attached to nestedScrollView rather than the RecyclerView, because the outer view does the
     * scrolling.
     */
    private EndlessNestedScrollViewScrollCallback endlessParentScrollCallback;
    /**
     * 1-based page of COMPLETED orders. Every reload resets it to 1, and it is stepped back when a
     * later page returns nothing.
     */
    private int mCurrentPagePastOrders;
    /**
     * Set only by a RESULT_OK from the filter screen and cleared by resetAll; while it is set,
     * COMPLETED requests carry mRestaurant and the date range.
     */
    private boolean isFiltered;
    private Restaurant mRestaurant;
    @BindView(R.id.imgFilter)
    ImageView imgFilter;
    @BindView(R.id.imgBookMark)
    ImageView imgBookmark;
    @BindView(R.id.imgHome)
    ImageView imgHome;
    /**
     * Sent to the filter screen and read back from it, so that screen can reopen on the last
     * choice.
     */
    private int selectedPosition = 0;
    @BindView(R.id.txvTitleBar)
    TextView txvTitleBar;
    private String startDate = "";
    private String endDate = "";
    /**
     * Sent as 1 or 0 with every request through getBookmarkValue.
     */
    private boolean isBookmarkOn = false;
    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_order_history_fragment_new, container, false);
        ButterKnife.bind(this, rootView);
        strWheel = new LoadProgressWheel(swipeToRefresh, getContext());
        swipeToRefresh.setOnRefreshListener(this);

        // initAdapters must run before initCallback, because the scroll callback takes
        // mLayoutManagerPast and keeps it.
        initAdapters();
        initCallback();
        initOrderHistoryHttpService(null);
        nestedScrollView.setOnScrollChangeListener(endlessParentScrollCallback);
        return rootView;
    }

    private void showFragToolBar() {
        txvTitleBar.setText(getString(R.string.txtOrderHistory));
        imgHome.setVisibility(View.VISIBLE);
        imgHome.setOnClickListener(view -> getActivity().onBackPressed());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showFragToolBar();
        initClickListener();
    }

    private void initClickListener() {
        // Toggling bookmark mode also drops the restaurant filter and reloads from page 1.
        imgBookmark.setOnClickListener(view -> {
            isBookmarkOn = !isBookmarkOn;
            updateBookMark();
            resetAll();
        });

        imgFilter.setOnClickListener(view -> {
            // Request code 100 is the one onActivityResult checks.
            startActivityForResult(new Intent(getActivity(), OrderHistoryFilterActivity
                    .class).putExtra("selected_postion", selectedPosition), 100);
            if (getActivity() != null)
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_change);

        });

    }

    private void initCallback() {
        endlessParentScrollCallback = new EndlessNestedScrollViewScrollCallback(
                mLayoutManagerPast
        );
    }

    private int getBookmarkIcon() {
        return isBookmarkOn ? R.drawable.bg_bookmark_on : R.drawable.bg_bookmark;
    }

    /**
     * Every reload path (first view, refresh, bookmark toggle, filter result, detail event,
     * refreshList) runs this. The adapter is notified at once only when filtered; otherwise the
     * emptied list is redrawn by the notifyDataSetChanged that page 1 triggers.
     */
    private void initOrderHistoryHttpService(Restaurant restaurant) {
        mCurrentPagePastOrders = 1;
        setEmptyPast(true);
        orderHistoriesPast.clear();
        if (isFiltered && mOrderHistoryPastAdapter != null) {
            mOrderHistoryPastAdapter.notifyDataSetChanged();
        }
        mOrderHistoryHttpService = new OrderHistoryHttpService(getContext());
        mOrderHistoryHttpService.setSwipeToRefresh();
        // Page 1 with size 0. A RangeCalendar is sent only when a start or end date is set;
        // otherwise the range is null.
        mOrderHistoryHttpService.getHttpOrderHistory(1, OrderStatus.PENDING, restaurant,
                (startDate.isEmpty() && endDate.isEmpty()) ? null : new RangeCalendar(startDate, endDate),
                0, this, getBookmarkValue());
    }

    private void initAdapters() {
        mLayoutManagerPast = new LinearLayoutManager(getContext());
        recyclerViewPastOrders.setLayoutManager(mLayoutManagerPast);
        recyclerViewPastOrders.addItemDecoration(new HorizontalDividerItemDecoration(getContext(),
                R.drawable.horizontal_blank_line_divider));
        // Lets the outer NestedScrollView own scrolling, which is what drives paging.
        recyclerViewPastOrders.setNestedScrollingEnabled(false);
        recyclerViewPastOrders.setAdapter(mOrderHistoryPastAdapter);
    }

    private void setPastOrdersAdapter(OrderStatus orderStatus,
                                      ArrayList<OrderHistory> newOrderHistriesPast) {
        if (recyclerViewPastOrders != null) {
            // Posting defers the list change and its notifications to one later step on the UI
            // thread, after layout work that is already queued.
            recyclerViewPastOrders.post(new Runnable() {
                @Override
                public void run() {


                    // First reply ever: the adapter wraps orderHistoriesPast itself, so it needs
                    // no notify.
                    if (mOrderHistoryPastAdapter == null) {
                        orderHistoriesPast.addAll(newOrderHistriesPast);
                        mOrderHistoryPastAdapter = new OrderHistoryAdapter(getContext(),
                                orderHistoriesPast, orderStatus, listener);
                        recyclerViewPastOrders.setAdapter(mOrderHistoryPastAdapter);
                    } else if (orderHistoriesPast.contains(null)) {
                        // Assumes the null placeholder from onLoadMore is the last row; it is
                        // removed and notified before the new rows go in.
                        orderHistoriesPast.remove(orderHistoriesPast.size() - 1);
                        mOrderHistoryPastAdapter.notifyItemRemoved(orderHistoriesPast.size());
                        orderHistoriesPast.addAll(newOrderHistriesPast);
                        // Page 1 replaces the content, so the whole list is refreshed; later pages
                        // insert at the old end. Example: 20 rows plus 20 new rows gives an insert
                        // starting at 20 with a count of 20.
                        if (mCurrentPagePastOrders == 1)
                            mOrderHistoryPastAdapter.notifyDataSetChanged();
                        else
                            mOrderHistoryPastAdapter.notifyItemRangeInserted(orderHistoriesPast.size() - newOrderHistriesPast.size(), newOrderHistriesPast.size());
                    } else {
                        orderHistoriesPast.addAll(newOrderHistriesPast);
                        if (mCurrentPagePastOrders == 1)
                            mOrderHistoryPastAdapter.notifyDataSetChanged();
                        else
                            mOrderHistoryPastAdapter.notifyItemRangeInserted(orderHistoriesPast.size() - newOrderHistriesPast.size(), newOrderHistriesPast.size());
                    }


                    // Rows present shows the list and hides the empty text; no rows hides the list
                    // and shows the empty text.
                    if (orderHistoriesPast.size() > 0) {
                        setEmptyPast(false);
                        setEmptyTxt(false);
                    } else {
                        setEmptyPast(true);
                    }
                    if (orderHistoriesPast.size() < 1) {
                        setEmptyTxt(true);
                    }
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setOrderHistoryList(int requestId, List<OrderHistory>
            pastHistory, int status, OrderStatus orderStatus, String msg) {

        // A 401 ends handling here, before the loading flag or the placeholder row is touched.
        if (status == 401) {
            showSessionTimeOutDialog();
            return;
        }

        // The PENDING reply's items are never shown; its arrival only starts the COMPLETED page-1
        // request, with or without the filter values.
        if (pastHistory != null && orderStatus == OrderStatus.PENDING) {
            mCurrentPagePastOrders = 1;

            if (isFiltered) {

                {
                    Util.showProgressDialog("", getContext());
                    mOrderHistoryHttpService.getHttpOrderHistory(mCurrentPagePastOrders, OrderStatus
                            .COMPLETED, mRestaurant, (startDate.isEmpty() && endDate.isEmpty()) ? null : new RangeCalendar(startDate
                            , endDate), pageSize, this, getBookmarkValue());
                }
            } else {
                Util.showProgressDialog("", getContext());
                mOrderHistoryHttpService.getHttpOrderHistory(mCurrentPagePastOrders, OrderStatus
                        .COMPLETED, null, null, pageSize, this, getBookmarkValue());
            }
        } else if (pastHistory != null && orderStatus == OrderStatus.COMPLETED || orderStatus == OrderStatus.CANCELLED) {
            endlessParentScrollCallback.setLoading(false);
            int size = pastHistory.size();
            if (size == 0) {
                if (mCurrentPagePastOrders > 1) {
                    mCurrentPagePastOrders = mCurrentPagePastOrders - 1;
                }
            }
            // The cast requires the service to deliver an ArrayList.
            setPastOrdersAdapter(orderStatus, (ArrayList<OrderHistory>) pastHistory);
        } else {


            if (status == 400 && (pastHistory == null || pastHistory.size() == 0)) {

                // On an error for a COMPLETED or CANCELLED request, an empty list goes through
                // setPastOrdersAdapter so the placeholder row is removed, and the page is stepped
                // back before msg is shown.
                if (orderStatus == OrderStatus.COMPLETED || orderStatus == OrderStatus.CANCELLED) {
                    endlessParentScrollCallback.setLoading(false);
                    setPastOrdersAdapter(orderStatus, new ArrayList<OrderHistory>());
                    if (mCurrentPagePastOrders > 1) {
                        mCurrentPagePastOrders = mCurrentPagePastOrders - 1;
                    }

                }


                Util.errorsDialog(getContext(), msg);
            } else {
                // Any other failure gets the same list cleanup and then shows msg.
                if (orderStatus == OrderStatus.COMPLETED || orderStatus == OrderStatus.CANCELLED) {
                    endlessParentScrollCallback.setLoading(false);
                    setPastOrdersAdapter(orderStatus, new ArrayList<OrderHistory>());
                    if (mCurrentPagePastOrders > 1) {
                        mCurrentPagePastOrders = mCurrentPagePastOrders - 1;
                    }
                }
                Util.errorsDialog(getContext(), msg);
            }
        }
    }

    @Override
    public void onServiceUnavailable(String errorMsg) {
        // Hands the message to MasterFragment's maintenance screen.
        navigateToMaintenanceMode(errorMsg);
    }


    /**
     * Works on the fragment's fields directly and ignores its own page argument in favour of
     * mCurrentPagePastOrders.
     */
    private class EndlessNestedScrollViewScrollCallback extends
            EndlessNestedScrollViewScrollListener {

        EndlessNestedScrollViewScrollCallback(RecyclerView.LayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // No paging happens until a page has put rows on screen.
            if (orderHistoriesPast.size() > 0) {
                mCurrentPagePastOrders++;

                // Placeholder row while the next page loads; removed when results arrive
                if (mOrderHistoryPastAdapter != null) {
                    orderHistoriesPast.add(null);
                    mOrderHistoryPastAdapter.notifyItemInserted(orderHistoriesPast.size() - 1);
                }
                // Later filtered pages repeat the restaurant and date range, so they match page 1.
                if (isFiltered) {
                    mOrderHistoryHttpService.getHttpOrderHistory(mCurrentPagePastOrders,
                            OrderStatus.COMPLETED, mRestaurant, (startDate.isEmpty() && endDate.isEmpty()) ? null : new RangeCalendar(startDate, endDate)
                            , pageSize, OrderHistoryFragment.this, getBookmarkValue());
                } else {
                    mOrderHistoryHttpService.getHttpOrderHistory(mCurrentPagePastOrders,
                            OrderStatus.COMPLETED, null, null, pageSize, OrderHistoryFragment.this, getBookmarkValue());
                }
            }
        }
    }

    private void setEmptyPast(boolean emptyPast) {
        // The label is hidden in both cases; only the list visibility follows the flag.
        lblPastOrders.setVisibility(View.GONE);
        recyclerViewPastOrders.setVisibility((!emptyPast ? View.VISIBLE : View.GONE));
    }

    private void setEmptyTxt(boolean emptyVal) {
        txtEmpty.setVisibility((!emptyVal ? View.GONE : View.VISIBLE));
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh also turns bookmark mode off and, through resetAll, clears the
        // restaurant filter.
        isBookmarkOn = false;
        updateBookMark();
        strWheel.dismissRefreshDialog();
        resetAll();
    }

    /**
     * Keeps startDate, endDate and selectedPosition. The PENDING request still sends a kept range,
     * while the COMPLETED requests do not, because isFiltered is now false.
     */
    private void resetAll() {
        recyclerViewPastOrders.setVisibility(View.VISIBLE);

        isFiltered = false;
        mRestaurant = null;
        initOrderHistoryHttpService(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so OrderDetailEvent reloads only while the
        // fragment is resumed.
        EventBus.getDefault().register(this);
        sendScreenName("Order History");
        if (isFirstLoad) {
            isFirstLoad = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK applies a filter, and then data must carry the restaurant, position and
        // date extras.
        if (requestCode == 100) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    isFiltered = true;
                    mRestaurant = (Restaurant) data.getSerializableExtra("restaurant_data");
                    selectedPosition = data.getExtras().getInt("selected_postion");
                    startDate = data.getExtras().getString("start_date");
                    endDate = data.getExtras().getString("end_date");
                    initOrderHistoryHttpService(mRestaurant);
                    break;
            }
        }
    }

    /**
     * Sends a null restaurant only with the PENDING request; COMPLETED requests still follow
     * isFiltered and mRestaurant.
     */
    void refreshList() {
        initOrderHistoryHttpService(null);
    }

    private void navigateToFeedback(String orderId, int feedbackId) {
        startActivity(new Intent(getContext(), FeedbackActivity.class)
                .putExtra("inter_order_id", orderId)
                .putExtra("inter_order_feedback_id", feedbackId)
        );
        if (getActivity() != null)
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_change);

    }


    private int getBookmarkValue() {
        return isBookmarkOn ? 1 : 0;
    }

    /**
     * Any OrderDetailEvent reloads the list from page 1.
     */
    @Subscribe
    public void onEvent(OrderDetailEvent event) {
        initOrderHistoryHttpService(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void updateBookMark() {
        imgBookmark.setImageResource(getBookmarkIcon());
    }


}
