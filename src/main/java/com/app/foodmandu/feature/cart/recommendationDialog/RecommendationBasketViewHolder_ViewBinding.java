/*
 * Copies six views of a recommendation row onto the holder's fields by id, and nulls the same
 * fields on unbind. Each lookup checks both presence and widget class, so a layout that lacks one
 * of the ids, or holds another view type there, fails while the holder is being built.
 */
package com.app.foodmandu.feature.cart.recommendationDialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class RecommendationBasketViewHolder_ViewBinding implements Unbinder {
    private RecommendationBasketViewHolder target;

    @UiThread
    public RecommendationBasketViewHolder_ViewBinding(RecommendationBasketViewHolder target, View source) {
        this.target = target;

        target.txtItemName = Utils.findRequiredViewAsType(source, R.id.txtItemName, "field 'txtItemName'", TextView.class);
        target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
        // The plus and minus images are assigned here, inside ButterKnife.bind, which the holder's
        // constructor calls before init attaches their click listeners.
        target.imgPlus = Utils.findRequiredViewAsType(source, R.id.imgPlus, "field 'imgPlus'", ImageView.class);
        target.imgMinus = Utils.findRequiredViewAsType(source, R.id.imgMinus, "field 'imgMinus'", ImageView.class);
        target.imgFood = Utils.findRequiredViewAsType(source, R.id.imgFood, "field 'imgFood'", ImageView.class);
        target.txtQuantity = Utils.findRequiredViewAsType(source, R.id.txtQuantity, "field 'txtQuantity'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecommendationBasketViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtItemName = null;
        target.txtPrice = null;
        target.imgPlus = null;
        target.imgMinus = null;
        target.imgFood = null;
        target.txtQuantity = null;
    }
}
