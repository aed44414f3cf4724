/*
 * Holder for a subcategory row that looks up its title, description and image views once, when it
 * is created, so binding code can fill them without searching the view tree again.
 */
package com.app.foodmandu.feature.RestaurantDetail.menuList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.foodmandu.R;

public class RestaurantDetailSubVH extends RestaurantDetailMainVH {
    final TextView title;
    final TextView description;
    final ImageView imgSubCat;

    public RestaurantDetailSubVH(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.txvSubCat);
        description = itemView.findViewById(R.id.txvSubCatDesc);
        imgSubCat = itemView.findViewById(R.id.imgSubCat);

    }



}
