/*
 * Outer list adapter for the order-success recommendations. Each RecommendationData group becomes
 * one row inflated from item_recommendation_main. That row's holder shows the group title and
 * passes the group's items to its own nested horizontal list. The click callback given to the
 * constructor goes unchanged into every holder, so taps on nested items reach the same listener.
 * The list is kept by reference, so a caller that changes it must notify this adapter.
 */
package com.app.foodmandu.feature.cart.checkoutSuccess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.model.checkOutRecommendation.RecommendationData;

import java.util.List;

public class RecommendationBaseAdapter extends
        RecyclerView.Adapter<RecommendationBaseViewHolder> {
    /**
     * Kept by reference, not copied. Its size drives getItemCount, and each position indexes one
     * group.
     */
    private final List<RecommendationData> recommendationDataList;
    private final OnRecommendationClicked onRecommendationClicked;


    public RecommendationBaseAdapter(List<RecommendationData> recommendationDataList,
                                     OnRecommendationClicked onRecommendationClicked) {
        this.recommendationDataList = recommendationDataList;
        this.onRecommendationClicked = onRecommendationClicked;
    }


    @Override
    public RecommendationBaseViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View successView =
                inflater.inflate(R.layout.item_recommendation_main, parent, false);

        return new RecommendationBaseViewHolder(successView, onRecommendationClicked);
    }


    @Override
    public void onBindViewHolder(RecommendationBaseViewHolder holder,
                                 int position) {
        // A null or empty list leaves the holder as it was and binds nothing.
        if (recommendationDataList == null || recommendationDataList.isEmpty()) return;

        RecommendationData recommendationData = recommendationDataList.get(position);
        holder.txtRecommendationTitle.setText(recommendationData.getTitle());
        // Replaces the nested list's contents, so a recycled holder shows only this group's items.
        holder.populateData(recommendationData.getItems());
    }

    @Override
    public int getItemCount() {
        return recommendationDataList.size();
    }


}
