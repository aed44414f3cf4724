/*
 * Sizes home-page views from the screen width so they keep fixed proportions on any device. Each
 * method casts the view's existing layout params to its parent's type, sets width or height in
 * pixels, and assigns the params back so the view is laid out again.
 */
package com.app.foodmandu.util;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.foodmandu.feature.Custom.TransparentCaptionImageView;

public class HomePageImageResizeUtil {

  public static void setBannerHeight(Context context, SliderLayout sliderLayout, float ratio) {
    float screenWidth = DensityUtils.getScreenWidth(context);
    float screenHeight;

    // A ratio of zero or less falls back to 0.52; for example, a 1080 px wide screen gives 561.6,
    // which the int cast cuts to 561 px.
    if (ratio > 0) {
      screenHeight = screenWidth * ratio;
    } else {
      screenHeight = .52f * screenWidth;
    }

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sliderLayout.getLayoutParams();
    layoutParams.height = (int) screenHeight;
    sliderLayout.setLayoutParams(layoutParams);
  }

  public static void setLayoutDHeight(Context context, TransparentCaptionImageView layoutD) {
    if (context == null) return;
    // For example, a 1080 px wide screen gives a height of about 519 px.
    float screenHeight = 0.48055556f * DensityUtils.getScreenWidth(context);

    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutD.getLayoutParams();
    layoutParams.height = (int) screenHeight;
    layoutD.setLayoutParams(layoutParams);

  }

  public static void setLayoutGHeight(Context context, ImageView layoutG, TextView layoutGText) {
    if (context == null) return;

    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutG.getLayoutParams();
    // Three equal squares fit across the width after 32 dp of margin; if dpToPx(32) returns 96 on
    // a 1080 px screen, each side is (1080 - 96) / 3 = 328 px.
    layoutParams.width = (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(32)) / 3;
    layoutParams.height = (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(32)) / 3;
    layoutG.setLayoutParams(layoutParams);
    // The text view gets the same params object, so it matches the image's size, and its parent
    // must also be a FrameLayout for this cast type.
    layoutGText.setLayoutParams(layoutParams);

  }

  public static void setLayoutIHeight(Context context, TransparentCaptionImageView layoutI) {
    if (context == null) return;
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutI.getLayoutParams();
    // Two squares across instead of three; with the same example numbers, (1080 - 96) / 2 = 492
    // px.
    layoutParams.width = (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(32)) / 2;
    layoutParams.height = (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(32)) / 2;
    layoutI.setLayoutParams(layoutParams);
  }
}
