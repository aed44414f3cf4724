/*
 * Shows the user's notification inbox as a paged list with pull-to-refresh and an empty-state
 * text. onViewCreated sets up the views, then callbacks, then asks for page 1. Each request goes
 * through getUserNotificationHttpService using the current pageNo, and results come back to
 * UserNotificationCallback, which appends them to the shared list through setAdaptor. When the
 * list scrolls near its end, onLoadMore raises pageNo, appends a null footer and requests the next
 * page; setAdaptor removes that footer when the page arrives. pageNo and isRefresh are shared by
 * the refresh path, the paging path and both response handlers.
 */
package com.app.foodmandu.feature.Notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.foodmandu.R;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.http.UserNotificationHttpService;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.model.UserNotificationDTO;
import com.app.foodmandu.model.listener.EmptyListener;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.customView.EndlessRecyclerViewScrollListener;
import com.app.foodmandu.util.customView.HorizontalDividerItemDecoration;
import com.app.foodmandu.util.progresswheel.LoadProgressWheel;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends MasterFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final int REQUEST_CODE = 777;

    RecyclerView mNotificationRecyclerView;
    NotificationAdapter mNotificationadapter;
    /**
     * The one list the adapter renders; a null entry at the end stands for the loading footer.
     */
    List<UserNotificationDTO> userNotificationDTOs = new ArrayList<>();


    private EmptyCallback emptyCallback;
    private UserNotificationCallback userNotificationCallback;
    private NotificationAdapter.NotificationClickListener userNotificationClickCallback;
    private EndlessRecyclerViewCallback endlessRecyclerViewCallback;
    /**
     * Set by onRefresh and cleared by both response handlers; on page 1 it picks the swipe spinner
     * instead of the modal progress dialog.
     */
    private boolean isRefresh;

    private LoadProgressWheel mLoadProgressWheel;
    private TextView txtEmpty;

    private LinearLayoutManager mLayoutManager;

    /**
     * Next page to request, starting at 1; onLoadMore raises it, onRefresh resets it and the error
     * handler overwrites it.
     */
    private int pageNo = 1;
    private static final int PAGE_SIZE = 20;
    private View view;

    @BindView(R.id.txv_title_bar)
    TextView txvTitleBar;

    @BindView(R.id.img_home)
    ImageView imgHome;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        // Fills txvTitleBar and imgHome; the inflated view is also kept in the view field for the
        // later init lookups.
        ButterKnife.bind(this, view);
        return view;
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter();
    }


    private void showFragToolBar() {
        txvTitleBar.setText("Inbox");
        imgHome.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showFragToolBar();
        initSwipeToRefresh();
        initEmptyText();
        // Must run before initCallback, which builds the scroll callback with mLayoutManager and
        // would otherwise get null.
        initrecyclerview();
        initCallback();
        // The first request has pageNo 1 and isRefresh false, so the modal progress dialog is
        // shown.
        getUserNotificationHttpService();
    }

    private void initEmptyText() {
        txtEmpty = (TextView) view.findViewById(R.id.txt_empty);
    }

    private void initSwipeToRefresh() {
        SwipeRefreshLayout mSwipeRefreshLayout = view.findViewById(R.id.pull_to_refresh);
        mLoadProgressWheel = new LoadProgressWheel(mSwipeRefreshLayout, getContext());
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initCallback() {
        userNotificationCallback = new UserNotificationCallback();
        emptyCallback = new EmptyCallback();
        userNotificationClickCallback = new UserNotificationClickCallback();
        endlessRecyclerViewCallback = new EndlessRecyclerViewCallback(mLayoutManager);
    }

    private void getUserNotificationHttpService() {
        // On page 1 the list is cleared and the adapter told before the request, so stale rows
        // vanish at once; later pages skip both branches and keep existing rows.
        if (pageNo == 1 && isRefresh) {
            mLoadProgressWheel.showRefreshDialog();
            userNotificationDTOs.clear();
            if (mNotificationadapter != null) mNotificationadapter.notifyDataSetChanged();
        } else if (pageNo == 1) {
            Util.showProgressDialog("", getContext());
            userNotificationDTOs.clear();
            if (mNotificationadapter != null) mNotificationadapter.notifyDataSetChanged();
        }
        // The request is sent in every case; the reply comes back to userNotificationCallback
        // together with a page number.
        UserNotificationHttpService.getUserNotification(pageNo, PAGE_SIZE, getContext(), userNotificationCallback);
    }

    private void setAdaptor(List<UserNotificationDTO> userNotificationDTOs) {
        // The first response creates the adapter over this fragment's list; later responses reuse
        // it and only send notify calls.
        if (mNotificationadapter == null) {
            this.userNotificationDTOs.addAll(userNotificationDTOs);
            mNotificationadapter = new NotificationAdapter(getContext(), this.userNotificationDTOs, userNotificationClickCallback);
            mNotificationRecyclerView.setAdapter(mNotificationadapter);
        } else {
            // drop the loading footer before appending the new page
            if (this.userNotificationDTOs.contains(null)) {
                this.userNotificationDTOs.remove(this.userNotificationDTOs.size() - 1);
                // After removal the size equals the footer's old index: 21 entries (20 plus
                // footer) become 20, so position 20 is reported removed.
                mNotificationadapter.notifyItemRemoved(this.userNotificationDTOs.size());
            }
            this.userNotificationDTOs.addAll(userNotificationDTOs);
            if (pageNo == 1) {
                mNotificationadapter.notifyDataSetChanged();
            } else {
                // Example: 20 existing rows plus a 20-item page gives size 40, so the inserted
                // range starts at 40 - 20 = 20 with count 20.
                mNotificationadapter.notifyItemRangeInserted(this.userNotificationDTOs.size() - userNotificationDTOs.size(), userNotificationDTOs.size());
            }
        }
        // Runs after every response, including the error path's empty page, so the empty text
        // tracks the list.
        checkEmpty();
        mNotificationRecyclerView.addOnScrollListener(endlessRecyclerViewCallback);
    }

    private void checkEmpty() {
        if (this.userNotificationDTOs.size() == 0) {
            emptyCallback.onEmpty();
        } else {
            emptyCallback.onNotEmpty();
        }
    }

    private void initrecyclerview() {
        mNotificationRecyclerView = view.findViewById(R.id.reyclerView_notification);
        mLayoutManager = new LinearLayoutManager(getContext());
        mNotificationRecyclerView.setLayoutManager(mLayoutManager);
        mNotificationRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration(getContext()));
        // The adapter is still null on first setup; setAdaptor attaches it when the first page
        // arrives.
        mNotificationRecyclerView.setAdapter(mNotificationadapter);
    }


    @Override
    public void onRefresh() {
        // Restarting at page 1 with isRefresh set makes the request clear the list and use the
        // swipe spinner.
        pageNo = 1;
        isRefresh = true;
        getUserNotificationHttpService();
    }


    private class EmptyCallback implements EmptyListener {

        @Override
        public void onEmpty() {
            txtEmpty.setVisibility(View.VISIBLE);
            mNotificationRecyclerView.setVisibility(View.GONE);
        }

        @Override
        public void onNotEmpty() {
            txtEmpty.setVisibility(View.GONE);
            mNotificationRecyclerView.setVisibility(View.VISIBLE);

        }
    }


    private class UserNotificationClickCallback implements NotificationAdapter.NotificationClickListener {

        @Override
        public void onNotificatiionClicked(UserNotificationDTO userNotificationDTO) {
            // A null layout name is replaced with an empty string before being passed on.
            String nextActivityName = userNotificationDTO.getLink().getLayoutName() != null ?
                    userNotificationDTO.getLink().getLayoutName() :
                    "";

            LinkObjectHelper.INSTANCE.categoryClickController(
                    getContext(),
                    userNotificationDTO.getLink(),
                    nextActivityName);
        }
    }

    private class UserNotificationCallback implements UserNotificationHttpService.UserNotificationListener {


        @Override
        public void onNotificationSuccess(List<UserNotificationDTO> userNotificationDTOs, int pageNo) {
            // Marks the scroll listener as not loading, so it can ask for a further page.
            endlessRecyclerViewCallback.setLoading(false);
            if (isRefresh) {
                mLoadProgressWheel.dismissRefreshDialog();
            }
            isRefresh = false;
            // Uses the page number passed back with the response, not the field; the modal dialog
            // is only shown for page 1.
            if (pageNo == 1) {
                Util.dismissProgressDialog();
            }
            setAdaptor(userNotificationDTOs);
        }


        @Override
        public void onNotificationError(String error, int pageNo) {

            // Copies the page number reported with the error into the field, so later paging
            // counts on from it.
            NotificationFragment.this.pageNo = pageNo;
            endlessRecyclerViewCallback.setLoading(false);

            if (isRefresh) {
                mLoadProgressWheel.dismissRefreshDialog();
            }

            isRefresh = false;

            // Dismissed whatever the page, unlike the success path.
            Util.dismissProgressDialog();
            // With a network the caller's error text is shown; without one a fixed message
            // replaces it.
            if (Util.isNetworkAvailable(getContext())) {
                Util.errorsDialog(getContext(), error);
            } else {
                Util.errorsDialog(getContext(), "Error fetching notifications. Please try again.");
            }

            // An empty page still goes through setAdaptor, so the footer is removed, the empty
            // state is checked again, and on a failed first load an adapter over the empty list is
            // created.
            setAdaptor(new ArrayList<>());
        }

        @Override
        public void onServiceUnavailable(String message) {
            navigateToMaintenanceMode(message);
        }
    }

    private class EndlessRecyclerViewCallback extends EndlessRecyclerViewScrollListener {

        public EndlessRecyclerViewCallback(LinearLayoutManager mLayoutManager) {
            super(mLayoutManager);
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // The page argument is ignored; the fragment's own counter decides the next request.
            pageNo++;
            // null entry shows the loading footer
            userNotificationDTOs.add(null);
            // Inserts the footer row at the last index before the request starts.
            mNotificationadapter.notifyItemInserted(userNotificationDTOs.size() - 1);
            getUserNotificationHttpService();
        }

    }
}
