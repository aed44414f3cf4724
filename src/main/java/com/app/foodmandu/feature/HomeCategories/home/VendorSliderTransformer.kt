/*
 * Slider page transformer that leaves each page unchanged at every scroll position.
 */
package com.app.foodmandu.feature.HomeCategories.home

import android.view.View

import com.app.foodmandu.util.libs.baseSliderView.Transformers.BaseTransformer

internal class VendorSliderTransformer : BaseTransformer() {
    override fun onTransform(view: View, position: Float) {}
}
