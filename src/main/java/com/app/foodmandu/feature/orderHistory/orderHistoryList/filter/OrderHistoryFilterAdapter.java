/*
 * Shows vendor names in a RecyclerView, with a check image on a single selected row. The activity
 * sets and reads the selection index mSelected through setSelected and getSelected. Tapping a row
 * moves the selection and redraws every row. getSelectedRestaurant turns the index into the vendor
 * at that position in the list, which is held as passed in.
 */
package com.app.foodmandu.feature.orderHistory.orderHistoryList.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.model.Restaurant;

import java.util.ArrayList;

public class OrderHistoryFilterAdapter extends RecyclerView.Adapter<OrderHistoryFilterAdapter.OrderHistoryFilterHolder> {
    private final ArrayList<Restaurant> restaurants;
    /**
     * Index of the checked row, starting at 0. The activity may set it before any row is bound.
     */
    private int mSelected = 0;

    OrderHistoryFilterAdapter(ArrayList<Restaurant> restaurants) {
        this.restaurants = restaurants;
    }

    @NonNull
    @Override
    public OrderHistoryFilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderHistoryFilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_filter_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHistoryFilterHolder holder, int position) {

        Restaurant vendor = restaurants.get(position);

        holder.txtRestaurantName.setText(vendor.getName());

        // Only the row at mSelected shows the check image.
        holder.imgSelect.setVisibility(position == mSelected ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time, because the position captured at bind
                // time can be stale after rebinding. Tapping the row that is already checked does
                // nothing.
                if (holder.getAdapterPosition() != mSelected) {
                    mSelected = holder.getAdapterPosition();
                    // Redraws the whole list so the previously checked row loses its check.
                    notifyDataSetChanged();
                }
            }
        });

    }

    public void setSelected(int selected) {
        mSelected = selected;
    }

    public int getSelected() {
        return mSelected;
    }

    @Override
    public int getItemCount() {
        return restaurants.size();
    }

    public Restaurant getSelectedRestaurant() {
        // Returns null for an empty list. Otherwise mSelected must be a valid index, which the
        // activity keeps by clamping it when it rebuilds the adapter.
        return (restaurants == null || restaurants.size() == 0) ? null : restaurants.get(mSelected);
    }

    static class OrderHistoryFilterHolder extends RecyclerView.ViewHolder {
        private final TextView txtRestaurantName;
        private final ImageView imgSelect;

        public OrderHistoryFilterHolder(@NonNull View itemView) {
            super(itemView);
            this.txtRestaurantName = itemView.findViewById(R.id.txt_restaurant_name);
            this.imgSelect = itemView.findViewById(R.id.img_select);
        }
    }
}
