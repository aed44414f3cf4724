/*
 * Holds one recommendation group: a title and a nested horizontal RecyclerView of that group's
 * items. The constructor looks up both views, then builds the nested adapter once over
 * recommendationItemList. Later, populateData refills that same list in place and notifies the
 * adapter. The holder and its nested adapter therefore share one list instance for the holder's
 * whole lifetime.
 */
package com.app.foodmandu.feature.cart.checkoutSuccess;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.model.checkOutRecommendation.RecommendationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used as a viewHolder for holding a single recommendation
 * group view on the order success page.
 */

class RecommendationBaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shared with the nested adapter and never reassigned. populateData changes it in place, so
     * the adapter always reads the current items.
     */
    private final List<RecommendationItem> recommendationItemList = new ArrayList<>();

    private final OnRecommendationClicked onRecommendationClicked;
    private RecommendationItemAdapter recommendationItemAdapter;
    private RecyclerView rcvRecommendationMain;
    TextView txtRecommendationTitle;


    RecommendationBaseViewHolder(View itemView,
                                 OnRecommendationClicked onRecommendationClicked) {
        super(itemView);
        this.onRecommendationClicked = onRecommendationClicked;
        // findViews must run before init, because init needs rcvRecommendationMain to be set.
        findViews();
        init();
    }

    private void findViews() {
        txtRecommendationTitle = itemView.findViewById(R.id.txtRecommendationTitle);
        rcvRecommendationMain = itemView.findViewById(R.id.rcvRecommendationMain);
    }

    private void init() {
        // Horizontal and not reversed, so items scroll left to right in list order.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        rcvRecommendationMain.setLayoutManager(layoutManager);
        recommendationItemAdapter = new RecommendationItemAdapter(recommendationItemList, itemView.getContext(), onRecommendationClicked);
        rcvRecommendationMain.setAdapter(recommendationItemAdapter);
    }

    void populateData(List<RecommendationItem> data) {
        // Clearing first drops the previous group's items when the holder is recycled. For
        // example, a holder showing 5 items and rebound to a 3-item group ends with exactly 3.
        recommendationItemList.clear();
        recommendationItemList.addAll(data);
        // The whole list was replaced, so a full data-set change is reported rather than per-item
        // changes.
        recommendationItemAdapter.notifyDataSetChanged();
    }
}
