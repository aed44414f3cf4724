/*
 * Hosts the order history detail screen by opening an OrderHistoryDetailFragment under a fixed
 * tag. It builds that fragment from the launching intent's order status, order history, or order
 * id and type. Permission results for request 10001 go to that fragment, found by the tag. A
 * cancellation value stored through the orderCancelled callback is returned to the caller as a
 * RESULT_OK extra when onBackPressed runs, and the Up button also goes through onBackPressed.
 */
package com.app.foodmandu.feature.orderHistory.orderHistoryDetail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.app.foodmandu.R;
import com.app.foodmandu.enums.OrderStatus;
import com.app.foodmandu.feature.base.BaseActivity;
import com.app.foodmandu.model.OrderHistory;

public class OrderHistoryDetailAcivity extends BaseActivity implements OrderCancellationListener {

  public static final String INTENT_ORDER_STATUS = "intent_order_status_detail";
  public static final String INTENT_HISTORY_DATA = "intent_history_detail_Data";
  public static final String INTENT_ORDER_ID = "intent_order_id";
  public static final String INTENT_ORDER_TYPE = "intet_order_type";
  public static final String INTENT_RECURRING_ORDER_CANCELLED = "intent_recurring_order_cancelled";


  private OrderStatus mOrderStatus;
  private OrderHistory mOrderHistory;
  /**
   * Starts empty, so leaving without a cancellation returns an empty string rather than null.
   */
  private String orderCancelled = "";

  public static final int RECURRING_ORDER_REQUEST = 333;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= 23) {
      // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
      getWindow().getDecorView().setSystemUiVisibility(8192);
    }
    // getExtras can return null when the intent has no extras, hence the null checks below.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null && bundle.containsKey(INTENT_ORDER_STATUS)) {
      mOrderStatus = (OrderStatus) bundle.getSerializable(INTENT_ORDER_STATUS);
    }
    if (bundle != null && bundle.containsKey(INTENT_HISTORY_DATA)) {
      mOrderHistory = (OrderHistory) bundle.getSerializable(INTENT_HISTORY_DATA);
    }
    // Status and history together take priority over a bare order id; bundle is non-null here
    // because both are set only inside bundle != null branches. With neither case matching, no
    // fragment opens.
    if (mOrderStatus != null && mOrderHistory != null) {
      // getInt returns 0 when the type extra is absent.
      int orderType = bundle.getInt(INTENT_ORDER_TYPE);
      openNoHistoryFragment(OrderHistoryDetailFragment.newInstance(mOrderStatus, mOrderHistory.getOrderId(), orderType), "ORDER_HISTORY_DETAIL_FRAGMENT");
    } else if (bundle != null && bundle.containsKey(INTENT_ORDER_ID)) {
      openNoHistoryFragment(OrderHistoryDetailFragment.newInstance(bundle.getString(INTENT_ORDER_ID), bundle.getInt(INTENT_ORDER_TYPE)), "ORDER_HISTORY_DETAIL_FRAGMENT");
    }
    lockDrawer();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only request 10001 is forwarded; the lookup tag must match the one used in onCreate, or the
    // fragment is not found.
    if (requestCode == 10001) {
      Fragment fragment = getSupportFragmentManager().findFragmentByTag("ORDER_HISTORY_DETAIL_FRAGMENT");
      if (fragment != null) {
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.order_history_detail_acivity;
  }

  @Override
  protected void onResume() {
    super.onResume();
    hideSearchOption();
    hideShoppingCart();
  }

  @Override
  public void finish() {
    super.finish();
    // Runs after finish so the closing transition uses the slide-out animations.
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar Up button is routed through onBackPressed so the result intent is set just as
      // for the back key.
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    Intent intent = new Intent();
    intent.putExtra(INTENT_RECURRING_ORDER_CANCELLED, orderCancelled);
    // Cleared after copying into the intent, so a later back press reports empty unless
    // orderCancelled is called again.
    orderCancelled = "";
    setResult(RESULT_OK, intent);
    super.onBackPressed();
  }

  @Override
  public void orderCancelled(String success) {
    // Only stores the value; it reaches the caller on the next onBackPressed.
    this.orderCancelled = success;
  }
}
