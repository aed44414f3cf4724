/*
 * Wires ForgotPasswordDialog to its layout: the constructor looks up the email field and the
 * submit and cancel views by id and sends clicks on the latter two to the dialog's handler
 * methods, and unbind undoes all of it.
 */
package com.app.foodmandu.feature.login;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class ForgotPasswordDialog_ViewBinding implements Unbinder {
  private ForgotPasswordDialog target;

  private View submitEmailView;

  private View cancelEmailView;

  @UiThread
  public ForgotPasswordDialog_ViewBinding(final ForgotPasswordDialog target, View source) {
    this.target = target;

    View view;
    // These lookups throw when the id is missing from source, naming the quoted field or method in
    // the message.
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submitEmailTextView, "method 'submitTextViewClicked'");
    submitEmailView = view;
    // The debouncing listener drops taps that arrive before it is re-enabled on the main thread,
    // so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.submitTextViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelEmailTextView, "method 'setCancelTextViewClicked'");
    cancelEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setCancelTextViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordDialog target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching views again;
    // removing the listeners stops the views from calling into the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtEmail = null;

    submitEmailView.setOnClickListener(null);
    submitEmailView = null;
    cancelEmailView.setOnClickListener(null);
    cancelEmailView = null;
  }
}
