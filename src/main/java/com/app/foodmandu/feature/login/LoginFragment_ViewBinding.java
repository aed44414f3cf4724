/*
 * Binds a LoginFragment's views from an inflated layout, wires its click handlers, and releases
 * both on unbind. The constructor looks up each required view in source, assigns the typed ones to
 * the fragment's fields, and attaches debounced click listeners that forward to fragment methods.
 * It keeps each clicked view in a private field. unbind may run only once after construction: it
 * nulls the fragment fields, detaches every listener it set and drops the stored views.
 */
package com.app.foodmandu.feature.login;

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
import com.facebook.login.widget.LoginButton;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value means the bindings were already
   * cleared, which unbind checks first.
   */
  private LoginFragment target;

  /**
   * Each view that got a listener is kept so unbind can remove exactly the listeners installed
   * here.
   */
  private View view7f0b0191;

  private View view7f0b0496;

  private View view7f0b0314;

  private View view7f0b0495;

  private View view7f0b0167;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the string names the field in that error.
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.facebookLoginButton = Utils.findRequiredViewAsType(source, R.id.facebookLoginButton, "field 'facebookLoginButton'", LoginButton.class);
    target.mWhole = Utils.findRequiredViewAsType(source, R.id.whole, "field 'mWhole'", ViewGroup.class);
    target.txvTitleBar = Utils.findRequiredViewAsType(source, R.id.txvTitleBar, "field 'txvTitleBar'", TextView.class);
    target.imgHome = Utils.findRequiredViewAsType(source, R.id.imgHome, "field 'imgHome'", ImageView.class);
    // This view is both a field and a click target, so it is looked up once untyped, then cast for
    // the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.forgotPasswordTextView, "field 'forgotPasswordTextView' and method 'forgotPasswordButtonClick'");
    target.forgotPasswordTextView = Utils.castView(view, R.id.forgotPasswordTextView, "field 'forgotPasswordTextView'", TextView.class);
    view7f0b0191 = view;
    // DebouncingOnClickListener passes only the first of rapidly repeated clicks to doClick, so a
    // fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam narrows the clicked View to the handler's declared parameter type, here
        // TextView, and fails if the view has another type.
        target.forgotPasswordButtonClick(Utils.castParam(p0, "doClick", 0, "forgotPasswordButtonClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.signupTextView, "method 'singupTextViewClick'");
    view7f0b0496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.singupTextViewClick(Utils.castParam(p0, "doClick", 0, "singupTextViewClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.loginButton, "method 'loginButtonClick'");
    view7f0b0314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginButtonClick(Utils.castParam(p0, "doClick", 0, "loginButtonClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_button, "method 'googleLoginButtonClick'");
    view7f0b0495 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The view is passed without a cast, so this handler's parameter accepts a plain View.
        target.googleLoginButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.facebookLoginButtonCus, "method 'facebookLoginButtonCusClicked'");
    view7f0b0167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookLoginButtonCusClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws here instead of failing later on the already-null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
    target.passwordEditText = null;
    target.facebookLoginButton = null;
    target.mWhole = null;
    target.txvTitleBar = null;
    target.imgHome = null;
    target.forgotPasswordTextView = null;

    // The anonymous listeners capture target, so detaching them stops surviving views from keeping
    // the fragment reachable.
    view7f0b0191.setOnClickListener(null);
    view7f0b0191 = null;
    view7f0b0496.setOnClickListener(null);
    view7f0b0496 = null;
    view7f0b0314.setOnClickListener(null);
    view7f0b0314 = null;
    view7f0b0495.setOnClickListener(null);
    view7f0b0495 = null;
    view7f0b0167.setOnClickListener(null);
    view7f0b0167 = null;
  }
}
