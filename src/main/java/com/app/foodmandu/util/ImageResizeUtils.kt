package com.app.foodmandu.util

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout

object ImageResizeUtils {

    // Set image height in proportion to the screen width
    fun setImageHeight(context: Context?, imageView: ImageView) {
        // For example, a 1080 px wide screen gives 1080 * 0.46356 ≈ 500.6, truncated to 500 px.
        val imageHeight = DensityUtils.getScreenWidth(context) * 0.46356f
        // The view must already have layout params, or setting the height fails.
        val layoutParams = imageView.getLayoutParams()
        layoutParams.height = imageHeight.toInt()
        imageView.setLayoutParams(layoutParams)
    }

    // Set inbox banner height in proportion to the screen width
    fun setInboxBannerHeight(context: Context?, imageView: ImageView) {
        // For example, 1080 px * 0.436 = 470.88, truncated to 470 px.
        val bannerHeight = DensityUtils.getScreenWidth(context) * 0.436f
        val bannerParams = imageView.getLayoutParams()
        bannerParams.height = bannerHeight.toInt()
        imageView.setLayoutParams(bannerParams)
    }

    // Set restaurant banner height to half the screen width
    fun setRestaurantBannerHeight(context: Context?, layout: RelativeLayout) {
        // For example, a 1080 px wide screen gives a 540 px banner.
        val bannerHeight = DensityUtils.getScreenWidth(context) * 0.5f
        val bannerParams = layout.getLayoutParams()
        bannerParams.height = bannerHeight.toInt()
        layout.setLayoutParams(bannerParams)
    }

}
