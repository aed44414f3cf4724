/*
 * Wires DirectionMapFragment to its layout. It looks up the required location text view and finish
 * button in the source view and routes debounced button clicks to finishButtonClick. unbind clears
 * the field and the listener, and after that it cannot be called again.
 */
package com.app.foodmandu.feature.cart;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

@SuppressWarnings("ALL")
public class DirectionMapFragment_ViewBinding implements Unbinder {
  private DirectionMapFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View view7f0b0174;

  @UiThread
  public DirectionMapFragment_ViewBinding(final DirectionMapFragment target, View source) {
    this.target = target;

    View view;
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.locationTextView, "field 'locationTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.finishButtonRectangle, "method 'finishButtonClick'");
    view7f0b0174 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.finishButtonClick(Utils.castParam(clickedView, "doClick", 0, "finishButtonClick", 0, Button.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectionMapFragment target = this.target;
    // A nulled target marks bindings already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationTextView = null;

    view7f0b0174.setOnClickListener(null);
    view7f0b0174 = null;
  }
}
