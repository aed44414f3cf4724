/*
 * Animates a view's height for showing and hiding. expand measures the view's natural height,
 * starts it at 1 px and grows it to that height, then hands control back to WRAP_CONTENT. collapse
 * shrinks from the current measured height and finally sets GONE. Both run as Animation objects on
 * the view, with the duration scaled to the distance in dp.
 */
package com.app.foodmandu.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Expands a view from 0 to its wrapped height, or collapses it to gone, animating its height.
 */
public class SlideViewAnimation {

    private static final float DP_PER_MS = 1f;

    public static void expand(final View v) {
        if (v == null) return;
        View parent = v.getParent() instanceof View ? (View) v.getParent() : null;
        // Measuring against the parent's exact width lets wrapping content report its real height;
        // with no laid-out parent the width is left unconstrained.
        int widthSpec = parent != null && parent.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Starts from 1 px, since a height of 0 would not lay the view out.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height goes back to WRAP_CONTENT, so later content changes
                // still resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration(v, targetHeight));
        v.startAnimation(animation);
    }

    public static void collapse(final View v) {
        if (v == null) return;
        // Uses the last measured height, so the view should already have been laid out; otherwise
        // it starts from 0.
        final int initialHeight = v.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is hidden rather than shrunk to 0 px.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration(v, initialHeight));
        v.startAnimation(animation);
    }

    private static long duration(View v, int heightPx) {
        float density = v.getContext().getResources().getDisplayMetrics().density;
        // One ms per dp, with a floor of 150 ms. For example, 600 px at density 3 is 200 dp,
        // giving 200 ms; 300 px at density 3 is 100 dp, which is raised to 150 ms.
        return Math.max(150, (long) (heightPx / density / DP_PER_MS));
    }
}
