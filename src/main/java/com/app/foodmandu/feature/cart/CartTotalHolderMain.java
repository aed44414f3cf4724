/*
 * Common base type for the totals adapter's row holders; it only passes the item view to
 * RecyclerView.ViewHolder.
 */
package com.app.foodmandu.feature.cart;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CartTotalHolderMain extends RecyclerView.ViewHolder {


    public CartTotalHolderMain(@NonNull View itemView) {
        super(itemView);
    }
}
