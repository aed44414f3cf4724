package com.app.foodmandu.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sets image heights in proportion to the screen width.
 */
public class ImageResizeUtil {

    private ImageResizeUtil() {
    }

    private static void setHeight(Context context, ImageView imageView, float ratio) {
        if (context == null || imageView == null) {
            return;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = (int) (DensityUtils.getScreenWidth(context) * ratio);
        imageView.setLayoutParams(params);
    }

    /** Layout O banners are half as high as the screen is wide. */
    public static void setLayoutOHeight(Context context, ImageView imageView) {
        setHeight(context, imageView, 0.5f);
    }

    /** The banner above the location picker. */
    public static void setLocationSelectionBannerHeight(Context context, ImageView imageView) {
        setHeight(context, imageView, 0.6f);
    }

    /** The predict-and-win banner of the order success screen. */
    public static void setPredictHeight(Context context, ImageView imageView) {
        setHeight(context, imageView, 0.4f);
    }
}
