/*
 * Assigns each LayoutOViewHolder field by looking up its resource id in the source view, and
 * unbind later clears them all so the holder no longer references the row's views.
 */
package com.app.foodmandu.feature.Custom.layoutO;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class LayoutOViewHolder_ViewBinding implements Unbinder {
  private LayoutOViewHolder target;

  @UiThread
  public LayoutOViewHolder_ViewBinding(LayoutOViewHolder target, View source) {
    this.target = target;

    // A missing or wrongly typed view makes the lookup throw, naming the field given in the quoted
    // string.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleLayoutO, "field 'txtTitle'", TextView.class);
    target.txtSubTitle1 = Utils.findRequiredViewAsType(source, R.id.txtSub1LayoutO, "field 'txtSubTitle1'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.imgLayoutO, "field 'image'", ImageView.class);
    target.txtSubTitle2 = Utils.findRequiredViewAsType(source, R.id.txtSub2LayoutO, "field 'txtSubTitle2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LayoutOViewHolder target = this.target;
    // A second unbind call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtSubTitle1 = null;
    target.image = null;
    target.txtSubTitle2 = null;
  }
}
