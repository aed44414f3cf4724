/*
 * Records where a touch began and, on each move, stops intercepting once the sideways distance
 * passes the system touch slop, which leaves the gesture to the child. Everything else goes to the
 * normal refresh handling.
 */
package com.app.foodmandu.feature.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

// Lets horizontal drags pass through to child views instead of starting a refresh
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    private float mPrevX;
    /**
     * In pixels, scaled for screen density by ViewConfiguration.
     */
    private int mTouchSlop;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = MotionEvent.obtain(event).getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float eventX = event.getX();
                // For example, with a slop of 24, a down at x=100 and a move to x=130 give a
                // distance of 30, which is more than 24, so false is returned and the child keeps
                // the drag.
                float xDiff = Math.abs(eventX - mPrevX);

                if (xDiff > mTouchSlop)
                    return false;
        }

        // Downs, small moves, ups and cancels reach the default interception, which can start a
        // refresh on a vertical pull.
        return super.onInterceptTouchEvent(event);
    }

}
