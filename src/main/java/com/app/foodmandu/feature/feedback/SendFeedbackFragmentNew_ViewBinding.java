/*
 * Binds SendFeedbackFragmentNew's view fields from an inflated layout and wires its submit button.
 * The constructor looks up each required id in source, assigns it to the matching field, and fails
 * with a message naming that field if the view is missing or of the wrong type. unbind reverses
 * this by nulling every field and removing the click listener, and it may be called only once.
 */
package com.app.foodmandu.feature.feedback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class SendFeedbackFragmentNew_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then acts as the guard against a second unbind.
   */
  private SendFeedbackFragmentNew target;

  /**
   * Kept only so unbind can remove the click listener it sets.
   */
  private View submitButtonView;

  @UiThread
  public SendFeedbackFragmentNew_ViewBinding(SendFeedbackFragmentNew target, View source) {
    this.target = target;

    target.edtFeedback = Utils.findRequiredViewAsType(source, R.id.edt_feedback, "field 'edtFeedback'", EditText.class);
    target.rtbDeliveryDriverScore = Utils.findRequiredViewAsType(source, R.id.rtb_delivery_driver_score, "field 'rtbDeliveryDriverScore'", RatingBar.class);
    target.rtbCustomerServiceScore = Utils.findRequiredViewAsType(source, R.id.rtb_customer_service_score, "field 'rtbCustomerServiceScore'", RatingBar.class);
    target.rtbFoodConditionScore = Utils.findRequiredViewAsType(source, R.id.rtb_food_condition_score, "field 'rtbFoodConditionScore'", RatingBar.class);
    target.rtbOverall = Utils.findRequiredViewAsType(source, R.id.rtb_overall, "field 'rtbOverall'", RatingBar.class);
    target.lytOverall = Utils.findRequiredViewAsType(source, R.id.lyt_overall, "field 'lytOverall'", LinearLayout.class);
    target.viewGroup = Utils.findRequiredViewAsType(source, R.id.wholeView, "field 'viewGroup'", ViewGroup.class);
    target.lyt_rating = Utils.findRequiredViewAsType(source, R.id.lyt_rating, "field 'lyt_rating'", LinearLayout.class);
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    // A single lookup serves both the btnSubmit field and the click handler, so the message names
    // both.
    View view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'btn_submitButtonClick'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    submitButtonView = view;
    // ButterKnife's debouncing listener ignores further clicks that follow in quick succession,
    // which keeps a double tap from starting two submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to Button to match the handler's parameter type.
        target.btn_submitButtonClick(Utils.castParam(p0, "doClick", 0, "btn_submitButtonClick", 0, Button.class));
      }
    });
    target.lblFeedbackDesc = Utils.findRequiredViewAsType(source, R.id.lbl_feedback_desc, "field 'lblFeedbackDesc'", TextView.class);
    target.txvTitleBar = Utils.findRequiredViewAsType(source, R.id.txvTitleBar, "field 'txvTitleBar'", TextView.class);
    target.imgHome = Utils.findRequiredViewAsType(source, R.id.imgHome, "field 'imgHome'", ImageView.class);
    target.lytQa = Utils.findRequiredViewAsType(source, R.id.lytQa, "field 'lytQa'", LinearLayout.class);
    target.rcvQaFeedback = Utils.findRequiredViewAsType(source, R.id.rcvQaFeedback, "field 'rcvQaFeedback'", RecyclerView.class);
    target.txvFeedbackTitle = Utils.findRequiredViewAsType(source, R.id.txvFeedbackTitle, "field 'txvFeedbackTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendFeedbackFragmentNew target = this.target;
    // A second unbind throws, so the fragment must unbind only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtFeedback = null;
    target.rtbDeliveryDriverScore = null;
    target.rtbCustomerServiceScore = null;
    target.rtbFoodConditionScore = null;
    target.rtbOverall = null;
    target.lytOverall = null;
    target.viewGroup = null;
    target.lyt_rating = null;
    target.view1 = null;
    target.btnSubmit = null;
    target.lblFeedbackDesc = null;
    target.txvTitleBar = null;
    target.imgHome = null;
    target.lytQa = null;
    target.rcvQaFeedback = null;
    target.txvFeedbackTitle = null;

    // Detaches the handler so the button no longer calls into the fragment after unbinding.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
