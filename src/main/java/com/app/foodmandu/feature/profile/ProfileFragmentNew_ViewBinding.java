/*
 * Connects ProfileFragmentNew to its inflated layout: the constructor looks up each view by id,
 * stores it in the fragment's field and attaches click listeners for the address, save and logout
 * views, and unbind undoes all of it. The required-view helpers throw when an id is missing from
 * the layout or the view has a different type, so the layout must contain every id listed here.
 */
package com.app.foodmandu.feature.profile;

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

public class ProfileFragmentNew_ViewBinding implements Unbinder {
  private ProfileFragmentNew target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View viewBtnSave;

  private View viewTxtAddress;

  private View viewBtnProfileLogout;

  @UiThread
  public ProfileFragmentNew_ViewBinding(final ProfileFragmentNew target, View source) {
    this.target = target;

    View view;
    target.edtFirstName = Utils.findRequiredViewAsType(source, R.id.edt_first_name, "field 'edtFirstName'", EditText.class);
    target.edtLastName = Utils.findRequiredViewAsType(source, R.id.edt_last_name, "field 'edtLastName'", EditText.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
    target.edtPhoneNo = Utils.findRequiredViewAsType(source, R.id.edt_phone_no, "field 'edtPhoneNo'", EditText.class);
    target.txtFullName = Utils.findRequiredViewAsType(source, R.id.txt_full_name, "field 'txtFullName'", TextView.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txtEmail'", TextView.class);
    target.txtPhoneNo = Utils.findRequiredViewAsType(source, R.id.txt_phone_no, "field 'txtPhoneNo'", TextView.class);
    target.whole = Utils.findRequiredViewAsType(source, R.id.whole, "field 'whole'", LinearLayout.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'imgProfile'", ImageView.class);
    // The address view is both a field and a click target, so it is found once, cast for the field
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.txt_address, "field 'editTextAddress' and method 'editAddressClicked'");
    target.editTextAddress = Utils.castView(view, R.id.txt_address, "field 'editTextAddress'", TextView.class);
    viewTxtAddress = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession, so one fast
    // double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editAddressClicked(v);
      }
    });
    target.txvTitleBar = Utils.findRequiredViewAsType(source, R.id.txvTitleBar, "field 'txvTitleBar'", TextView.class);
    target.imgHome = Utils.findRequiredViewAsType(source, R.id.imgHome, "field 'imgHome'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'saveUserDetailButtonClicked'");
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveUserDetailButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_profile_logout, "method 'onLogOutClicked'");
    viewBtnProfileLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogOutClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragmentNew target = this.target;
    // Target is cleared on the first call, so a second unbind throws instead of acting on stale
    // references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtFirstName = null;
    target.edtLastName = null;
    target.edtEmail = null;
    target.edtPhoneNo = null;
    target.txtFullName = null;
    target.txtEmail = null;
    target.txtPhoneNo = null;
    target.whole = null;
    target.imgProfile = null;
    target.editTextAddress = null;
    target.txvTitleBar = null;
    target.imgHome = null;

    // Removing the listeners stops the views from holding on to the fragment after unbinding.
    viewTxtAddress.setOnClickListener(null);
    viewTxtAddress = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnProfileLogout.setOnClickListener(null);
    viewBtnProfileLogout = null;
  }
}
