/*
 * Shows the foods in one restaurant's cart in a RecyclerView, with drag-to-reorder and
 * swipe-to-delete unless the adapter was built for order details. A swipe opens a confirmation
 * dialog. On "Yes" it asks ShoppingCartSyncService to delete the matching cart item on the server.
 * Only when that succeeds does it remove the local Food row and the list entry, tell the caller if
 * the list became empty, and post a CartChangeEvent. On refusal or failure, resetItemTouchHelper
 * restores the row and rebuilds the touch helper. The adapter mutates the foodList reference it
 * was given.
 */
package com.app.foodmandu.feature.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.feature.cart.util.ItemTouchHelperAdapter;
import com.app.foodmandu.feature.cart.util.SimpleItemTouchHelperCallback;
import com.app.foodmandu.feature.http.ShoppingCartSyncService;
import com.app.foodmandu.model.CartItem;
import com.app.foodmandu.model.Category;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.FoodMenu;
import com.app.foodmandu.model.event.CartChangeEvent;
import com.app.foodmandu.model.listener.OnItemClickListener;
import com.app.foodmandu.util.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;

public class CartItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    public static final String REVIEW_AND_ADD = "review_and_add";
    private final Context context;
    private final ArrayList<Food> foodList;
    private final String restaurantId;
    /**
     * True makes the list read-only: no touch helper is attached and rows get no tap handler.
     */
    private boolean isFromOrderDetails = false;
    /**
     * Both are set only in editable mode, and that is the only mode in which swipe callbacks can
     * reach resetItemTouchHelper.
     */
    private RecyclerView mRecylerView;
    private ItemTouchHelper touchHelper;

    /**
     * Called with 0 once the last item has been deleted.
     */
    private OnItemClickListener allItemsDeleted;

    public CartItemAdapter(Context context, ArrayList<Food> foodList, String restaurantId, boolean isFromOrderDetails, OnItemClickListener allItemsDeleted) {
        this.context = context;
        this.foodList = foodList;
        this.restaurantId = restaurantId;
        this.isFromOrderDetails = isFromOrderDetails;
        this.allItemsDeleted = allItemsDeleted;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (!isFromOrderDetails) {
            this.mRecylerView = recyclerView;
            ItemTouchHelper.Callback callback =
                    new SimpleItemTouchHelperCallback(this, context);
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public void resetItemTouchHelper(int position) {
        // The holder is null when the row is not laid out; in that case only the helper is
        // rebuilt.
        RecyclerView.ViewHolder holder = mRecylerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.setAlpha(1f);
        }
        // Detaching the old helper and re-running onAttachedToRecyclerView replaces it with a new
        // ItemTouchHelper and callback, so the swiped row is no longer held as swiped.
        touchHelper.attachToRecyclerView(null);
        onAttachedToRecyclerView(mRecylerView);

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the items in between by one place. For example, moving 1 to 3 on
        // [A,B,C,D] swaps (1,2) and then (2,3), which gives [A,C,D,B]. Only the in-memory order
        // changes.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(foodList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(foodList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(final int position) {
        // The dialog reports its choice through a Handler message whose obj is a String compared
        // against "Yes".
        Util.warningDeleteDialog(context, context.getString(R.string.txtCartDeleteConfirmation),

                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (((String) msg.obj).equals("Yes")) {

                            // The position captured at swipe time is used both here and in the
                            // later remove. The server-side cart item id is found by looking up
                            // the food's id in CartItem.
                            final Food food = foodList.get(position);

                            //delete cart item
                            ShoppingCartSyncService.deleteCartItem(restaurantId,
                                    CartItem.getCartByProductId(food.getFoodId()).getShoppingCartItemId(), new ShoppingCartSyncService.ShoppingCartSyncListener() {
                                        @Override
                                        public void onCartSyncSuccess(int statusCode) {
                                            // The progress dialog is dismissed on every outcome of
                                            // the delete call.
                                            Util.dismissProgressDialog();
                                            Util.toast(context, food.getName() + context.getString(R.string.txtItemDeletedSuffix));
                                            // The stored Food row is deleted first and then the
                                            // in-memory entry, keeping both in step only after the
                                            // server has confirmed.
                                            Food.deleteByItemId(food.getFoodId());
                                            foodList.remove(position);
                                            // A full refresh is used instead of an item-removed
                                            // notification, so every row is rebound with its new
                                            // position.
                                            notifyDataSetChanged();
                                            if(foodList.size() == 0)
                                                allItemsDeleted.onClick(0);
                                            // Other subscribers, such as totals displays, learn
                                            // about the change through the event bus.
                                            EventBus.getDefault().post(new CartChangeEvent());
                                        }

                                        @Override
                                        public void onServiceUnavailable(String errorMsg) {
                                            // On failure the item stays in the list; the reset
                                            // brings the swiped row back.
                                            resetItemTouchHelper(position);
                                            Util.dismissProgressDialog();
                                        }

                                        @Override
                                        public void onCartSyncFail(int statusCode, String errorMsg) {
                                            resetItemTouchHelper(position);
                                            Util.dismissProgressDialog();
                                        }
                                    });

                        } else {
                            // The "No" path redraws the row that was swiped away and then rebuilds
                            // the helper so it can be swiped again.
                            notifyDataSetChanged();
                            resetItemTouchHelper(position);
                        }
                        return false;
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CartItemHolder(inflater.inflate(R.layout.cart_item_adapter, parent, false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Recycled holders may still carry the faded alpha from a swipe, so alpha is restored on
        // every bind.
        holder.itemView.setAlpha(1f);
        final Food food;

        food = foodList.get(position);
        CartItemHolder hold = (CartItemHolder) holder;

        hold.mFoodName.setText(food.getName());

        // "Quantity " is 9 characters long, so the span from index 9 colours only the number. For
        // example, quantity 3.0 becomes "Quantity 3" with only "3" coloured. The int cast drops
        // any fraction.
        String qty = "Quantity " + (int) food.getQuantity();
        Spannable wordToSpan = new SpannableString(qty);
        wordToSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextPrimary)), 9, wordToSpan.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        hold.mFoodQuantity.setText(wordToSpan);

        // The total is formatted to two decimals using the default locale and prefixed with the
        // currency string.
        hold.mFoodPrice.setText(context.getString(R.string.txtCurrency) + String.format("%.2f", food.getTotalPrice()));

        // The note icon is hidden when the comment is null or empty.
        hold.mFoodNote.setVisibility((food.getComment() == null || food.getComment().isEmpty()) ? View.GONE : View.VISIBLE);
        hold.mFoodNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoteDialog(food.getComment());
            }
        });

        if (!isFromOrderDetails) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The context must be a FragmentActivity, otherwise this cast throws.
                    FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                    // The edit dialog expects a FoodMenu, so the food is wrapped with an empty
                    // Category.
                    CartEditDialogFragmentNew cedfn = CartEditDialogFragmentNew.newInstance(new FoodMenu(new Category(), food), restaurantId);
                    cedfn.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Base_Theme_DesignDemo);

                    cedfn.show(fm, "cart_edit_dialog");
                }
            });
        }
    }

    /**
     * Shows the item's note in a cancellable dialog with a single dismiss button.
     */
    private void showNoteDialog(String comment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Note")
                .setMessage(comment)
                .setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public int getItemCount() {
        return foodList.size();
    }

    /**
     * Caches the row's views once, so binding avoids repeated lookups.
     */
    static class CartItemHolder extends RecyclerView.ViewHolder {

        private final TextView mFoodName;
        private final TextView mFoodQuantity;
        private final TextView mFoodPrice;
        private final ImageView mFoodNote;

        CartItemHolder(View view) {
            super(view);
            mFoodName = view.findViewById(R.id.txt_food_name);
            mFoodQuantity = view.findViewById(R.id.txt_food_quantity);
            mFoodPrice = view.findViewById(R.id.txt_food_price);
            mFoodNote = view.findViewById(R.id.img_note);
        }
    }
}
