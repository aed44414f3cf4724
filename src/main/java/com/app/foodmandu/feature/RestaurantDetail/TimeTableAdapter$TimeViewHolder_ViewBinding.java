/*
 * Looks up a time row's day text, time text and root layout by id in the given view and assigns
 * them to the holder's fields; unbind clears those fields again.
 */
package com.app.foodmandu.feature.RestaurantDetail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class TimeTableAdapter$TimeViewHolder_ViewBinding implements Unbinder {
  private TimeTableAdapter.TimeViewHolder target;

  @UiThread
  public TimeTableAdapter$TimeViewHolder_ViewBinding(TimeTableAdapter.TimeViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view is of
    // another type.
    target.dayTextView = Utils.findRequiredViewAsType(source, R.id.dayTextView, "field 'dayTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.rootRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rootRelativeLayout, "field 'rootRelativeLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeTableAdapter.TimeViewHolder target = this.target;
    // A second unbind throws, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayTextView = null;
    target.timeTextView = null;
    target.rootRelativeLayout = null;
  }
}
