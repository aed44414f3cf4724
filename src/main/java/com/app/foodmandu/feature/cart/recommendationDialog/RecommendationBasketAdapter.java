/*
 * Shows each Food from a list as a row with its name, price, quantity and image, and gives every
 * holder it creates the same plus/minus listener. The list is kept by reference, so quantity
 * changes made through the listener to its items show on later binds. Every bind overwrites the
 * holder's quantity counter from the food, so a recycled row never keeps another food's count.
 * Images load through Picasso into the row, and rows without an image cancel any pending load.
 */
package com.app.foodmandu.feature.cart.recommendationDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.listener.OnRecommendedProductClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecommendationBasketAdapter extends RecyclerView.Adapter<RecommendationBasketViewHolder> {

    private final List<Food> foodList;
    private final OnRecommendedProductClickListener listener;

    public RecommendationBasketAdapter(
            List<Food> foodList,
            Context context,
            OnRecommendedProductClickListener listener) {
        this.foodList = foodList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecommendationBasketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendationBasketViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended_products_basket, parent, false),
                listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendationBasketViewHolder holder, int position) {
        Food mFood = foodList.get(position);
        // A null entry returns before any view is touched, so a recycled row keeps the text,
        // quantity and image of the food it showed before.
        if (mFood == null) return;

        holder.txtItemName.setText(mFood.getName());
        holder.txtPrice.setText(String.valueOf(mFood.getPrice()));
        // The quantity is cast to int for both the label and the holder's counter. A positive
        // quantity is pushed into the holder; otherwise the holder is reset to zero.
        if (mFood.getQuantity() > 0) {
            holder.txtQuantity.setText(String.valueOf((int) mFood.getQuantity()));
            holder.quantity = (int) mFood.getQuantity();
        } else {
            holder.txtQuantity.setText(String.valueOf(0));
            holder.quantity = 0;
        }
        // Null and empty image strings both take the else branch.
        if (mFood.getFoodGridImage() != null && !mFood.getFoodGridImage().isEmpty()) {
            Picasso.get().load(mFood.getFoodGridImage()).into(holder.imgFood, new Callback() {
                @Override
                public void onSuccess() {
                    Logger.d("imageLoad", "success");
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    Logger.d("imageLoad", "error");
                }
            });
        } else {
            // Cancelling first stops a load started by an earlier bind of this recycled ImageView
            // from filling it with the previous food's picture after it has been cleared.
            Picasso.get().cancelRequest(holder.imgFood);
            holder.imgFood.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return foodList.size();
    }


}
