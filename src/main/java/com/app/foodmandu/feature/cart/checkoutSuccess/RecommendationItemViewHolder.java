/*
 * Row view for a single recommended item. It looks up the image view and three text views. The
 * constructor installs one click listener that forwards the most recently set RecommendationLink
 * to the shared OnRecommendationClicked callback. Because the listener reads the field at tap
 * time, rebinding only needs setRecommendationLink.
 */
package com.app.foodmandu.feature.cart.checkoutSuccess;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.model.checkOutRecommendation.RecommendationLink;

/**
 * This class is used as a viewHolder for holding a single recommendation
 * item view on the order success page.
 */

class RecommendationItemViewHolder extends RecyclerView.ViewHolder {
    private final OnRecommendationClicked onRecommendationClicked;
    /**
     * Null until the first setRecommendationLink call, so a tap before then passes null to the
     * callback.
     */
    private RecommendationLink recommendationLink;

    ImageView imgFood;
    TextView title, subtitle1, subtitle2;


    RecommendationItemViewHolder(View itemView,
                                 OnRecommendationClicked onRecommendationClicked) {
        super(itemView);
        this.onRecommendationClicked = onRecommendationClicked;
        findViews();
        init();
    }

    private void init() {
        // The lambda reads the field each time it runs, so it always sends the link of the current
        // bind rather than the link of the first bind.
        itemView.setOnClickListener(view -> onRecommendationClicked.onRecommendationClicked(recommendationLink));
    }

    private void findViews() {
        imgFood = itemView.findViewById(R.id.img_food);
        title = itemView.findViewById(R.id.txt_title);
        subtitle1 = itemView.findViewById(R.id.txt_subtitle1);
        subtitle2 = itemView.findViewById(R.id.txt_subtitle2);
    }

    void setRecommendationLink(RecommendationLink recommendationLink) {
        this.recommendationLink = recommendationLink;
    }
}
