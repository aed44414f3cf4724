/*
 * Shows one restaurant's food items as rows with a name and a price, and reports taps to the
 * shared listener. Each tap passes the index of the restaurant row this adapter was built for,
 * along with the tapped item's current position.
 */
package com.app.foodmandu.feature.UniversalSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.model.FoodItemDTO;
import com.app.foodmandu.model.listener.FoodItemSearchListener;

import java.util.List;

public class UniversalSearchChildAdapter extends RecyclerView.Adapter<UniversalSearchChildAdapter.ChildAdapterUniversalSearchViewholder> {

    private FoodItemSearchListener foodItemSearchListener;
    /**
     * Fixed when the adapter is built. The parent adapter passes the restaurant row's position
     * from bind time, and it is not updated if that row later moves without being rebound.
     */
    private int parentPos;
    List<FoodItemDTO> mlist;

    public UniversalSearchChildAdapter(Context context, List<FoodItemDTO> arrayList,int parentPos, FoodItemSearchListener foodItemSearchListener) {
        this.mlist = arrayList;
        this.foodItemSearchListener = foodItemSearchListener;
        this.parentPos = parentPos;
    }

    @NonNull
    @Override
    public ChildAdapterUniversalSearchViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.universal_search_child_adapter, parent, false);
        return new ChildAdapterUniversalSearchViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChildAdapterUniversalSearchViewholder holder, int position) {

        final FoodItemDTO foodItemDTO = mlist.get(position);

        holder.txt_foodname.setText(foodItemDTO.getName());
        // The %.2f pattern rounds to two decimals, so a price of 250.5 is shown as "Rs. 250.50".
        holder.txt_foodprice.setText(String.format("Rs. %.2f", foodItemDTO.getPrice()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens rather than taken from the bind-time
                // position argument, so it follows any moves since binding. It can be
                // RecyclerView.NO_POSITION (-1) if the item was removed.
                foodItemSearchListener.onChildItemClicked(parentPos,holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list given to the constructor is used as-is, so later changes to it show up only
        // after the adapter is notified.
        return this.mlist.size();
    }

    public static class ChildAdapterUniversalSearchViewholder extends RecyclerView.ViewHolder {
        private TextView txt_foodname;
        private TextView txt_foodprice;

        public ChildAdapterUniversalSearchViewholder(@NonNull View itemView) {
            super(itemView);
            this.txt_foodname = itemView.findViewById(R.id.txt_fooditem_name);
            this.txt_foodprice = itemView.findViewById(R.id.txt_fooditem_price);
        }
    }
}
