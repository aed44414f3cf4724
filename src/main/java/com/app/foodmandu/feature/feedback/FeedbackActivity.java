package com.app.foodmandu.feature.feedback;

import android.os.Bundle;

import com.app.foodmandu.R;
import com.app.foodmandu.feature.base.BaseActivity;

/**
 * Hosts the feedback form for one order. Takes the order id and feedback id extras of
 * SendFeedbackFragmentNew; without an order id the form is for general feedback.
 */
public class FeedbackActivity extends BaseActivity {
    public static int REQUEST_CODE = 444;

    @Override
    protected int getLayoutResource() {
        return R.layout.order_history_activity_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderId = getIntent().getStringExtra(SendFeedbackFragmentNew.INTENT_ORDER_ID);
        int feedbackId = getIntent().getIntExtra(SendFeedbackFragmentNew.INTENT_ORDER_FEEDBACK_ID, 0);
        openNoHistoryFragment(orderId == null ? SendFeedbackFragmentNew.newInstance()
                : SendFeedbackFragmentNew.newInstance(orderId, feedbackId));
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
        overridePendingTransition(R.anim.no_change, R.anim.slide_out_down);
    }
}
