/*
 * Connects RestaurantDetailInfoActivity's annotated fields to views found by id under a root view,
 * and links the favourite image's clicks to onRestaurantFavClicked. The constructor does all the
 * lookups at once, and unbind clears them again, so after unbind the activity's view fields are
 * null and the click listener is gone.
 */
package com.app.foodmandu.feature.RestaurantDetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class RestaurantDetailInfoActivity_ViewBinding implements Unbinder {
  private RestaurantDetailInfoActivity target;

  private View mRestaurantFavView;

  @UiThread
  public RestaurantDetailInfoActivity_ViewBinding(RestaurantDetailInfoActivity target) {
    // Uses the window's decor view as the root, so the views are found anywhere in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RestaurantDetailInfoActivity_ViewBinding(final RestaurantDetailInfoActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has the wrong type, so a layout
    // change that drops one of these ids breaks at bind time.
    target.txtRestaurantDetail = Utils.findRequiredViewAsType(source, R.id.txt_restaurent_detail, "field 'txtRestaurantDetail'", TextView.class);
    target.mRestaurantHeaderImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'mRestaurantHeaderImage'", ImageView.class);
    target.mRestaurantHeaderIcon = Utils.findRequiredViewAsType(source, R.id.header_icon, "field 'mRestaurantHeaderIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_restaurant_fav, "field 'mRestaurantFav' and method 'onRestaurantFavClicked'");
    target.mRestaurantFav = Utils.castView(view, R.id.img_restaurant_fav, "field 'mRestaurantFav'", ImageView.class);
    // The view is kept here so unbind can remove its click listener.
    mRestaurantFavView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a quick double tap does
    // not toggle the favourite twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRestaurantFavClicked(clickedView);
      }
    });
    target.mRestaurantName = Utils.findRequiredViewAsType(source, R.id.txt_restaurant_name, "field 'mRestaurantName'", TextView.class);
    target.mRestaurantLocation = Utils.findRequiredViewAsType(source, R.id.txt_restaurant_location, "field 'mRestaurantLocation'", TextView.class);
    target.mRestaurantType = Utils.findRequiredViewAsType(source, R.id.txt_restaurant_type, "field 'mRestaurantType'", TextView.class);
    target.txtOpeningHours = Utils.findRequiredViewAsType(source, R.id.txt_opening_hours, "field 'txtOpeningHours'", TextView.class);
    target.recyclerViewTimeTable = Utils.findRequiredViewAsType(source, R.id.recyclerView_time_table, "field 'recyclerViewTimeTable'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RestaurantDetailInfoActivity target = this.target;
    // A second unbind call fails here, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtRestaurantDetail = null;
    target.mRestaurantHeaderImage = null;
    target.mRestaurantHeaderIcon = null;
    target.mRestaurantFav = null;
    target.mRestaurantName = null;
    target.mRestaurantLocation = null;
    target.mRestaurantType = null;
    target.txtOpeningHours = null;
    target.recyclerViewTimeTable = null;

    // Removes the listener so the view no longer points back to the activity through this binding.
    mRestaurantFavView.setOnClickListener(null);
    mRestaurantFavView = null;
  }
}
