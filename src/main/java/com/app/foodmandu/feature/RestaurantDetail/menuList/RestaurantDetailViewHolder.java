/*
 * Holder for a food row that looks up its name, price, old price, description, category label and
 * two image views once, when it is created. findViewById returns null for any id the inflated
 * layout lacks, so code that fills this holder must check foodImage and foodImageList before using
 * either.
 */
package com.app.foodmandu.feature.RestaurantDetail.menuList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.foodmandu.R;

class RestaurantDetailViewHolder extends RestaurantDetailMainVH {
    final TextView foodName;
    final TextView foodPrice;
    final TextView foodDescription;
    final TextView foodPriceOld;
    final ImageView foodImage;
    final ImageView foodImageList;
    final TextView txvCategory;

    RestaurantDetailViewHolder(View itemView) {
        super(itemView);
        foodName = itemView.findViewById(R.id.txt_food_name);
        foodPrice = itemView.findViewById(R.id.txt_food_price);
        foodDescription = itemView.findViewById(R.id.txt_food_desc);
        foodPriceOld = itemView.findViewById(R.id.txt_food_price_old);
        foodImage = itemView.findViewById(R.id.img_food);
        foodImageList = itemView.findViewById(R.id.imgFood);
        txvCategory = itemView.findViewById(R.id.txvCategory);
    }
}
