/*
 * Connects the filter activity's view fields and click handlers to views inside a root view. The
 * two-argument constructor looks up each required view by id, casts it and assigns it to the
 * activity's field. It keeps the three clickable views in fields and gives each a
 * DebouncingOnClickListener that forwards to onDoneClicked or onClick. unbind undoes all of this.
 * The one-argument constructor uses the window's decor view as the root.
 */
package com.app.foodmandu.feature.orderHistory.orderHistoryList.filter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class OrderHistoryFilterActivity_ViewBinding implements Unbinder {
    private OrderHistoryFilterActivity target;
    /**
     * Hold the clickable views so unbind can remove their listeners. view7f0b0560 is txt_done,
     * view7f0b0141 is edtStartDate and view7f0b0139 is edtEndDate.
     */
    private View view7f0b0560;
    private View view7f0b0141;
    private View view7f0b0139;

    @UiThread
    public OrderHistoryFilterActivity_ViewBinding(OrderHistoryFilterActivity target) {
        // The content layout must already be set, or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderHistoryFilterActivity_ViewBinding(final OrderHistoryFilterActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeToRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'swipeToRefresh'", SwipeRefreshLayout.class);
        target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'txtEmpty'", TextView.class);
        view = Utils.findRequiredView(source, R.id.txt_done, "field 'txtDone' and method 'onDoneClicked'");
        target.txtDone = Utils.castView(view, R.id.txt_done, "field 'txtDone'", TextView.class);
        view7f0b0560 = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so Done cannot fire twice in quick
        // succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoneClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.edtStartDate, "field 'startDate' and method 'onClick'");
        target.startDate = Utils.castView(view, R.id.edtStartDate, "field 'startDate'", TextView.class);
        view7f0b0141 = view;
        // Both date fields forward to the same onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.edtEndDate, "field 'endDate' and method 'onClick'");
        target.endDate = Utils.castView(view, R.id.edtEndDate, "field 'endDate'", TextView.class);
        view7f0b0139 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderHistoryFilterActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.swipeToRefresh = null;
        target.txtEmpty = null;
        target.txtDone = null;
        target.startDate = null;
        target.endDate = null;

        // Removing the listeners means the views no longer call into the activity after unbinding.
        view7f0b0560.setOnClickListener(null);
        view7f0b0560 = null;
        view7f0b0141.setOnClickListener(null);
        view7f0b0141 = null;
        view7f0b0139.setOnClickListener(null);
        view7f0b0139 = null;
    }
}
