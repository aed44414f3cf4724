/*
 * Finds views in CartCheckoutFragment's layout by id, assigns them to the fragment's fields and
 * routes clicks to its handler methods; unbind then clears all of it. Each required lookup throws
 * if its id is missing, and the error message names the field or method. The two date fields share
 * OnEdtDateClicked, which receives the tapped EditText, and the continue button calls
 * OnContinueBtnClicked. unbind nulls every field and listener and may run only once.
 */
package com.app.foodmandu.feature.cart.checkout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class CartCheckoutFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a second call be detected.
   */
  private CartCheckoutFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners after the fragment fields
   * are cleared.
   */
  private View edtStartDateView;

  private View edtEndDateView;

  private View btnContinueView;

  @UiThread
  public CartCheckoutFragment_ViewBinding(final CartCheckoutFragment target, View source) {
    this.target = target;

    View view;
    target.edtSpecialInstruction = Utils.findRequiredViewAsType(source, R.id.edt_special_instruction, "field 'edtSpecialInstruction'", EditText.class);
    target.mPullToLoad = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'mPullToLoad'", SwipeRefreshLayout.class);
    target.mWhole = Utils.findRequiredViewAsType(source, R.id.whole, "field 'mWhole'", ViewGroup.class);
    target.rcvDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.rcvDeliveryAddress, "field 'rcvDeliveryAddress'", RecyclerView.class);
    target.layoutSingle = Utils.findRequiredView(source, R.id.lyt_single, "field 'layoutSingle'");
    target.layoutRepeat = Utils.findRequiredView(source, R.id.lyt_repeat, "field 'layoutRepeat'");
    target.tvSun = Utils.findRequiredViewAsType(source, R.id.id_sun, "field 'tvSun'", TextView.class);
    target.tvMon = Utils.findRequiredViewAsType(source, R.id.id_mon, "field 'tvMon'", TextView.class);
    target.tvTue = Utils.findRequiredViewAsType(source, R.id.id_tue, "field 'tvTue'", TextView.class);
    target.tvWed = Utils.findRequiredViewAsType(source, R.id.id_wed, "field 'tvWed'", TextView.class);
    target.tvThu = Utils.findRequiredViewAsType(source, R.id.id_thu, "field 'tvThu'", TextView.class);
    target.tvFri = Utils.findRequiredViewAsType(source, R.id.id_fri, "field 'tvFri'", TextView.class);
    target.tvSat = Utils.findRequiredViewAsType(source, R.id.id_sat, "field 'tvSat'", TextView.class);
    // The view is looked up once for the listener and then cast to EditText for the field; the
    // cast throws if the view has another type.
    view = Utils.findRequiredView(source, R.id.edtStartDate, "field 'edtStartDate' and method 'OnEdtDateClicked'");
    target.edtStartDate = Utils.castView(view, R.id.edtStartDate, "field 'edtStartDate'", EditText.class);
    edtStartDateView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast back to EditText, so the shared handler can tell the start
        // field from the end field.
        target.OnEdtDateClicked(Utils.castParam(p0, "doClick", 0, "OnEdtDateClicked", 0, EditText.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.edtEndDate, "field 'edtEndDate' and method 'OnEdtDateClicked'");
    target.edtEndDate = Utils.castView(view, R.id.edtEndDate, "field 'edtEndDate'", EditText.class);
    edtEndDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnEdtDateClicked(Utils.castParam(p0, "doClick", 0, "OnEdtDateClicked", 0, EditText.class));
      }
    });
    target.daysView = Utils.findRequiredView(source, R.id.id_days, "field 'daysView'");
    target.paymentRecycleView = Utils.findRequiredViewAsType(source, R.id.paymentsRecycler, "field 'paymentRecycleView'", RecyclerView.class);
    target.imgHome = Utils.findRequiredViewAsType(source, R.id.img_home, "field 'imgHome'", ImageView.class);
    target.txvTitleBar = Utils.findRequiredViewAsType(source, R.id.txv_title_bar, "field 'txvTitleBar'", TextView.class);
    target.rcvDeliveryDate = Utils.findRequiredViewAsType(source, R.id.rcvDeliveryDate, "field 'rcvDeliveryDate'", RecyclerView.class);
    target.rcvDeliveryTime = Utils.findRequiredViewAsType(source, R.id.rcvDeliveryTime, "field 'rcvDeliveryTime'", RecyclerView.class);
    // Only a click handler is bound here; the fragment keeps no field for this button.
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'OnContinueBtnClicked'");
    btnContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnContinueBtnClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CartCheckoutFragment target = this.target;
    // Calling unbind a second time throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtSpecialInstruction = null;
    target.mPullToLoad = null;
    target.mWhole = null;
    target.rcvDeliveryAddress = null;
    target.layoutSingle = null;
    target.layoutRepeat = null;
    target.tvSun = null;
    target.tvMon = null;
    target.tvTue = null;
    target.tvWed = null;
    target.tvThu = null;
    target.tvFri = null;
    target.tvSat = null;
    target.edtStartDate = null;
    target.edtEndDate = null;
    target.daysView = null;
    target.paymentRecycleView = null;
    target.imgHome = null;
    target.txvTitleBar = null;
    target.rcvDeliveryDate = null;
    target.rcvDeliveryTime = null;

    // Removing the listeners drops the references from these views back to the fragment.
    edtStartDateView.setOnClickListener(null);
    edtStartDateView = null;
    edtEndDateView.setOnClickListener(null);
    edtEndDateView = null;
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
