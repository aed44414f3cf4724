/*
 * Bare RecyclerView holder base that adds nothing, so the food and subcategory holders below share
 * one type.
 */
package com.app.foodmandu.feature.RestaurantDetail.menuList;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RestaurantDetailMainVH extends RecyclerView.ViewHolder {
    public RestaurantDetailMainVH(@NonNull View itemView) {
        super(itemView);
    }
}
