/*
 * Connects the dialog's layout to a CartDialogFragmentNew and undoes that connection later. The
 * constructor finds each required view by id in the inflated layout and assigns it to the matching
 * fragment field. Clickable views get a DebouncingOnClickListener that casts the clicked view to
 * the handler's parameter type and calls the fragment method. Those views are also kept in the
 * ClickTarget fields so unbind can detach their listeners. unbind clears the fragment's view
 * fields and every listener, and it may be called only once.
 */
package com.app.foodmandu.feature.cart;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class CartDialogFragmentNew_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks this binding as already cleared.
   */
  private CartDialogFragmentNew target;

  /**
   * Each ClickTarget field keeps a view that has a listener attached, only so that unbind can
   * remove it.
   */
  private View imgFavClickTarget;

  private View cartEditCloseClickTarget;

  private View cancelClickTarget;

  private View addToCartClickTarget;

  private View plusClickTarget;

  private View minusClickTarget;

  @UiThread
  public CartDialogFragmentNew_ViewBinding(final CartDialogFragmentNew target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the given description if the id is missing from the layout
    // or the view has another type.
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.edt_note, "field 'commentEditText'", EditText.class);
    target.quantityTextView = Utils.findRequiredViewAsType(source, R.id.txt_quantity, "field 'quantityTextView'", TextView.class);
    // img_fav is both a field and a click target, so it is found once, cast for the field, and
    // then used to attach the listener.
    view = Utils.findRequiredView(source, R.id.img_fav, "field 'imgFav' and method 'imgFavClicked'");
    target.imgFav = Utils.castView(view, R.id.img_fav, "field 'imgFav'", ImageView.class);
    imgFavClickTarget = view;
    // DebouncingOnClickListener drops quick repeat clicks, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // castParam checks that the clicked view matches the handler's ImageView parameter before
        // the call.
        target.imgFavClicked(Utils.castParam(clicked, "doClick", 0, "imgFavClicked", 0, ImageView.class));
      }
    });
    target.foodNameTextView = Utils.findRequiredViewAsType(source, R.id.txt_food_name, "field 'foodNameTextView'", TextView.class);
    target.foodDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.txt_food_desc, "field 'foodDescriptionTextView'", TextView.class);
    target.totalPriceTextView = Utils.findRequiredViewAsType(source, R.id.txt_food_price, "field 'totalPriceTextView'", TextView.class);
    target.oldPriceTextView = Utils.findRequiredViewAsType(source, R.id.txt_food_oldprice, "field 'oldPriceTextView'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.mWhole = Utils.findRequiredViewAsType(source, R.id.whole, "field 'mWhole'", LinearLayout.class);
    target.imgFood = Utils.findRequiredViewAsType(source, R.id.img_food, "field 'imgFood'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cart_edit_close, "field 'cartEditClose' and method 'cartEditCloseClicked'");
    target.cartEditClose = Utils.castView(view, R.id.cart_edit_close, "field 'cartEditClose'", ImageView.class);
    cartEditCloseClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cartEditCloseClicked(Utils.castParam(clicked, "doClick", 0, "cartEditCloseClicked", 0, ImageView.class));
      }
    });
    target.lytItemAddWarning = Utils.findRequiredViewAsType(source, R.id.lytItemAddWarning, "field 'lytItemAddWarning'", LinearLayout.class);
    target.edtItemAddWarning = Utils.findRequiredViewAsType(source, R.id.edtItemAddWarning, "field 'edtItemAddWarning'", TextView.class);
    target.txvProductCategoryTree = Utils.findRequiredViewAsType(source, R.id.txvProductCategoryTree, "field 'txvProductCategoryTree'", TextView.class);
    // Cancel and add to cart have method bindings only, so no fragment field is set, and their
    // handlers take a LinearLayout.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancelClick'");
    cancelClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancelClick(Utils.castParam(clicked, "doClick", 0, "cancelClick", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_to_cart, "method 'addToCartClick'");
    addToCartClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addToCartClick(Utils.castParam(clicked, "doClick", 0, "addToCartClick", 0, LinearLayout.class));
      }
    });
    // Plus and minus are method bindings only; their handlers change the quantity text that the
    // add handler later reads.
    view = Utils.findRequiredView(source, R.id.img_plus, "method 'plusClicked'");
    plusClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.plusClicked(Utils.castParam(clicked, "doClick", 0, "plusClicked", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.img_minus, "method 'minusClicked'");
    minusClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.minusClicked(Utils.castParam(clicked, "doClick", 0, "minusClicked", 0, ImageView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CartDialogFragmentNew target = this.target;
    // A second call to unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the fragment from holding on to views of a layout that has been
    // torn down.
    target.commentEditText = null;
    target.quantityTextView = null;
    target.imgFav = null;
    target.foodNameTextView = null;
    target.foodDescriptionTextView = null;
    target.totalPriceTextView = null;
    target.oldPriceTextView = null;
    target.scrollView = null;
    target.mWhole = null;
    target.imgFood = null;
    target.cartEditClose = null;
    target.lytItemAddWarning = null;
    target.edtItemAddWarning = null;
    target.txvProductCategoryTree = null;

    // Removing the listeners stops these views from calling back into the fragment after
    // unbinding.
    imgFavClickTarget.setOnClickListener(null);
    imgFavClickTarget = null;
    cartEditCloseClickTarget.setOnClickListener(null);
    cartEditCloseClickTarget = null;
    cancelClickTarget.setOnClickListener(null);
    cancelClickTarget = null;
    addToCartClickTarget.setOnClickListener(null);
    addToCartClickTarget = null;
    plusClickTarget.setOnClickListener(null);
    plusClickTarget = null;
    minusClickTarget.setOnClickListener(null);
    minusClickTarget = null;
  }
}
