/*
 * Shows the order history screen by handing a new OrderHistoryFragment to the base class's
 * openNoHistoryFragment when the activity is created. Search and cart are hidden on every resume.
 * A result with request code 333 can make that fragment reload its list, and finish plays a
 * slide-out animation.
 */
package com.app.foodmandu.feature.orderHistory.orderHistoryList;

import android.content.Intent;
import android.os.Bundle;

import com.app.foodmandu.R;
import com.app.foodmandu.feature.base.BaseActivity;

public class OrderHistoryActivity extends BaseActivity {
    public static int REQUEST_CODE = 222;

    @Override
    protected int getLayoutResource() {
        return R.layout.order_history_activity_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openNoHistoryFragment(new OrderHistoryFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSearchOption();
        hideShoppingCart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 333) {
            OrderHistoryFragment recentOrderFragment = (OrderHistoryFragment) getSupportFragmentManager().findFragmentByTag(OrderHistoryFragment.class.getSimpleName());
            String recurringOrderCancelled = data != null ? data.getStringExtra("intent_recurring_order_cancelled") : null;
            // The list is refreshed only when the result carries a non-empty cancellation extra. A
            // missing intent or an empty string leaves the list unchanged.
            if (recurringOrderCancelled != null && !recurringOrderCancelled.equalsIgnoreCase("")) {
                recentOrderFragment.refreshList();
            }
        } else {
            // Any other request code goes to the base class's handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that this exit animation replaces the default one.
        overridePendingTransition(R.anim.slide_in_right_10, R.anim.slide_out_right);
    }

}
