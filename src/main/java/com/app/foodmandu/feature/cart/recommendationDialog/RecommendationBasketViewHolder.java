/*
 * Holds one recommendation row's views and a local quantity counter that its plus and minus
 * buttons step. ButterKnife binds the views in the constructor before init runs, because init
 * reads txtQuantity, imgPlus and imgMinus. Each press updates the label first, then reports the
 * row's current adapter position and new count to the listener.
 */
package com.app.foodmandu.feature.cart.recommendationDialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.foodmandu.R;
import com.app.foodmandu.model.listener.OnRecommendedProductClickListener;

public class RecommendationBasketViewHolder extends RecyclerView.ViewHolder {
    private final OnRecommendedProductClickListener listener;

    @BindView(R.id.txtItemName)
    TextView txtItemName;
    @BindView(R.id.txtPrice)
    TextView txtPrice;
    @BindView(R.id.imgPlus)
    ImageView imgPlus;
    @BindView(R.id.imgMinus)
    ImageView imgMinus;
    @BindView(R.id.imgFood)
    ImageView imgFood;
    @BindView(R.id.txtQuantity)
    TextView txtQuantity;

    /**
     * Public so the adapter can set it on every bind; the buttons step from whatever value it
     * holds.
     */
    public int quantity;

    RecommendationBasketViewHolder(View itemView, OnRecommendedProductClickListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);
        init();
    }

    private void init() {
        // Each new holder starts at 0. The adapter sets it from the bound food on every bind.
        quantity = 0;
        txtQuantity.setText(String.valueOf(quantity));
        imgPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quantity++;
                txtQuantity.setText(String.valueOf(quantity));
                // Example: from 0, two presses show "1" then "2" and call the listener with
                // (position, 1) and then (position, 2).
                listener.onAddClicked(getAdapterPosition(), quantity);
            }
        });

        imgMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count never goes below 0. Pressing minus at 0 changes nothing and does not
                // call the listener.
                if (quantity > 0) {
                    quantity--;
                    txtQuantity.setText(String.valueOf(quantity));
                    listener.onMinusClicked(getAdapterPosition(), quantity);
                }
            }
        });
    }
}
