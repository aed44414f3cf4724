/*
 * Connects the fragment's annotated fields and click handlers to the inflated layout. The
 * constructor looks up each id in the source view, casts it, and stores it in the target's field.
 * Clickable views get a debouncing listener that forwards to the matching fragment method, and
 * each of these views is also kept here. unbind uses them to clear the fields and remove the
 * listeners.
 */
package com.app.foodmandu.feature.cart;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

/**
 * The fragment calls this through ButterKnife.bind in onCreateView, and unbind reverses it.
 */
public class CartEditDialogFragmentNew_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value means the bindings are already cleared.
   */
  private CartEditDialogFragmentNew target;

  /**
   * These view fields exist only so that unbind can remove the click listeners it installed.
   */
  private View closeEditCartView;

  private View favView;

  private View cancelView;

  private View updateView;

  private View deleteView;

  private View plusView;

  private View minusView;

  @UiThread
  public CartEditDialogFragmentNew_ViewBinding(final CartEditDialogFragmentNew target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the text names the field
    // and method in that error. The close icon is both a bound field and a click source.
    view = Utils.findRequiredView(source, R.id.id_close_edit_cart, "field 'cart_edit_close' and method 'cancelEdit'");
    target.cart_edit_close = Utils.castView(view, R.id.id_close_edit_cart, "field 'cart_edit_close'", ImageView.class);
    closeEditCartView = view;
    // The debouncing listener drops a repeat click while one is already being handled. castParam
    // casts the clicked view to the ImageView that cancelEdit expects.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelEdit(Utils.castParam(v, "doClick", 0, "cancelEdit", 0, ImageView.class));
      }
    });
    // Views without click handlers are looked up and cast to the field type in a single call.
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.edt_note, "field 'commentEditText'", EditText.class);
    target.quantityTextView = Utils.findRequiredViewAsType(source, R.id.txt_quantity, "field 'quantityTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_fav, "field 'imgFav' and method 'imgFavClicked'");
    target.imgFav = Utils.castView(view, R.id.img_fav, "field 'imgFav'", ImageView.class);
    favView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.imgFavClicked(Utils.castParam(v, "doClick", 0, "imgFavClicked", 0, ImageView.class));
      }
    });
    target.foodNameTextView = Utils.findRequiredViewAsType(source, R.id.txt_food_name, "field 'foodNameTextView'", TextView.class);
    target.foodDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.txt_food_desc, "field 'foodDescriptionTextView'", TextView.class);
    target.totalPriceTextView = Utils.findRequiredViewAsType(source, R.id.txt_food_price, "field 'totalPriceTextView'", TextView.class);
    target.oldPriceEdit = Utils.findRequiredViewAsType(source, R.id.txt_food_oldpriceedit, "field 'oldPriceEdit'", TextView.class);
    target.mWhole = Utils.findRequiredViewAsType(source, R.id.whole, "field 'mWhole'", LinearLayout.class);
    target.imgFood = Utils.findRequiredViewAsType(source, R.id.img_food, "field 'imgFood'", ImageView.class);
    target.lytItemAddWarning = Utils.findRequiredViewAsType(source, R.id.lytItemAddWarning, "field 'lytItemAddWarning'", LinearLayout.class);
    target.txvItemAddWarning = Utils.findRequiredViewAsType(source, R.id.txvItemAddWarning, "field 'txvItemAddWarning'", TextView.class);
    target.txvProductCategoryTree = Utils.findRequiredViewAsType(source, R.id.txvProductCategoryTree, "field 'txvProductCategoryTree'", TextView.class);
    // The cancel, update, delete, plus and minus views are not stored on the fragment; only their
    // click handlers are wired, and they are passed as LinearLayout or ImageView.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelClick(Utils.castParam(v, "doClick", 0, "cancelClick", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update, "method 'updateToCartClick'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateToCartClick(Utils.castParam(v, "doClick", 0, "updateToCartClick", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.img_delete, "method 'deleteCartClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteCartClick(Utils.castParam(v, "doClick", 0, "deleteCartClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.img_plus, "method 'plusClick'");
    plusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.plusClick(Utils.castParam(v, "doClick", 0, "plusClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.img_minus, "method 'minusClick'");
    minusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.minusClick(Utils.castParam(v, "doClick", 0, "minusClick", 0, ImageView.class));
      }
    });
  }

  /**
   * Clears the bindings once; subclasses overriding this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    CartEditDialogFragmentNew target = this.target;
    // A second unbind fails here, after target has already been set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled first so that any later call is rejected even if clearing the fields
    // below fails.
    this.target = null;

    target.cart_edit_close = null;
    target.commentEditText = null;
    target.quantityTextView = null;
    target.imgFav = null;
    target.foodNameTextView = null;
    target.foodDescriptionTextView = null;
    target.totalPriceTextView = null;
    target.oldPriceEdit = null;
    target.mWhole = null;
    target.imgFood = null;
    target.lytItemAddWarning = null;
    target.txvItemAddWarning = null;
    target.txvProductCategoryTree = null;

    // Each listener is removed before the view reference is dropped, so these views no longer hold
    // references to the fragment.
    closeEditCartView.setOnClickListener(null);
    closeEditCartView = null;
    favView.setOnClickListener(null);
    favView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    plusView.setOnClickListener(null);
    plusView = null;
    minusView.setOnClickListener(null);
    minusView = null;
  }
}
