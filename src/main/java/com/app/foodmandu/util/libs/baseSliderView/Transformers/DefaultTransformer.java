package com.app.foodmandu.util.libs.baseSliderView.Transformers;

import android.view.View;

/**
 * Plain sliding pages, with no extra effect.
 */
public class DefaultTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
