/*
 * Links a LargeVerticalAndSliderAdapter row holder to its item view. The constructor finds each
 * view by id and assigns it to the matching holder field. unbind nulls those fields again. The
 * description string names the field that is reported when a required view cannot be found.
 */
package com.app.foodmandu.feature.Custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class LargeVerticalAndSliderAdapter$LargeVerticalViewHolder_ViewBinding implements Unbinder {
  private LargeVerticalAndSliderAdapter.LargeVerticalViewHolder target;

  @UiThread
  public LargeVerticalAndSliderAdapter$LargeVerticalViewHolder_ViewBinding(
      LargeVerticalAndSliderAdapter.LargeVerticalViewHolder target, View source) {
    this.target = target;

    // Each text field is found as a TextView under the id declared on the holder field.
    target.resName = Utils.findRequiredViewAsType(source, R.id.id_resname, "field 'resName'", TextView.class);
    target.resLocation = Utils.findRequiredViewAsType(source, R.id.id_reslocation, "field 'resLocation'", TextView.class);
    target.resCategory = Utils.findRequiredViewAsType(source, R.id.id_rescategory, "field 'resCategory'", TextView.class);
    // The logo comes from imgLayoutB, the id the holder annotates on resLogo.
    target.resLogo = Utils.findRequiredViewAsType(source, R.id.imgLayoutB, "field 'resLogo'", ImageView.class);
    // The nested strip is found as a RecyclerView so the holder can give it a layout manager and
    // adapter.
    target.rcvSpotlightImage = Utils.findRequiredViewAsType(source, R.id.rcvSpotlightImage, "field 'rcvSpotlightImage'", RecyclerView.class);
    // The divider is looked up as a plain View, so no type is checked for it.
    target.vwDivider = Utils.findRequiredView(source, R.id.vwDivider, "field 'vwDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LargeVerticalAndSliderAdapter.LargeVerticalViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // holder.
    this.target = null;

    target.resName = null;
    target.resLocation = null;
    target.resCategory = null;
    target.resLogo = null;
    target.rcvSpotlightImage = null;
    target.vwDivider = null;
  }
}
