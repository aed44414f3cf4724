/*
 * Binds the shopping cart fragment's title text view and home image from an inflated view, then
 * clears those same fields on unbind. The constructor looks up each view by id and fails if one is
 * missing or of another widget type. Unbind may run only once, because a second call finds target
 * already null and throws.
 */
package com.app.foodmandu.feature.cart.myBasket;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class ShoppingCartFragment_ViewBinding implements Unbinder {
    private ShoppingCartFragment target;

    @UiThread
    public ShoppingCartFragment_ViewBinding(ShoppingCartFragment target, View source) {
        this.target = target;

        target.txvTitleBar = Utils.findRequiredViewAsType(source, R.id.txvTitle, "field 'txvTitleBar'", TextView.class);
        target.imgHome = Utils.findRequiredViewAsType(source, R.id.imgHome, "field 'imgHome'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShoppingCartFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txvTitleBar = null;
        target.imgHome = null;
    }
}
