/*
 * Lets the user pick one vendor they have ordered from before, plus an optional start and end
 * date, and hands these back as the activity result. onCreate binds the views, sets up the
 * toolbar, pull-to-refresh, HTTP service and list, then requests the vendor list. The service
 * answers through setVendorHistoryList, which builds or rebuilds the adapter or shows the empty
 * text. Tapping a date field opens a DatePickerDialog, and onDateSet uses validateDate to keep the
 * start date on or before the end date. Done writes the chosen vendor, its row and both date
 * strings onto the launching intent, and finishes with RESULT_OK.
 */
package com.app.foodmandu.feature.orderHistory.orderHistoryList.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.foodmandu.GodFatherActivity;
import com.app.foodmandu.R;
import com.app.foodmandu.feature.analytics.FirebaseAnalyticsHelper;
import com.app.foodmandu.feature.http.OrderHistoryHttpService;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.listener.VendorNameHistoryListener;
import com.app.foodmandu.util.DatePickerDialog;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.customView.HorizontalDividerItemDecoration;
import com.app.foodmandu.util.progresswheel.LoadProgressWheel;
import com.app.foodmandu.util.routes.Routes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderHistoryFilterActivity extends GodFatherActivity implements VendorNameHistoryListener,
        SwipeRefreshLayout.OnRefreshListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * Keys for extras on the result intent. SELECTED_POSITION is also read from the starting
     * intent to preselect a row.
     */
    public static final String RESTAURANT_DATA = "restaurant_data";
    public static final String SELECTED_POSITION = "selected_postion";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    /**
     * Fragment tags for the two pickers. onDateSet reads the dialog's tag to tell which field a
     * chosen date belongs to.
     */
    public static final String END_DATEPICKER_TAG = "end_datepicker";
    public static final String START_DATEPICKER_TAG = "start_datepicker";
    public static final int REQUEST_CODE = 100;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_to_refresh)
    SwipeRefreshLayout swipeToRefresh;
    @BindView(R.id.txt_empty)
    TextView txtEmpty;
    @BindView(R.id.txt_done)
    TextView txtDone;
    @BindView(R.id.edtStartDate)
    TextView startDate;
    @BindView(R.id.edtEndDate)
    TextView endDate;
    private OrderHistoryFilterAdapter mOrderHistoryFilterAdapter;
    private FirebaseAnalyticsHelper analyticsHelper;
    private LoadProgressWheel mLoadProgressWheel;
    private OrderHistoryHttpService mOrderHistoryHttpService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history_filter);
        // Binding must come before the init calls, because they use bound views such as
        // swipeToRefresh and recyclerView.
        ButterKnife.bind(this);
        setupBackToolbar();
        initPullToRefresh();
        initHttpService();
        initDeliverToAdapter();
        // The fetch starts only after the layout manager is set. Its answer comes back through
        // setVendorHistoryList.
        mOrderHistoryHttpService.getPreviouslyOrderVendorList(this);
    }

    private void initHttpService() {
        mLoadProgressWheel = new LoadProgressWheel(swipeToRefresh, this);
        mOrderHistoryHttpService = new OrderHistoryHttpService(this);
        mOrderHistoryHttpService.setSwipeToRefresh();
    }

    private void initPullToRefresh() {
        mLoadProgressWheel = new LoadProgressWheel(swipeToRefresh, this);
        swipeToRefresh.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendScreenName();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after finish so it replaces the default transition.
        overridePendingTransition(R.anim.no_change, R.anim.slide_out_down);
    }

    @Override
    public void setVendorHistoryList(List<Restaurant> vendors, int status, String message) {
        // Status 200 counts as success. Any other status shows the message in an error dialog and
        // leaves the list as it was. A null list, or one with zero or one vendor, is shown as
        // empty.
        if (status == 200) {
            if (vendors == null || vendors.size() <= 1) {
                setEmpty(true);
            } else {
                setAdapter(vendors);
                setEmpty(false);
            }

        } else {
            Util.errorsDialog(this, message);
        }
    }

    @Override
    public void onServiceUnavailable(String serviceUnavailableContent) {
        Routes.INSTANCE.navigateToMaintenanceMode(this, serviceUnavailableContent);
    }

    private void setEmpty(boolean isEmpty) {
        // The empty state also hides Done, so no selection can be returned without a list. The
        // non-empty state shows the list and Done again.
        txtEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        txtDone.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }


    private void initDeliverToAdapter() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration(this));

    }

    /**
     * The adapter is built on the first call. Later calls build it again from the new list and keep
     * the chosen row when it still exists. The list must be an ArrayList, or the cast throws.
     */
    private void setAdapter(List<Restaurant> vendors) {
        if (mOrderHistoryFilterAdapter == null) {
            mOrderHistoryFilterAdapter = new OrderHistoryFilterAdapter((ArrayList<Restaurant>) vendors);
            recyclerView.setAdapter(mOrderHistoryFilterAdapter);
            Bundle e = getIntent().getExtras();
            // Only the first build takes the row from the starting intent. Bundle.getInt gives 0
            // when the key is absent.
            mOrderHistoryFilterAdapter.setSelected(e.getInt(SELECTED_POSITION));
        } else {
            int selected = mOrderHistoryFilterAdapter.getSelected();
            mOrderHistoryFilterAdapter = new OrderHistoryFilterAdapter((ArrayList<Restaurant>) vendors);
            recyclerView.setAdapter(mOrderHistoryFilterAdapter);
            // Example: row 5 is chosen and the new list has 3 vendors, so 5 < 3 is false and row 0
            // is chosen.
            mOrderHistoryFilterAdapter.setSelected(selected < vendors.size() ? selected : 0);
            mOrderHistoryFilterAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.txt_done)
    public void onDoneClicked(View view) {
        // While a pull-to-refresh is running, the adapter may be replaced when the answer arrives,
        // so Done is refused until the refresh ends.
        if (swipeToRefresh.isRefreshing()) {
            Util.warningDialog(this, "Please wait while fetching!!");
            return;
        }

        // With no adapter yet there is nothing to return, and the screen stays open.
        if (mOrderHistoryFilterAdapter == null) {
            return;
        }


        // The starting intent is reused, so its other extras go back with the result and these
        // four keys are overwritten.
        Intent returnIntent = getIntent();
        // A selected restaurant whose id is "0" is sent as null, while its position is still sent.
        // Empty date fields send empty strings.
        returnIntent.putExtra(RESTAURANT_DATA, mOrderHistoryFilterAdapter.getSelectedRestaurant().getRestaurantId().equals("0") ? null : mOrderHistoryFilterAdapter.getSelectedRestaurant());
        returnIntent.putExtra(SELECTED_POSITION, mOrderHistoryFilterAdapter.getSelected());
        returnIntent.putExtra(START_DATE, startDate.getText().toString());
        returnIntent.putExtra(END_DATE, endDate.getText().toString());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();

    }

    protected void setupBackToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.txtOrderHistoryFilter);

            if (toolbar.getNavigationIcon() != null) {
                // Tints the up icon with the primary colour. SRC_ATOP keeps the icon's shape and
                // replaces its colour.
                toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow is handled as a back press.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Fetches the vendor list again. The result rebuilds the adapter through
        // setVendorHistoryList, which keeps the selected row when it still fits.
        mLoadProgressWheel.dismissRefreshDialog();
        mOrderHistoryHttpService.getPreviouslyOrderVendorList(this);
    }

    @OnClick({R.id.edtEndDate, R.id.edtStartDate})
    public void onClick(View view) {
        // Both pickers open on today's date and differ only in their tag, which decides in
        // onDateSet which field is filled.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Past orders may be from any earlier year, so the range starts at the picker's first year.
        switch (view.getId()) {
            case R.id.edtEndDate:
                DatePickerDialog endDatePicker = DatePickerDialog.newInstance(this,
                        year,
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                endDatePicker.setYearRange(DatePickerDialog.FIRST_YEAR, year + 1);
                endDatePicker.show(getSupportFragmentManager(), END_DATEPICKER_TAG);
                break;

            case R.id.edtStartDate:
                DatePickerDialog startDatePicker = DatePickerDialog.newInstance(this,
                        year,
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                startDatePicker.setYearRange(DatePickerDialog.FIRST_YEAR, year + 1);
                startDatePicker.show(getSupportFragmentManager(), START_DATEPICKER_TAG);
                break;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        view.dismiss();
        // monthOfYear is zero-based, hence the +1. Example: monthOfYear 0 and day 5 give "01/05/"
        // followed by the year, which matches validateDate's MM/dd/yyyy pattern.
        String date = String.format(Locale.ENGLISH, "%02d", monthOfYear + 1)
                + "/"
                + String.format(Locale.ENGLISH, "%02d", dayOfMonth)
                + "/"
                + year;
        // The dialog's tag tells which field is being set. On a rejected date the field is cleared
        // and the same picker opens again once its dismissal has been carried out, so that the
        // dismissal does not clear the tag the new show sets.
        if ((view.getTag()).equalsIgnoreCase(START_DATEPICKER_TAG)) {
            // The new start date is checked against the current end text. An empty end text always
            // passes.
            if (validateDate(date, endDate.getText().toString())) {
                startDate.setText(date);
            } else {
                Util.warningDialog(this, "Start date cannot come after end date");
                startDate.setText("");
                getSupportFragmentManager().executePendingTransactions();
                view.show(getSupportFragmentManager(), START_DATEPICKER_TAG);
            }

        } else if ((view.getTag()).equalsIgnoreCase(END_DATEPICKER_TAG)) {
            // The same check the other way round: the new end date is checked against the current
            // start text.
            if (validateDate(startDate.getText().toString(), date)) {
                endDate.setText(date);
            } else {
                Util.warningDialog(this, "Start date cannot come after end date");
                endDate.setText("");
                getSupportFragmentManager().executePendingTransactions();
                view.show(getSupportFragmentManager(), END_DATEPICKER_TAG);
            }
        }
    }

    private boolean validateDate(String fromDate, String toDate) {
        // An unset field sets no bound, so an empty value on either side counts as valid.
        if (fromDate.isEmpty() || toDate.isEmpty()) {
            return true;
        } else {
            // Parsing uses Locale.ENGLISH, as the formatting in onDateSet does, so the MM/dd/yyyy
            // strings parse back.
            SimpleDateFormat myFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            try {
                Date date1 = myFormat.parse(fromDate);
                Date date2 = myFormat.parse(toDate);

                // True when the start is on or before the end. A start one day after the end gives
                // compareTo greater than 0, so the result is false.
                return date1.compareTo(date2) == 0 || date1.compareTo(date2) < 0;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Reached only after a ParseException. Text that cannot be parsed therefore counts as an
        // invalid range, and onDateSet clears the field and reopens the picker.
        return false;
    }


    private void sendScreenName() {
        // The helper is created on the first resume and reused after that. Every resume logs the
        // "Order Filter" screen name.
        if (analyticsHelper == null) {
            analyticsHelper = new FirebaseAnalyticsHelper(this);
        }
        analyticsHelper.sendScreenName("Order Filter");
    }

}
