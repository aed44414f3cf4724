/*
 * Shows restaurant search results as a vertical list in which each row holds a logo, a short name,
 * an address and a nested horizontal list of that restaurant's food items. A null entry in the
 * list is treated as a loading footer. getItemViewType picks the footer or content type by
 * checking for null, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * in content rows only. A tap on a restaurant row and a tap on a food item both go to the same
 * FoodItemSearchListener, the second through a child adapter that is given the row's position.
 */
package com.app.foodmandu.feature.UniversalSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.model.RestaurantSearchDTO;
import com.app.foodmandu.model.listener.FoodItemSearchListener;
import com.app.foodmandu.util.customView.VerticalDividerItemDecoration;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UniversalSearchParentAdapter extends RecyclerView.Adapter<UniversalSearchParentAdapter.ParentAdapterUniversalSearchViewHolder> {

    private Context context;
    private List<RestaurantSearchDTO> mlist;
    private FoodItemSearchListener foodItemSearchListener;

    UniversalSearchParentAdapter(Context context, List<RestaurantSearchDTO> arrayList, FoodItemSearchListener foodItemSearchListener) {
        this.context = context;
        this.mlist = arrayList;
        this.foodItemSearchListener = foodItemSearchListener;
    }


    @NonNull
    @Override
    public ParentAdapterUniversalSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types are enum ordinals from getItemViewType. Footer holders also run the content
        // findViewById lookups, but they are never bound with data.
        if (viewType == ViewType.FOOTER.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading, parent, false);

            return new ParentAdapterUniversalSearchViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.universal_search_parent_adapter, parent, false);
            return new ParentAdapterUniversalSearchViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ParentAdapterUniversalSearchViewHolder holder, int position) {
        // Footer rows carry no data, so there is nothing to bind for them.
        if (getItemViewType(position) == ViewType.CONTENT.ordinal()) {
            RestaurantSearchDTO restaurantDTO = mlist.get(position);

            if (restaurantDTO != null) {
                int productWidth = context.getResources().getDimensionPixelSize(R.dimen.cat_det_res_img_size);
                int padding = context.getResources().getDimensionPixelSize(R.dimen.cat_det_res_pad);
                // Square side = width / sqrt(2) - padding, truncated to an int. For example, width
                // 100 px and padding 8 px give 70.71 - 8 = 62.71, so the image is 62 px square.
                holder.img_resturant.setLayoutParams(new LinearLayout.LayoutParams((int) (productWidth / Math.sqrt(2) - padding),
                        (int) (productWidth / Math.sqrt(2) - padding)));

                // A blank logo loads the placeholder directly. Otherwise the URL is loaded, and
                // the same placeholder is shown if the load fails.
                if (restaurantDTO.getLogo().trim().isEmpty()) {
                    Picasso.get().load(R.drawable.ic_placeholder_foodmandu).into(holder.img_resturant);
                } else {
                    Picasso.get().load(restaurantDTO.getLogo()).error(R.drawable.ic_placeholder_foodmandu).into(holder.img_resturant);
                }
                holder.txt_resturant_name.setText(restaurantDTO.getShortName());
                holder.txt_resturant_location.setText(restaurantDTO.getAddress());


                // Holders are recycled across restaurants, so each bind sets a fresh layout
                // manager and child adapter for the current restaurant's items.
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.mhorizontalRecyclerView.setLayoutManager(horizontalLayoutManager);

                // Adding the decoration only when none exists stops recycled holders from stacking
                // a new divider on every bind.
                if (holder.mhorizontalRecyclerView.getItemDecorationCount() == 0) {
                    VerticalDividerItemDecoration decoration = new VerticalDividerItemDecoration(context);
                    holder.mhorizontalRecyclerView.addItemDecoration(decoration);
                }
                // Stops the horizontal child list from taking part in nested scrolling with the
                // vertical parent list.
                holder.mhorizontalRecyclerView.setNestedScrollingEnabled(false);

                // The bind-time position becomes the parentPos that the child adapter reports on
                // every item tap.
                UniversalSearchChildAdapter dataAdapter = new UniversalSearchChildAdapter(context, restaurantDTO.getFoodItemDTOs(), position,foodItemSearchListener);
                holder.mhorizontalRecyclerView.setAdapter(dataAdapter);

                holder.lyt_restaurant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the tap happens, so it reflects moves since
                        // binding and may be NO_POSITION (-1) after the row is removed.
                        foodItemSearchListener.onParentItemClicked(holder.getAdapterPosition());
                    }
                });
            }
        }


    }

    @Override
    public int getItemCount() {
        return this.mlist.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Appending null to the list shows a loading footer, and removing it restores a plain
        // list. A null placed anywhere else would also be shown as a footer.
        if (mlist.get(position) == null)
            return ViewType.FOOTER.ordinal();
        else
            return ViewType.CONTENT.ordinal();
    }


    class ParentAdapterUniversalSearchViewHolder extends RecyclerView.ViewHolder {
        ImageView img_resturant;
        TextView txt_resturant_name, txt_resturant_location;
        RecyclerView mhorizontalRecyclerView;
        LinearLayout lyt_restaurant;

        ParentAdapterUniversalSearchViewHolder(@NonNull View itemView) {
            super(itemView);
            img_resturant = itemView.findViewById(R.id.img_restaurant);
            txt_resturant_name = itemView.findViewById(R.id.txt_restaurant_name);
            txt_resturant_location = itemView.findViewById(R.id.txt_restaurant_location);
            mhorizontalRecyclerView = itemView.findViewById(R.id.recycleView_universal_search_horizontal);
            lyt_restaurant = itemView.findViewById(R.id.lyt_restaurant);
        }
    }

    /**
     * Only the ordinals are used as view type ints: FOOTER is 0 and CONTENT is 1. Both
     * onCreateViewHolder and onBindViewHolder compare against the ordinals, so reordering the
     * constants keeps them consistent.
     */
    enum ViewType {
        FOOTER,
        CONTENT
    }
}
