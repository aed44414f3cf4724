/*
 * Fills each OrderStub field by looking up its view id under the given source view, and clears
 * those fields again on unbind. The lookups are optional, so an absent view gives null rather than
 * an error; unbind may run only once per binding.
 */
package com.app.foodmandu.Stub;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class OrderStub_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can null the same object's fields; set to null as soon as unbinding starts.
   */
  private OrderStub target;

  @UiThread
  public OrderStub_ViewBinding(OrderStub target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null for a missing id and casts a found view to the given
    // class; the quoted field name is used in the error raised on a type mismatch.
    target.txtRestaurantName = Utils.findOptionalViewAsType(source, R.id.txt_restaurant_name, "field 'txtRestaurantName'", TextView.class);
    target.txtOrderNo = Utils.findOptionalViewAsType(source, R.id.txt_order_no, "field 'txtOrderNo'", TextView.class);
    target.txtStatus = Utils.findOptionalViewAsType(source, R.id.txt_status, "field 'txtStatus'", TextView.class);
    target.txtTotal = Utils.findOptionalViewAsType(source, R.id.txt_total, "field 'txtTotal'", TextView.class);
    target.txtRestaurantLocation = Utils.findOptionalViewAsType(source, R.id.txt_restaurant_location, "field 'txtRestaurantLocation'", TextView.class);
    target.lblStatus = Utils.findOptionalViewAsType(source, R.id.lbl_status, "field 'lblStatus'", TextView.class);
    target.txtDate = Utils.findOptionalViewAsType(source, R.id.txt_date, "field 'txtDate'", TextView.class);
    target.days = Utils.findOptionalViewAsType(source, R.id.id_days, "field 'days'", LinearLayout.class);
    // The divider is stored as a plain View, so no cast or type check is needed.
    target.repeatDivider = source.findViewById(R.id.id_repeat_divider);
    target.layoutorderRepeat = Utils.findOptionalViewAsType(source, R.id.id_lyt_order_repeat, "field 'layoutorderRepeat'", LinearLayout.class);
    target.txt_recurr_start = Utils.findOptionalViewAsType(source, R.id.txt_order_start, "field 'txt_recurr_start'", TextView.class);
    target.txt_recurr_end = Utils.findOptionalViewAsType(source, R.id.txt_order_end, "field 'txt_recurr_end'", TextView.class);
    target.txt_recurr_time = Utils.findOptionalViewAsType(source, R.id.txt_order_time, "field 'txt_recurr_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderStub target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtRestaurantName = null;
    target.txtOrderNo = null;
    target.txtStatus = null;
    target.txtTotal = null;
    target.txtRestaurantLocation = null;
    target.lblStatus = null;
    target.txtDate = null;
    target.days = null;
    target.repeatDivider = null;
    target.layoutorderRepeat = null;
    target.txt_recurr_start = null;
    target.txt_recurr_end = null;
    target.txt_recurr_time = null;
  }
}
