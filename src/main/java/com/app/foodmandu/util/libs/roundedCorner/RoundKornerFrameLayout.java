/*
 * Clips a FrameLayout and everything drawn inside it to a rounded rectangle by giving the view an
 * outline provider and turning on outline clipping. The radius is kept in one field that the
 * provider reads each time the outline is rebuilt, so changing the field and invalidating the
 * outline is enough to redraw the corners.
 */
package com.app.foodmandu.util.libs.roundedCorner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.app.foodmandu.R;

/**
 * FrameLayout that clips itself and its children to a rounded rectangle (radius from the
 * {@code rk_corner_radius} attribute, 8dp by default).
 */
public class RoundKornerFrameLayout extends FrameLayout {

    private float cornerRadius;

    public RoundKornerFrameLayout(Context context) {
        this(context, null);
    }

    public RoundKornerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundKornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fallback of 8dp in pixels; at density 2.0 this is 16 px.
        float defaultRadius = 8 * context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundKornerFrameLayout, defStyleAttr, 0);
        cornerRadius = a.getDimension(R.styleable.RoundKornerFrameLayout_rk_corner_radius, defaultRadius);
        // The TypedArray goes back to the pool once the radius is read, so it must not be used
        // after this.
        a.recycle();
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads the view's current size on each call, so the rounded shape follows any
                // resize.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        // The provider is asked for the outline again only when the outline is invalidated, so
        // without this call the old corners would stay.
        invalidateOutline();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }
}
