/*
 * Shows a restaurant's menu as one flat RecyclerView list that mixes subcategory header rows with
 * food rows, and food rows use a list or grid layout chosen by the type string. Rows are read from
 * filteredFoodMenus, which starts as the same list object as foodMenus. The text filter or
 * resetFoodMenus replaces it, and each replacement rebinds the view and reports through the
 * EmptyListener whether anything is left. Tapping a food row, or binding the row marked by
 * setFoodSelect, goes to foodCartEdit. That opens an add-to-cart dialog, or an edit dialog when
 * Food.getFoodById finds the food.
 */
package com.app.foodmandu.feature.RestaurantDetail.menuList;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.feature.cart.CartDialogFragmentNew;
import com.app.foodmandu.feature.cart.CartEditDialogFragmentNew;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.FoodMenu;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.listener.EmptyListener;
import com.app.foodmandu.util.ImageLoadUtil;
import com.app.foodmandu.util.ImageLoadUtils;
import com.app.foodmandu.util.ImageResizeUtils;
import com.app.foodmandu.util.StrikeThroughText;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.constants.Constants;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RestaurantDetailAdapter extends RecyclerView.Adapter<RestaurantDetailMainVH> implements Filterable {
    private final AppCompatActivity context;
    private final String isVendorClosed;
    private final String closeNotice;
    private final EmptyListener emptyListener;
    private Restaurant restaurant;
    /**
     * foodMenus is the full source list and filteredFoodMenus is the one displayed, so every
     * position used by the adapter indexes filteredFoodMenus.
     */
    private ArrayList<FoodMenu> foodMenus, filteredFoodMenus;
    /**
     * -1 means no row is pending. setFoodSelect sets it and onBindViewHolder clears it when that
     * position is bound, so the highlight and dialog fire once per request.
     */
    private int selectedIndex = -1;
    private FoodMenuFilter foodMenuFilter;
    private String type;
    private final float desiredWidth;
    private final float desiredHeight;

    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int SUBCAT = 0;
    private static final int CAT = 1;

    private final String pageType;

    RestaurantDetailAdapter(AppCompatActivity context, ArrayList<FoodMenu> foodMenus, Restaurant restaurant,
                            String isVendorClosed, String closeNotice, EmptyListener emptyListener, String type,
                            boolean pickUp, float desiredWidth, float desiredHeight, String pageType) {
        this.context = context;
        this.foodMenus = foodMenus;
        this.filteredFoodMenus = foodMenus;
        this.restaurant = restaurant;
        this.isVendorClosed = isVendorClosed;
        this.closeNotice = closeNotice;
        this.emptyListener = emptyListener;
        this.type = type;
        this.desiredWidth = desiredWidth;
        this.desiredHeight = desiredHeight;
        this.pageType = pageType;
    }


    @NonNull
    @Override
    public RestaurantDetailMainVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Subcategory rows use one layout whatever the type is; food rows choose the grid or list
        // layout by a case-insensitive match on type.
        if (viewType == SUBCAT) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.restaurant_detail_subcategory_adapter, parent, false);
            return new RestaurantDetailSubVH(v);
        } else if (type.equalsIgnoreCase("Grid")) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.restaurant_detail_adapter_grid, parent, false);
            return new RestaurantDetailViewHolder(v);
        } else if (type.equalsIgnoreCase("List")) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.restaurant_detail_adapter, parent, false);
            return new RestaurantDetailViewHolder(v);
        }
        return new RestaurantDetailViewHolder(null);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RestaurantDetailMainVH viewHolder, int position) {
        final FoodMenu foodMenu = filteredFoodMenus.get(position);

        // A row with a null FoodMenu or a null food returns here without any change to the
        // holder's views.
        if (foodMenu == null || foodMenu.getFood() == null) return;
        if (getItemViewType(position) == SUBCAT) {
            RestaurantDetailSubVH holder = (RestaurantDetailSubVH) viewHolder;
            holder.title.setText(foodMenu.getFood().getName());
            // The description is shown only when it is non-null, non-empty and not the text "null"
            // in any letter case, so "NULL" is hidden too.
            if (foodMenu.getFood().getDescription() != null &&
                    !foodMenu.getFood().getDescription().equalsIgnoreCase("null") &&
                    !foodMenu.getFood().getDescription().isEmpty()) {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(foodMenu.getFood().getDescription());
            } else {
                holder.description.setVisibility(View.GONE);
            }
            if (foodMenu.getFood().getFoodImage() != null &&
                    !foodMenu.getFood().getFoodImage().equalsIgnoreCase("null") &&
                    !foodMenu.getFood().getFoodImage().isEmpty()) {
                ImageLoadUtil.loadImage(foodMenu.getFood().getFoodImage(), holder.imgSubCat,
                        R.drawable.foodmandu_placeholder);
                holder.imgSubCat.setVisibility(View.VISIBLE);
            } else {
                holder.imgSubCat.setVisibility(View.GONE);

            }
        } else {
            RestaurantDetailViewHolder holder = (RestaurantDetailViewHolder) viewHolder;
            holder.foodName.setText(foodMenu.getFood().getName());
            // Two fixed decimals are used, so a price of 150 displays as "Rs. 150.00" and 99.5 as
            // "Rs. 99.50".
            DecimalFormat df = new DecimalFormat("0.00");
            holder.foodPrice.setText("Rs. " + df.format(foodMenu.getFood().getPrice()));

            // An old price of 0 means there is no earlier price. Any other value is shown at half
            // opacity with a strike-through next to the current price.
            if (foodMenu.getFood().getOldprice() != 0) {
                holder.foodPriceOld.setVisibility(View.VISIBLE);
                holder.foodPriceOld.setAlpha((float) 0.5);
                holder.foodPriceOld.setText("Rs. " + df.format(foodMenu.getFood().getOldprice()));
                StrikeThroughText.setStrikeThrough(holder.foodPriceOld);
            } else {
                holder.foodPriceOld.setVisibility(View.GONE);
            }
            // Descriptions appear only in list mode; every grid row hides them.
            if (type.equalsIgnoreCase("List")) {
                if (foodMenu.getFood().getDescription() != null && !foodMenu.getFood().getDescription().isEmpty() &&
                        !foodMenu.getFood().getDescription().equalsIgnoreCase("null")) {
                    holder.foodDescription.setText(foodMenu.getFood().getDescription());
                    holder.foodDescription.setVisibility(View.VISIBLE);

                } else {
                    holder.foodDescription.setVisibility(View.GONE);
                }
            } else {
                holder.foodDescription.setVisibility(View.GONE);
            }

            if (type.equalsIgnoreCase("List")) {
                if (foodMenu.getFood().getFoodImage() != null && !foodMenu.getFood().getFoodImage().isEmpty()) {
                    holder.foodImageList.setVisibility(View.VISIBLE);
                    ImageLoadUtils.INSTANCE.loadImage(foodMenu.getFood().getFoodImage(), holder.foodImageList,
                            R.drawable.ic_placeholder_fooditem);
                    ImageResizeUtils.INSTANCE.setImageHeight(holder.itemView.getContext(), holder.foodImageList);
                } else {
                    holder.foodImageList.setVisibility(View.GONE);
                }

            } else if (type.equalsIgnoreCase("Grid")) {
                // Grid rows use the separate grid image URL, and the view is resized before
                // loading. A null or empty URL shows the placeholder directly instead of calling
                // Picasso.
                final String foodImgUrl = foodMenu.getFood().getFoodGridImage();
                setFoodImgHeight(holder.foodImage);
                if (foodImgUrl != null && !foodImgUrl.isEmpty()) {
                    Picasso.get().load(foodImgUrl)
                            .placeholder(R.drawable.food_placeholder)
                            .error(R.drawable.food_placeholder).into(holder.foodImage);
                } else {
                    holder.foodImage.setImageResource(R.drawable.food_placeholder);
                }
            }

            // For the row requested through setFoodSelect, the row is highlighted and
            // selectedIndex is reset, so later rebinds paint it white again. The cart dialog then
            // opens after 500 ms through a Handler on the binding thread's looper.
            if (selectedIndex != -1 && selectedIndex == position) {
                selectedIndex = -1;
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.food_menu_selected_bg));
                final Handler handler = new Handler();
                final Runnable runnable = new Runnable() {

                    @Override
                    public void run() {

                        foodCartEdit(foodMenu);


                    }
                };
                handler.postDelayed(runnable, 500);
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
            // The listener captures this row's FoodMenu. The vendor counts as closed only when the
            // flag is the string "true" in any letter case, so a null flag lets the dialog open.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isVendorClosed != null && isVendorClosed.equalsIgnoreCase("true")) {
                        Util.warningDialog(context, closeNotice);
                    } else {
                        foodCartEdit(foodMenu);

                    }
                }
            });
            // The category tag is only handled in list mode, and only shown on the search page
            // type when the food has a non-empty display tag.
            if (type.equalsIgnoreCase("List")) {
                if (pageType.equals(Constants.RES_DETAIL_TYPE_SEARCH)) {
                    if (foodMenu.getFood().getItemDisplayTag()!=null && !foodMenu.getFood().getItemDisplayTag().isEmpty()) {
                        holder.txvCategory.setVisibility(View.VISIBLE);
                        holder.txvCategory.setText(foodMenu.getFood().getItemDisplayTag());
                    } else {
                        holder.txvCategory.setVisibility(View.GONE);
                    }
                } else {
                    holder.txvCategory.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Width and height are overwritten only when both desired sizes are positive, and the floats
     * are truncated, for example 120.7 becomes 120. Otherwise the inflated layout params stay as
     * they are. The cast needs the image's parent to be a RelativeLayout.
     */
    private void setFoodImgHeight(View view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (desiredWidth > 0 && desiredHeight > 0) {
            params.width = (int) desiredWidth;
            params.height = (int) desiredHeight;
        }
    }

    /**
     * When no stored food matches the id, the add dialog gets the menu row and the whole
     * restaurant. When one matches, it takes the menu food's category tree and replaces the food
     * inside this FoodMenu, so later binds of the row read the stored food. The edit dialog then
     * gets only the restaurant id.
     */
    private void foodCartEdit(FoodMenu foodMenu) {

        Food foodSelected = Food.getFoodById(foodMenu.getFood().getFoodId());
        FragmentManager fragmentManager = context.getSupportFragmentManager();

        if (foodSelected == null) {
            CartDialogFragmentNew cdfn = CartDialogFragmentNew.newInstance(foodMenu, restaurant);
            cdfn.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Base_Theme_DesignDemo);
            cdfn.show(fragmentManager, "cart_dialog");
        } else {

            foodSelected.setCategoryTree(foodMenu.getFood().getCategoryTree());
            foodMenu.setFood(foodSelected);
            CartEditDialogFragmentNew cedfn = CartEditDialogFragmentNew.newInstance(foodMenu, restaurant.getRestaurantId());
            cedfn.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Base_Theme_DesignDemo);
            cedfn.show(fragmentManager, "cart_edit_dialog");
        }
    }

    /**
     * The index is a position in filteredFoodMenus. A full rebind is done so that the row at that
     * position gets the highlight and opens its dialog when bound.
     */
    void setFoodSelect(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filteredFoodMenus.size();
    }

    @Override
    public int getItemViewType(int position) {
        FoodMenu foodMenu = filteredFoodMenus.get(position);
        // Only the exact, case-sensitive type "subCategory" gives a header row. Null entries count
        // as CAT, and onBindViewHolder then skips them.
        if (foodMenu != null && foodMenu.getFood() != null && foodMenu.getFood().getType() != null
                && foodMenu.getFood().getType().equals("subCategory")) {
            return SUBCAT;
        }
        return CAT;
    }

    @Override
    public Filter getFilter() {
        // A single filter instance is created on first use and reused after that.
        if (foodMenuFilter == null) {
            foodMenuFilter = new FoodMenuFilter();
        }
        return foodMenuFilter;
    }

    /**
     * Restores the full list directly without running the filter, then rebinds and reports
     * emptiness the same way a filter result does.
     */
    public void resetFoodMenus() {
        filteredFoodMenus = foodMenus;
        notifyDataSetChanged();
        checkEmpty();
    }

    private void checkEmpty() {
        // The listener is told on every change of the displayed list, not only when the emptiness
        // changes.
        if (filteredFoodMenus.size() == 0) {
            emptyListener.onEmpty();
        } else {
            emptyListener.onNotEmpty();
        }
    }

    private class FoodMenuFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // A non-empty query keeps only food rows whose name or description contains it,
            // ignoring case; for example "mo" matches "Momo". Subcategory headers are always
            // dropped, and here the type check ignores case. A null or empty query returns the
            // full list, headers included.
            if (charSequence != null && charSequence.length() > 0) {
                ArrayList<FoodMenu> filtered = new ArrayList<>();
                // Filter runs performFiltering on a worker thread, and this loop reads the shared
                // full list from there.
                for (FoodMenu foodMenu : foodMenus) {
                    if (foodMenu.getFood() != null && !"subCategory".equalsIgnoreCase(foodMenu.getFood().getType())) {
                        String name = foodMenu.getFood().getName();
                        String description = foodMenu.getFood().getDescription();
                        if ((name != null && name.toLowerCase().contains(charSequence.toString().toLowerCase()))
                                || (description != null && description.toLowerCase().contains(charSequence.toString().toLowerCase()))) {
                            filtered.add(foodMenu);
                        }
                    }
                }
                results.count = filtered.size();
                results.values = filtered;
            } else {
                results.count = foodMenus.size();
                results.values = foodMenus;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // publishResults runs on the UI thread, so the list is swapped, the view rebound and
            // emptiness reported there.
            filteredFoodMenus = (ArrayList<FoodMenu>) filterResults.values;
            notifyDataSetChanged();
            checkEmpty();
        }
    }

}
