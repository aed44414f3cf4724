/*
 * Adapter for the horizontal row of recommended items inside one group. It reads from the list
 * owned by RecommendationBaseViewHolder and inflates item_recommendation_list rows. Binding fills
 * the image, title and two subtitles, then stores the item's link on the holder. The holder's
 * click handler later passes that link to the shared callback. Images are loaded with Picasso,
 * with a small food placeholder.
 */
package com.app.foodmandu.feature.cart.checkoutSuccess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.model.checkOutRecommendation.RecommendationItem;
import com.squareup.picasso.Picasso;

import java.util.List;

class RecommendationItemAdapter extends
        RecyclerView.Adapter<RecommendationItemViewHolder> {
    /**
     * The same list object that the owning holder refills. This adapter only reads it.
     */
    private final List<RecommendationItem> recommendationItemList;
    private final OnRecommendationClicked onRecommendationClicked;


    RecommendationItemAdapter(List<RecommendationItem> recommendationItemList,
                              Context context,
                              OnRecommendationClicked onRecommendationClicked) {
        this.recommendationItemList = recommendationItemList;
        this.onRecommendationClicked = onRecommendationClicked;

    }


    @Override
    public RecommendationItemViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View successView =
                inflater.inflate(R.layout.item_recommendation_list, parent, false);

        return new RecommendationItemViewHolder(successView, onRecommendationClicked);
    }


    @Override
    public void onBindViewHolder(RecommendationItemViewHolder holder,
                                 int position) {
        if (recommendationItemList == null || recommendationItemList.isEmpty())
            return;

        RecommendationItem recommendationItem = recommendationItemList.get(position);
        // Skip null items
        if (recommendationItem == null) {
            // Returning here leaves the holder's views and stored link as they were from its
            // previous bind.
            return;
        }
        // Picasso loads only a non-empty URL. The placeholder is shown while the image
        // loads, or in its place when there is no URL.
        if (recommendationItem.getImage() != null && !recommendationItem.getImage().isEmpty()) {
            Picasso.get()
                    .load(recommendationItem.getImage())
                    .placeholder(R.drawable.ic_placeholder_fooditem_small)
                    .into(holder.imgFood);
        } else {
            // Cancelling any pending request stops an earlier load for this recycled holder from
            // later replacing the placeholder.
            Picasso.get().cancelRequest(holder.imgFood);
            holder.imgFood.setImageResource(R.drawable.ic_placeholder_fooditem_small);
        }
        holder.title.setText(recommendationItem.getTitle());
        holder.subtitle1.setText(recommendationItem.getSubTitle1());
        holder.subtitle2.setText(recommendationItem.getSubTitle2());
        // The link is only stored here and not bound to a new listener. The holder's single click
        // listener reads this field when a tap happens.
        holder.setRecommendationLink(recommendationItem.getRecommendationLink());
    }

    @Override
    public int getItemCount() {
        return recommendationItemList.size();
    }


}
