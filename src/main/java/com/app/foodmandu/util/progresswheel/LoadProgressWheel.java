package com.app.foodmandu.util.progresswheel;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Shows a screen's loading state with the spinner of its SwipeRefreshLayout.
 */
public class LoadProgressWheel {

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final Context context;

    public LoadProgressWheel(SwipeRefreshLayout swipeRefreshLayout, Context context) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.context = context;
    }

    public void showRefreshDialog() {
        if (swipeRefreshLayout == null) return;
        // Posted, so the spinner also shows when this is called before the layout is measured.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
    }

    public void dismissRefreshDialog() {
        if (swipeRefreshLayout == null) return;
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(false));
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing();
    }

    public Context getContext() {
        return context;
    }
}
