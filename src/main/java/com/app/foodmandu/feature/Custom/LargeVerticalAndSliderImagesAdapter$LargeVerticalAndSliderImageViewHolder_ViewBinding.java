/*
 * Links an image-strip holder to its item view: the constructor finds the image and price caption
 * views by id and assigns them, and unbind nulls them again.
 */
package com.app.foodmandu.feature.Custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class LargeVerticalAndSliderImagesAdapter$LargeVerticalAndSliderImageViewHolder_ViewBinding implements Unbinder {
  private LargeVerticalAndSliderImagesAdapter.LargeVerticalAndSliderImageViewHolder target;

  @UiThread
  public LargeVerticalAndSliderImagesAdapter$LargeVerticalAndSliderImageViewHolder_ViewBinding(
      LargeVerticalAndSliderImagesAdapter.LargeVerticalAndSliderImageViewHolder target,
      View source) {
    this.target = target;

    // The image is looked up under imgLayoutJ and checked as an ImageView.
    target.layoutJImage = Utils.findRequiredViewAsType(source, R.id.imgLayoutJ, "field 'layoutJImage'", ImageView.class);
    target.pricecaptionTextJ = Utils.findRequiredViewAsType(source, R.id.pricecaptionTextJ, "field 'pricecaptionTextJ'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LargeVerticalAndSliderImagesAdapter.LargeVerticalAndSliderImageViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so the binding no longer holds the holder once cleared.
    this.target = null;

    target.layoutJImage = null;
    target.pricecaptionTextJ = null;
  }
}
