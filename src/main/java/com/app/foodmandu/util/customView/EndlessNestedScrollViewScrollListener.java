package com.app.foodmandu.util.customView;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Paging for a RecyclerView laid out inside a NestedScrollView (which does the scrolling): when
 * the scroll view reaches its bottom, {@link #onLoadMore} is called once; the caller re-arms it
 * with {@code setLoading(false)} when the page has arrived (or failed).
 */
public abstract class EndlessNestedScrollViewScrollListener implements NestedScrollView.OnScrollChangeListener {

    private int currentPage = 0;
    private boolean loading = false;
    private final RecyclerView.LayoutManager mLayoutManager;

    public EndlessNestedScrollViewScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY <= oldScrollY || loading || v.getChildCount() == 0) {
            return;
        }
        View child = v.getChildAt(v.getChildCount() - 1);
        // At (or past) the bottom of the scroll view's content.
        if (scrollY >= child.getMeasuredHeight() - v.getMeasuredHeight()) {
            int totalItemCount = mLayoutManager != null ? mLayoutManager.getItemCount() : 0;
            loading = true;
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void resetState() {
        currentPage = 0;
        loading = false;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
