package com.app.foodmandu.util.libs.baseSliderView.Transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the slider: resets a page's transform, then lets the subclass apply its
 * effect in {@link #onTransform}. Unless {@link #isPagingEnabled} is true the pages are stacked on
 * top of each other (for fade-style effects) and pages off screen are hidden.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    /**
     * @param view     the page
     * @param position its position relative to the current page: 0 current, -1 left, 1 right
     */
    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View view, float position) {
        onPreTransform(view, position);
        onTransform(view, position);
        onPostTransform(view, position);
    }

    protected boolean hideOffscreenPages() {
        return true;
    }

    protected boolean isPagingEnabled() {
        return false;
    }

    protected void onPreTransform(View view, float position) {
        float width = view.getWidth();
        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationY(0);
        view.setTranslationX(isPagingEnabled() ? 0f : -width * position);
        if (hideOffscreenPages()) {
            view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        } else {
            view.setAlpha(1f);
        }
    }

    protected void onPostTransform(View view, float position) {
    }
}
