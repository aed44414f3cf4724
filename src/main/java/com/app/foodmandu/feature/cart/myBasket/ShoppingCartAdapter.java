/*
 * Lists the saved baskets, one row per ShoppingCart, showing vendor logo, name, address with
 * distance, total price with item count, and delivery hours. Row taps and confirmed swipes are
 * reported through OnShoppingCartSelectedListener; the adapter deletes no stored data itself. A
 * swipe opens a confirmation dialog. On yes, the listener is told to delete, and it then calls
 * onCartRemovedFromDB to drop the row. On no, the swiped row is restored by rebuilding the
 * ItemTouchHelper. onAttachedToRecyclerView stores the RecyclerView and the helper that
 * resetItemTouchHelper relies on.
 */
package com.app.foodmandu.feature.cart.myBasket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.feature.cart.util.ItemTouchHelperAdapter;
import com.app.foodmandu.feature.cart.util.SimpleItemTouchHelperCallback;
import com.app.foodmandu.model.ShoppingCart;
import com.app.foodmandu.util.ImageLoadUtil;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.Util;

import java.util.Collections;
import java.util.List;

/**
 * This class is used as a adapter for the
 * shoping carts list using RecylerView.
 */
public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.ShoppingCartViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Uses the caller's list object. createNewList, onItemMove and onCartRemovedFromDB all change
     * it in place.
     */
    private List<ShoppingCart> shoppingCartList;
    private Context context;
    /**
     * Set through setShoppingCartSelectedListener. Both the row click and the confirmed delete
     * call it directly.
     */
    private OnShoppingCartSelectedListener onShoppingCartSelectedListener;
    /**
     * Captured in onAttachedToRecyclerView. resetItemTouchHelper uses it to find the swiped row
     * and to attach a new helper.
     */
    private RecyclerView mRecylerView;
    private ItemTouchHelper touchHelper;

    /**
     * Type value given to the touch helper callback for every helper this adapter builds.
     */
    private static final int NORMAL_TYPE = 0;

    /**
     * OnShoppingCartSelectedListener: This interface contains callback for
     * on click events for the list of views for the shopping carrt list.
     */
    interface OnShoppingCartSelectedListener {
        void onShoppingCartSelected(String cartSessionId, String restaurantId);

        void onShoppingCartDeleted(int position, String restaurantId);
    }


    /**
     * Constructor for the shopping cart list
     */
    public ShoppingCartAdapter(Context context, List<ShoppingCart> shoppingCartList) {
        this.context = context;
        this.shoppingCartList = shoppingCartList;
    }

    /**
     * This method creatse the view for the shopping cart
     */
    @Override
    public ShoppingCartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        itemView = LayoutInflater.from(context).inflate(R.layout.item_my_basket, parent, false);


        return new ShoppingCartViewHolder(itemView);
    }

    /**
     * Builds the address line from the vendor address. The distance part, wrapped in the prefix
     * and suffix strings, is added only when LocationPreference.preferredAddress is set.
     */
    private SpannableStringBuilder getLocationwithDistance(ShoppingCart shoppingCart) {
        SpannableStringBuilder stb = new SpannableStringBuilder();
        stb.append(new SpannableString(shoppingCart.getVendorAddress()));

        if (LocationPreference.preferredAddress != null) {
            stb.append(new SpannableString(context.getString(R.string.txtDistancePrefix) + shoppingCart.getVendorDistance() + context.getString(R.string.txtDistanceSufix)));
        }

        return stb;
    }

    /**
     * This method binds the view for the shopping cart items on
     * every view of viewholder.
     */
    @Override
    public void onBindViewHolder(ShoppingCartViewHolder holder, int position) {
        ImageLoadUtil.loadImage(shoppingCartList.get(position).getVendorLogo(), holder.imgRestaurantImage, R.drawable.foodmandu_placeholder);
        holder.restaurantName.setText(shoppingCartList.get(position).getVendorName());
        holder.restaurantAddress.setText(getLocationwithDistance(shoppingCartList.get(position)), TextView.BufferType.SPANNABLE);
        int value = shoppingCartList.get(position).getItemCount();
        // The price is formatted to two decimals in the default locale. The word is plural only
        // above 1. For example, a total of 450.5 with 3 items gives "450.50 (3 items)" after the
        // currency string, while 1 or 0 items gives "item".
        holder.totalPrice.setText(context.getString(R.string.txtCurrency) + String.format("%.2f", shoppingCartList.get(position).getTotalPrice()) + " (" + value + "" + (value > 1 ? " items)" : " item)"));
        holder.txvDeliveryHour.setText(shoppingCartList.get(position).getDeliveryHour());

    }

    /**
     * This method returns the shopping cart list count
     */
    @Override
    public int getItemCount() {
        return shoppingCartList.size();
    }

    /**
     * This method sets the OnShoppingCartSelectedListener as from
     * caller fragment and activity - if they are implemented.
     */
    public void setShoppingCartSelectedListener(OnShoppingCartSelectedListener onShoppingCartSelectedListener) {
        this.onShoppingCartSelectedListener = onShoppingCartSelectedListener;
    }

    /**
     * This method us used to create new list of shopping cart
     */
    public void createNewList(List<ShoppingCart> list) {
        // Clears and refills the same list object instead of replacing the field, so any other
        // reference to this list sees the new contents.
        shoppingCartList.clear();
        shoppingCartList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * ShoppingCartViewHolder: Holds the views of a single
     * shopping cart row and forwards clicks on it.
     */
    class ShoppingCartViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        final TextView restaurantName, restaurantAddress, totalPrice, txvDeliveryHour;
        final ImageView imgRestaurantImage;

        ShoppingCartViewHolder(View v) {
            super(v);
            restaurantName = v.findViewById(R.id.txt_resturant_name);
            restaurantAddress = v.findViewById(R.id.txt_resturant_location);
            totalPrice = v.findViewById(R.id.txt_total_price);
            txvDeliveryHour = v.findViewById(R.id.txvDeliveryHour);
            imgRestaurantImage = v.findViewById(R.id.imgRestaurantImage);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position after any moves. The numeric
            // cart id becomes a String by joining it to an empty string.
            onShoppingCartSelectedListener.onShoppingCartSelected(""
                    + shoppingCartList.get(getAdapterPosition()).getId(),
                    shoppingCartList.get(getAdapterPosition()).getmRestaurantId());
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        // Adjacent swaps shift every row between the two positions by one step. For example,
        // moving from 1 to 3 swaps (1,2) then (2,3), so the item at 1 ends at 3 and the old items
        // at 2 and 3 move up to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(shoppingCartList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(shoppingCartList, i, i - 1);
            }
        }

        // One move notification matches the single drag step just applied to the list.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {

        // Nothing is removed here; the dialog's answer, delivered as a String in msg.obj, decides
        // the path.
        Util.warningDeleteDialog(context, "Are you sure you want to delete this basket?", new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // On yes, the position captured at swipe time is used to look up the restaurant
                // before the listener deletes the cart.
                if (((String) msg.obj).equals("Yes")) {
                    // As user responds yes proceed to delete
                    String restaurantId = shoppingCartList.get(position).getmRestaurantId();

                    // Let the listener delete the cart
                    onShoppingCartSelectedListener.onShoppingCartDeleted(position, restaurantId);
                } else {
                    // As user responds no reset all items
                    notifyDataSetChanged();
                    // The full refresh redraws the swiped row, and the helper is then rebuilt so
                    // it drops its record of the swipe.
                    resetItemTouchHelper(position);
                }

                return false;
            }
        });
    }

    @Override
    public void resetItemTouchHelper(int position) {
        // Restores full opacity in case the swipe faded the row. The holder is null when that
        // position has no laid-out row, and then this step is skipped.
        RecyclerView.ViewHolder swipedHolder = mRecylerView.findViewHolderForLayoutPosition(position);
        if (swipedHolder != null) {
            swipedHolder.itemView.setAlpha(1);
        }
        // Detaching and then building a new ItemTouchHelper through onAttachedToRecyclerView
        // clears the swipe state, so the row can be swiped again.
        touchHelper.attachToRecyclerView(null);
        onAttachedToRecyclerView(mRecylerView);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recylerView) {
        mRecylerView = recylerView;

        // Each call builds a new callback and helper. resetItemTouchHelper detaches the previous
        // helper before calling this.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(this, context).setType(NORMAL_TYPE);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recylerView);
    }

    public void onCartRemovedFromDB(int position) {
        // Called after the cart is deleted. The position must still index the same row, since both
        // the removal and the notification use it.
        shoppingCartList.remove(position);
        notifyItemRemoved(position);

    }
}
