/*
 * Connects the fragment's annotated fields and click handlers to its inflated layout. The
 * constructor looks up each view by id, checks its type and assigns it to the fragment's
 * package-private field, then attaches debounced click listeners that call onBtnSaveClicked and
 * onRefineClicked. unbind reverses this by clearing the fields and removing both listeners, and
 * may run only once.
 */
package com.app.foodmandu.feature.cart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class CartDeliverToFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds null and throws.
   */
  private CartDeliverToFragment target;

  /**
   * The clicked views are kept so unbind can detach their listeners.
   */
  private View btnSaveClickView;
  private View tvMapNavClickView;

  @UiThread
  public CartDeliverToFragment_ViewBinding(final CartDeliverToFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    target.edtAddressTitle = Utils.findRequiredViewAsType(source, R.id.edt_address_title, "field 'edtAddressTitle'", EditText.class);
    target.edtFirstName = Utils.findRequiredViewAsType(source, R.id.edt_first_name, "field 'edtFirstName'", EditText.class);
    target.edtLastName = Utils.findRequiredViewAsType(source, R.id.edt_last_name, "field 'edtLastName'", EditText.class);
    target.edtOrganisation = Utils.findRequiredViewAsType(source, R.id.edt_organisation, "field 'edtOrganisation'", EditText.class);
    target.edtAddressDirection = Utils.findRequiredViewAsType(source, R.id.edt_address_direction, "field 'edtAddressDirection'", EditText.class);
    target.edtPhoneNumber1 = Utils.findRequiredViewAsType(source, R.id.edt_phone_number_1, "field 'edtPhoneNumber1'", EditText.class);
    target.edtPhoneNumber2 = Utils.findRequiredViewAsType(source, R.id.edt_phone_number_2, "field 'edtPhoneNumber2'", EditText.class);
    target.mWhole = Utils.findRequiredViewAsType(source, R.id.whole, "field 'mWhole'", ViewGroup.class);
    target.swtDefaultAddress = Utils.findRequiredViewAsType(source, R.id.swt_default_address, "field 'swtDefaultAddress'", Switch.class);
    View view;
    // One lookup serves both the field and the click handler; castView checks the type before
    // assigning it.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onBtnSaveClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveClickView = view;
    // The debouncing listener ignores further clicks for a short moment after one, so a double tap
    // submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSaveClicked();
      }
    });
    target.tv_address_preview = Utils.findRequiredViewAsType(source, R.id.preview_address, "field 'tv_address_preview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.preview_to_map, "field 'tv_map_nav' and method 'onRefineClicked'");
    target.tv_map_nav = Utils.castView(view, R.id.preview_to_map, "field 'tv_map_nav'", TextView.class);
    tvMapNavClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefineClicked(p0);
      }
    });
    target.imgHome = Utils.findRequiredViewAsType(source, R.id.imgHome, "field 'imgHome'", ImageView.class);
    target.imgBookmark = Utils.findRequiredViewAsType(source, R.id.imgBookmark, "field 'imgBookmark'", ImageView.class);
    target.txvTitleBar = Utils.findRequiredViewAsType(source, R.id.txvTitleBar, "field 'txvTitleBar'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartDeliverToFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtAddressTitle = null;
    target.edtFirstName = null;
    target.edtLastName = null;
    target.edtOrganisation = null;
    target.edtAddressDirection = null;
    target.edtPhoneNumber1 = null;
    target.edtPhoneNumber2 = null;
    target.mWhole = null;
    target.swtDefaultAddress = null;
    target.btnSave = null;
    target.tv_address_preview = null;
    target.tv_map_nav = null;
    target.imgHome = null;
    target.imgBookmark = null;
    target.txvTitleBar = null;

    // Removing the listeners stops the views from keeping a reference to the fragment after
    // unbind.
    btnSaveClickView.setOnClickListener(null);
    btnSaveClickView = null;
    tvMapNavClickView.setOnClickListener(null);
    tvMapNavClickView = null;
  }
}
