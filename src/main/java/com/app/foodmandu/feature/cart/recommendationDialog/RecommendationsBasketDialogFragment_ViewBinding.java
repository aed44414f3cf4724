/*
 * Wires the recommendation dialog's title, list and label views into the fragment's fields, and
 * connects its two buttons to onUpdateBasketClicked and onNotInterestedClicked. The clickable
 * views are kept in fields of this binding so that unbind can detach their listeners. Lookups fail
 * if an id is missing from the layout, and a second unbind throws.
 */
package com.app.foodmandu.feature.cart.recommendationDialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class RecommendationsBasketDialogFragment_ViewBinding implements Unbinder {
    private RecommendationsBasketDialogFragment target;

    private View updateBasketView;
    private View notInterestedView;

    @UiThread
    public RecommendationsBasketDialogFragment_ViewBinding(final RecommendationsBasketDialogFragment target, View source) {
        this.target = target;

        target.txtRecommendationTitle = Utils.findRequiredViewAsType(source, R.id.txtRecommendationTitle, "field 'txtRecommendationTitle'", TextView.class);
        target.rcvRecommendation = Utils.findRequiredViewAsType(source, R.id.recycler_recommendation_menu, "field 'rcvRecommendation'", RecyclerView.class);
        target.txtUpdateBasket = Utils.findRequiredViewAsType(source, R.id.txtUpdateBasket, "field 'txtUpdateBasket'", TextView.class);
        updateBasketView = Utils.findRequiredView(source, R.id.lytUpdateBasket, "method 'onUpdateBasketClicked'");
        // ButterKnife's debouncing listener ignores a further click that arrives before the first
        // one's reset runs on the main thread, so a quick double tap does not start two update
        // flows.
        updateBasketView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUpdateBasketClicked();
            }
        });
        notInterestedView = Utils.findRequiredView(source, R.id.lytNotInterested, "method 'onNotInterestedClicked'");
        notInterestedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onNotInterestedClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RecommendationsBasketDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtRecommendationTitle = null;
        target.rcvRecommendation = null;
        target.txtUpdateBasket = null;

        // Removing the listeners stops the views, which may outlive this binding, from calling
        // into the fragment after unbind.
        updateBasketView.setOnClickListener(null);
        updateBasketView = null;
        notInterestedView.setOnClickListener(null);
        notInterestedView = null;
    }
}
