/*
 * Connects HostActivity's view fields to the views in its layout and routes the search box's text
 * changes to onSearchQueryChanged. The one-argument constructor binds against the window's decor
 * view. The other looks up each required view, assigns it to the matching field and adds a
 * TextWatcher whose onTextChanged forwards the text and its three counts. unbind clears the fields
 * and detaches the watcher, and a second call throws.
 */
package com.app.foodmandu.feature.UniversalSearch;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.foodmandu.R;
import com.app.foodmandu.util.ClearableEditText;

public class HostActivity_ViewBinding implements Unbinder {
  private HostActivity target;

  /**
   * Kept so unbind removes the watcher from the same view it was added to.
   */
  private View searchEditTextView;

  private TextWatcher searchEditTextWatcher;

  @UiThread
  public HostActivity_ViewBinding(HostActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HostActivity_ViewBinding(final HostActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found or the view is not of the given type.
    // The description string names the field in that error.
    target.rdoVendor = Utils.findRequiredViewAsType(source, R.id.rdo_vendor, "field 'rdoVendor'", LinearLayout.class);
    target.rdoItem = Utils.findRequiredViewAsType(source, R.id.rdo_item, "field 'rdoItem'", LinearLayout.class);
    target.searchEnahncedButton = Utils.findRequiredViewAsType(source, R.id.searchEnahncedButton, "field 'searchEnahncedButton'", ImageView.class);
    target.cartEnahncedButton = Utils.findRequiredViewAsType(source, R.id.cartEnahncedButton, "field 'cartEnahncedButton'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.searchEditText, "field 'searchEditText' and method 'onSearchQueryChanged'");
    target.searchEditText = Utils.castView(view, R.id.searchEditText, "field 'searchEditText'", ClearableEditText.class);
    searchEditTextView = view;
    searchEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards; the before and after callbacks are empty. castParam casts
        // the text to the Editable type that onSearchQueryChanged expects.
        target.onSearchQueryChanged(Utils.castParam(p0, "onTextChanged", 0, "onSearchQueryChanged", 0, Editable.class), p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchEditTextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    HostActivity target = this.target;
    // Clearing target first makes any second call to unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rdoVendor = null;
    target.rdoItem = null;
    target.searchEnahncedButton = null;
    target.cartEnahncedButton = null;
    target.searchEditText = null;

    ((TextView) searchEditTextView).removeTextChangedListener(searchEditTextWatcher);
    searchEditTextWatcher = null;
    searchEditTextView = null;
  }
}
