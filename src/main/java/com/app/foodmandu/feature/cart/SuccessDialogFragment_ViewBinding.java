/*
 * Connects the fragment to its inflated layout. The constructor looks up each required view by id,
 * stores it in the fragment's field and attaches debouncing click listeners that call the
 * fragment's handler methods. Each view that has a handler is also kept here so unbind can detach
 * its listener. The fragment receives this object as the Unbinder from ButterKnife.bind and calls
 * unbind in onDestroyView; unbind clears all fields and listeners, and a second call throws.
 */
package com.app.foodmandu.feature.cart;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class SuccessDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private SuccessDialogFragment target;

  /**
   * Views that carry click listeners, kept so unbind can remove the listeners.
   */
  private View lytBasketClick;
  private View txtPredictClick;
  private View imgPredictClick;
  private View btnRateClick;
  private View lytTrackOrderClick;
  private View lytGoHomeClick;

  /**
   * Each required lookup fails with an exception when the id is missing from the layout; the
   * description string names the field or method in that message.
   */
  @UiThread
  public SuccessDialogFragment_ViewBinding(final SuccessDialogFragment target, View source) {
    this.target = target;

    View view;
    target.txvMsg1 = Utils.findRequiredViewAsType(source, R.id.txvMsg1, "field 'txvMsg1'", TextView.class);
    target.orderNumberTextView = Utils.findRequiredViewAsType(source, R.id.orderNumberTextView, "field 'orderNumberTextView'", TextView.class);
    target.messageServerTextView = Utils.findRequiredViewAsType(source, R.id.messageServerTextView, "field 'messageServerTextView'", TextView.class);
    // lytBasket is both a field and a click target, so it is found once, cast to LinearLayout and
    // then given its listener.
    view = Utils.findRequiredView(source, R.id.lytBasket, "field 'lytBasket' and method 'gotoShoppingCarts'");
    target.lytBasket = Utils.castView(view, R.id.lytBasket, "field 'lytBasket'", LinearLayout.class);
    lytBasketClick = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not start the cart
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoShoppingCarts();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtPredict, "field 'txtPredict' and method 'onTxtPredictClicked'");
    target.txtPredict = Utils.castView(view, R.id.txtPredict, "field 'txtPredict'", TextView.class);
    txtPredictClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTxtPredictClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgPredict, "field 'imgPredict' and method 'onImgPredictClicked'");
    target.imgPredict = Utils.castView(view, R.id.imgPredict, "field 'imgPredict'", ImageView.class);
    imgPredictClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgPredictClicked();
      }
    });
    target.relPrediction = Utils.findRequiredViewAsType(source, R.id.relPrediction, "field 'relPrediction'", RelativeLayout.class);
    target.rcvRecommendation = Utils.findRequiredViewAsType(source, R.id.recycler_recommendation, "field 'rcvRecommendation'", RecyclerView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.lytRateApp = Utils.findRequiredViewAsType(source, R.id.lytRateApp, "field 'lytRateApp'", LinearLayout.class);
    target.txvRateTitle = Utils.findRequiredViewAsType(source, R.id.txvRateTitle, "field 'txvRateTitle'", TextView.class);
    target.txvRateDesc = Utils.findRequiredViewAsType(source, R.id.txvRateDesc, "field 'txvRateDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnRate, "field 'btnRate' and method 'onRateClicked'");
    target.btnRate = Utils.castView(view, R.id.btnRate, "field 'btnRate'", Button.class);
    btnRateClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateClicked();
      }
    });
    // The track-order view has no field in the fragment, only a handler, so only its listener
    // reference is kept.
    view = Utils.findRequiredView(source, R.id.lytTrackOrder, "method 'trackButtonClick'");
    lytTrackOrderClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.trackButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lytGoHome, "method 'placeAnotherButtonClick'");
    lytGoHomeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.placeAnotherButtonClick();
      }
    });
  }

  /**
   * target is read and then nulled before anything is cleared, so a repeated unbind throws instead
   * of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    SuccessDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets destroyed views be collected while the fragment
    // instance lives on.
    target.txvMsg1 = null;
    target.orderNumberTextView = null;
    target.messageServerTextView = null;
    target.lytBasket = null;
    target.txtPredict = null;
    target.imgPredict = null;
    target.relPrediction = null;
    target.rcvRecommendation = null;
    target.nestedScrollView = null;
    target.lytRateApp = null;
    target.txvRateTitle = null;
    target.txvRateDesc = null;
    target.btnRate = null;

    // Removing the listeners breaks the path from each view back to the fragment through the
    // anonymous listener classes.
    lytBasketClick.setOnClickListener(null);
    lytBasketClick = null;
    txtPredictClick.setOnClickListener(null);
    txtPredictClick = null;
    imgPredictClick.setOnClickListener(null);
    imgPredictClick = null;
    btnRateClick.setOnClickListener(null);
    btnRateClick = null;
    lytTrackOrderClick.setOnClickListener(null);
    lytTrackOrderClick = null;
    lytGoHomeClick.setOnClickListener(null);
    lytGoHomeClick = null;
  }
}
