/*
 * Binds a CartFragmentNew's view fields and click handlers to an inflated view tree, and later
 * releases them. The constructor looks up each required view by id, casts it to the field's type
 * and assigns it onto the fragment. For three views it also installs debouncing click listeners
 * that forward to fragment methods. Those three views are kept in this object's own fields so that
 * unbind can detach their listeners. unbind works once: it clears target first, so a second call
 * throws.
 */
package com.app.foodmandu.feature.cart;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class CartFragmentNew_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value is what marks the bindings as already
   * cleared.
   */
  private CartFragmentNew target;

  /**
   * Kept only so unbind can remove the click listener; it is the same view that is assigned to the
   * fragment's FrameLayout field.
   */
  private View lytShowRecommendedItemView;

  private View btnContinueView;

  private View lytAddMoreView;

  @UiThread
  public CartFragmentNew_ViewBinding(final CartFragmentNew target, View source) {
    this.target = target;

    View view;
    target.mRestaurantLayout = Utils.findRequiredViewAsType(source, R.id.layout_restaurant, "field 'mRestaurantLayout'", LinearLayout.class);
    target.mFoodListRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mFoodListRecyclerView'", RecyclerView.class);
    target.mSubTotalRecylerView = Utils.findRequiredViewAsType(source, R.id.subTotal_recyclerView, "field 'mSubTotalRecylerView'", RecyclerView.class);
    target.mRestaurantLocation = Utils.findRequiredViewAsType(source, R.id.txt_restaurant_location, "field 'mRestaurantLocation'", TextView.class);
    target.mRestaurantName = Utils.findRequiredViewAsType(source, R.id.txt_restaurant_name, "field 'mRestaurantName'", TextView.class);
    target.mRestaurantMinOrder = Utils.findRequiredViewAsType(source, R.id.txt_restaurant_min_order, "field 'mRestaurantMinOrder'", TextView.class);
    target.mDeliverLayout = Utils.findRequiredViewAsType(source, R.id.layout_deliver, "field 'mDeliverLayout'", LinearLayout.class);
    target.mPickupLayout = Utils.findRequiredViewAsType(source, R.id.layout_pickup, "field 'mPickupLayout'", LinearLayout.class);
    target.layoutContinue = Utils.findRequiredViewAsType(source, R.id.layout_continue, "field 'layoutContinue'", LinearLayout.class);
    // This view is both a field and a click target, so it is found once as a plain View and then
    // cast. The description string names both uses so a missing id produces a clear error.
    view = Utils.findRequiredView(source, R.id.lytShowRecommendedItem, "field 'lytShowRecommendedItem' and method 'OnShowRecommendedItemClicked'");
    target.lytShowRecommendedItem = Utils.castView(view, R.id.lytShowRecommendedItem, "field 'lytShowRecommendedItem'", FrameLayout.class);
    lytShowRecommendedItemView = view;
    // DebouncingOnClickListener swallows rapid repeat taps, so the fragment handler is not run
    // twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnShowRecommendedItemClicked();
      }
    });
    target.txtShowRecommendedItem = Utils.findRequiredViewAsType(source, R.id.txtShowRecommendedItem, "field 'txtShowRecommendedItem'", TextView.class);
    target.txvTitleBar = Utils.findRequiredViewAsType(source, R.id.txv_title_bar, "field 'txvTitleBar'", TextView.class);
    target.imgHome = Utils.findRequiredViewAsType(source, R.id.img_home, "field 'imgHome'", ImageView.class);
    target.imgBookmark = Utils.findRequiredViewAsType(source, R.id.img_bookmark, "field 'imgBookmark'", ImageView.class);
    target.imgRestaurantImage = Utils.findRequiredViewAsType(source, R.id.imgRestaurantImage, "field 'imgRestaurantImage'", ImageView.class);
    target.txvDeliveryHour = Utils.findRequiredViewAsType(source, R.id.txvDeliveryHour, "field 'txvDeliveryHour'", TextView.class);
    // The continue button has no field on the fragment, only a click binding, so this object holds
    // the only reference to it.
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'OnContinueBtnClicked'");
    btnContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other two handlers, this one passes the clicked view through to the fragment.
        target.OnContinueBtnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lytAddMore, "method 'onAddMoreClicked'");
    lytAddMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMoreClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CartFragmentNew target = this.target;
    // Reading and then clearing target guards against a double unbind and stops the listeners'
    // captured target from being used through this object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the view hierarchy being torn down.
    target.mRestaurantLayout = null;
    target.mFoodListRecyclerView = null;
    target.mSubTotalRecylerView = null;
    target.mRestaurantLocation = null;
    target.mRestaurantName = null;
    target.mRestaurantMinOrder = null;
    target.mDeliverLayout = null;
    target.mPickupLayout = null;
    target.layoutContinue = null;
    target.lytShowRecommendedItem = null;
    target.txtShowRecommendedItem = null;
    target.txvTitleBar = null;
    target.imgHome = null;
    target.imgBookmark = null;
    target.imgRestaurantImage = null;
    target.txvDeliveryHour = null;

    // Removing the listeners stops the views from keeping the anonymous listeners, which capture
    // the fragment, alive.
    lytShowRecommendedItemView.setOnClickListener(null);
    lytShowRecommendedItemView = null;
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
    lytAddMoreView.setOnClickListener(null);
    lytAddMoreView = null;
  }
}
