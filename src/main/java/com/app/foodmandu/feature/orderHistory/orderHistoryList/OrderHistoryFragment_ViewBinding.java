/*
 * Binds OrderHistoryFragment's view fields to views found by id, and clears them again. The
 * constructor looks up each required view in the inflated layout and assigns it to the fragment.
 * unbind sets every one of those fields to null and drops the target, so calling it a second time
 * fails.
 */
package com.app.foodmandu.feature.orderHistory.orderHistoryList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class OrderHistoryFragment_ViewBinding implements Unbinder {
    private OrderHistoryFragment target;

    @UiThread
    public OrderHistoryFragment_ViewBinding(OrderHistoryFragment target, View source) {
        this.target = target;

        target.swipeToRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'swipeToRefresh'", SwipeRefreshLayout.class);
        target.recyclerViewPastOrders = Utils.findRequiredViewAsType(source, R.id.recyclerView_past_orders, "field 'recyclerViewPastOrders'", RecyclerView.class);
        target.lblPastOrders = Utils.findRequiredViewAsType(source, R.id.lbl_past_orders, "field 'lblPastOrders'", TextView.class);
        target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'txtEmpty'", TextView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
        target.imgBookmark = Utils.findRequiredViewAsType(source, R.id.imgBookMark, "field 'imgBookmark'", ImageView.class);
        target.imgFilter = Utils.findRequiredViewAsType(source, R.id.imgFilter, "field 'imgFilter'", ImageView.class);
        target.imgHome = Utils.findRequiredViewAsType(source, R.id.imgHome, "field 'imgHome'", ImageView.class);
        target.txvTitleBar = Utils.findRequiredViewAsType(source, R.id.txvTitleBar, "field 'txvTitleBar'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderHistoryFragment target = this.target;
        // Clearing target makes unbind single-use, and the guard reports any second call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views, so the fragment does not hold the layout after
        // unbinding.
        target.swipeToRefresh = null;
        target.recyclerViewPastOrders = null;
        target.lblPastOrders = null;
        target.txtEmpty = null;
        target.nestedScrollView = null;
        target.imgBookmark = null;
        target.imgFilter = null;
        target.imgHome = null;
        target.txvTitleBar = null;
    }
}
