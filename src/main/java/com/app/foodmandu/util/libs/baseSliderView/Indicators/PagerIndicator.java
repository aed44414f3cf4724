/*
 * setViewPager detaches from any previous pager and adapter, then listens both to page changes and
 * to the adapter's data changes. redraw rebuilds one dot per adapter page and marks the current
 * one, while onPageSelected only moves the highlight. A modulo of the page count maps any pager
 * position onto a dot, so positions at or past the count still light one.
 */
package com.app.foodmandu.util.libs.baseSliderView.Indicators;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.foodmandu.R;

/**
 * Row of dots under a slider, one per page, with the current page's dot highlighted.
 */
public class PagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Kept apart from the view's own visibility; Invisible maps to INVISIBLE, so the row keeps its
     * space in the layout.
     */
    public enum IndicatorVisibility {
        Visible,
        Invisible
    }

    private ViewPager mPager;
    private PagerAdapter mAdapter;
    private int mItemCount;
    private int mCurrentPosition;
    private IndicatorVisibility mVisibility = IndicatorVisibility.Visible;
    private final int mDotSize;
    private final int mDotMargin;

    /**
     * Any change the adapter reports rebuilds the dots, so their count follows the page count.
     */
    private final DataSetObserver dataChangeObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            redraw();
        }

        @Override
        public void onInvalidated() {
            redraw();
        }
    };

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 7 dp dots with 3 dp margins, converted to pixels; at density 2 that is 14 px dots with 6
        // px margins.
        mDotSize = Math.round(7 * density);
        mDotMargin = Math.round(3 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(this);
        }
        if (mAdapter != null) {
            // Unregistering an observer that was never registered throws IllegalStateException, so
            // catching it keeps a pager switch from failing.
            try {
                mAdapter.unregisterDataSetObserver(dataChangeObserver);
            } catch (IllegalStateException ignored) {
                // was not registered
            }
        }
        mPager = pager;
        // The adapter is read only here; if it is set on the pager later, setViewPager must be
        // called again for the dots to appear.
        mAdapter = pager == null ? null : pager.getAdapter();
        if (mPager != null) {
            mPager.addOnPageChangeListener(this);
        }
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(dataChangeObserver);
        }
        redraw();
    }

    /**
     * Rebuilds the dots from the pager's page count.
     */
    public void redraw() {
        mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
        removeAllViews();
        for (int i = 0; i < mItemCount; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(mDotSize, mDotSize);
            params.setMargins(mDotMargin, mDotMargin, mDotMargin, mDotMargin);
            addView(dot, params);
        }
        // With 3 pages and current item 4, dot 1 is lit; with no pages the modulo is skipped to
        // avoid dividing by zero.
        mCurrentPosition = mPager == null || mItemCount == 0 ? 0 : mPager.getCurrentItem() % mItemCount;
        updateDots();
    }

    private void updateDots() {
        // The child count matches mItemCount, because redraw adds exactly one dot per page.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == mCurrentPosition
                    ? R.drawable.slider_indicator_selected : R.drawable.slider_indicator_unselected);
        }
    }

    public void setIndicatorVisibility(IndicatorVisibility visibility) {
        mVisibility = visibility;
        setVisibility(visibility == IndicatorVisibility.Visible ? VISIBLE : INVISIBLE);
    }

    public IndicatorVisibility getIndicatorVisibility() {
        return mVisibility;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Without pages the modulo below would divide by zero.
        if (mItemCount == 0) return;
        mCurrentPosition = position % mItemCount;
        updateDots();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
