/*
 * Connects SignupFragment's annotated fields and click handler to views in the inflated layout,
 * and undoes that on unbind. The constructor looks up each required view by id, casts it to the
 * field's type and stores it on the fragment. It then attaches a debouncing click listener to the
 * login button that forwards to signupButtonClick. unbind clears the fields and the listener, and
 * a second call throws because target is already null.
 */
package com.app.foodmandu.feature.signup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class SignupFragment_ViewBinding implements Unbinder {
  private SignupFragment target;

  /**
   * Keeps the login button so unbind can detach its click listener.
   */
  private View view7f090105;

  @UiThread
  public SignupFragment_ViewBinding(final SignupFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a wrong view type throws, and the message names the
    // field.
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.firstNameEditText, "field 'firstNameEditText'", EditText.class);
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.lastNameEditText, "field 'lastNameEditText'", EditText.class);
    target.phoneNumberEdittext = Utils.findRequiredViewAsType(source, R.id.phoneNumberEditText, "field 'phoneNumberEdittext'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.confirmPasswordEditText = Utils.findRequiredViewAsType(source, R.id.confirmPasswordEditText, "field 'confirmPasswordEditText'", EditText.class);
    target.mWhole = Utils.findRequiredViewAsType(source, R.id.whole, "field 'mWhole'", ViewGroup.class);
    target.txvTitleBar = Utils.findRequiredViewAsType(source, R.id.tvT, "field 'txvTitleBar'", TextView.class);
    target.imgHome = Utils.findRequiredViewAsType(source, R.id.img_home, "field 'imgHome'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.loginButton, "method 'signupButtonClick'");
    view7f090105 = view;
    // Repeat clicks in quick succession are ignored, so a fast double tap calls signupButtonClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is a Button before passing it on, matching the
        // handler's parameter type.
        target.signupButtonClick(Utils.castParam(p0, "doClick", 0, "signupButtonClick", 0, Button.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind hit the guard above and throw.
    this.target = null;

    target.firstNameEditText = null;
    target.lastNameEditText = null;
    target.phoneNumberEdittext = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.confirmPasswordEditText = null;
    target.mWhole = null;
    target.txvTitleBar = null;
    target.imgHome = null;

    view7f090105.setOnClickListener(null);
    view7f090105 = null;
  }
}
