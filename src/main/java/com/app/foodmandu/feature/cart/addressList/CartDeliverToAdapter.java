/*
 * Shows a user's saved delivery addresses as rows, followed by one trailing add-address row, with
 * at most one row ticked as selected. The constructor starts the selection at the first address
 * flagged as default. isCartPage switches every row to the checkout layouts, which can also show a
 * delivery-unavailable message. Tapping a row changes selectedPosition and reports the address id;
 * edit, delete and add taps go out through OncartDeliverToListener. An ItemTouchHelper attached
 * with the RecyclerView works with onItemMove, which keeps selectedPosition on the same address,
 * and with onItemDismiss, which passes swipes on as delete requests.
 */
package com.app.foodmandu.feature.cart.addressList;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.feature.cart.util.ItemTouchHelperAdapter;
import com.app.foodmandu.feature.cart.util.SimpleItemTouchHelperCallback;
import com.app.foodmandu.model.UserAddressDetail;

import java.util.ArrayList;
import java.util.Collections;

public class CartDeliverToAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * View types for the plain address list. When isCartPage is true, the two private checkout
     * types below are used instead.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ADD_ADDRESS_TYPE = 1;

    private static final int NORMAL_TYPE_CHECKOUT = 2;
    private static final int ADD_ADDRESS_TYPE_CHECKOUT = 3;

    /**
     * Set once in the constructor; getItemViewType reads it for every row.
     */
    private boolean isCartPage;
    private RecyclerView mRecylerView;
    private ItemTouchHelper touchHelper;
    /**
     * Index into userAddressDetails of the ticked address, or -1 when none is ticked. Tapping only
     * works on address rows, so a tap never selects the add row at index size().
     */
    private int selectedPosition = -1;
    private final Context context;
    /**
     * Held by reference, so onItemMove reorders the caller's list in place.
     */
    private final ArrayList<UserAddressDetail> userAddressDetails;

    private final OncartDeliverToListener listener;

    /**
     * Set through hideSelection(). Once it is true, no row shows the tick or the selected
     * background, but taps still change selectedPosition.
     */
    private boolean hideSelection;

    public CartDeliverToAdapter(Context context, ArrayList<UserAddressDetail> userAddressDetails, OncartDeliverToListener listener, boolean isCartPage) {
        this.context = context;
        this.userAddressDetails = userAddressDetails;
        this.listener = listener;
        this.isCartPage = isCartPage;
        setIsDefaultPosition();
    }

    /**
     * Returns this so it can be chained onto the constructor; it only affects rows bound after the
     * call.
     */
    public CartDeliverToAdapter hideSelection() {
        hideSelection = true;
        return this;
    }

    public int getmCheckedPostion() {
        return selectedPosition;
    }

    /**
     * Takes the first address whose isDefault() is true, so flags false,true,true give 1. With no
     * default, or with an empty list, selectedPosition keeps its current value.
     */
    public void setIsDefaultPosition() {
        for (int i = 0; i < userAddressDetails.size(); ++i) {
            if (userAddressDetails.get(i).isDefault()) {
                selectedPosition = i;
                break;
            }
        }
    }

    /**
     * Sets the selection without redrawing, so rows already on screen keep their old tick until
     * they are bound again.
     */
    public void setIsDefaultPosition(int pos) {
        this.selectedPosition = pos;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept so resetItemTouchHelper can reattach a helper to the same view.
        mRecylerView = recyclerView;
        // The callback receives this adapter as its ItemTouchHelperAdapter.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(this, context).setType(0);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * position is an adapter position. A row that is not laid out has no holder and is skipped.
     */
    @Override
    public void resetItemTouchHelper(int position){
        RecyclerView.ViewHolder holder = mRecylerView.findViewHolderForAdapterPosition(position);
        if (holder != null)
            holder.itemView.setAlpha(1);

        // Detaches the current helper, then runs onAttachedToRecyclerView again, which attaches a
        // fresh ItemTouchHelper to the same RecyclerView.
        touchHelper.attachToRecyclerView(null);
        onAttachedToRecyclerView(mRecylerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // The else branch serves ADD_ADDRESS_TYPE_CHECKOUT and any other value. Both address types
        // share CartDeliverToHolder, so both layouts need the ids it looks up.
        if (viewType == NORMAL_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_deliver_to_adapter, parent, false);
            return new CartDeliverToHolder(view);
        } else if (viewType == NORMAL_TYPE_CHECKOUT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_address, parent, false);
            return new CartDeliverToHolder(view);
        } else if (viewType == ADD_ADDRESS_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_new_address_adapter, parent, false);
            return new CartDeliverToAddHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_address, parent, false);
            return new CartDeliverToAddHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == NORMAL_TYPE || holder.getItemViewType() == NORMAL_TYPE_CHECKOUT) {

            //used this bcoz of item touch helper action fade effect
            holder.itemView.setAlpha(1f);

            final CartDeliverToHolder cartDeliverToHolder = (CartDeliverToHolder) holder;
            // Clears the selection styling first; the tick check below also tests hideSelection,
            // so it leaves the styling cleared.
            if (hideSelection) {
                cartDeliverToHolder.imgTick.setVisibility(View.GONE);
                cartDeliverToHolder.lytMain.setBackgroundResource(R.drawable.bg_address);
            }

            final UserAddressDetail userAddressDetail = userAddressDetails.get(position);
            cartDeliverToHolder.txvAddressTitle.setText(userAddressDetail.getAddressTitle());

            // A distance of -1 hides the distance. Any other value is shown in km on a second
            // line, so 2500 shows as "(2.50 Km)".
            if (userAddressDetail.getDistance() == -1) {
                cartDeliverToHolder.txvAddress.setText(userAddressDetail.getUserLocationData().userAddress);
            } else {
                cartDeliverToHolder.txvAddress.setText(userAddressDetail.getUserLocationData().userAddress + "\n" + "(" + roundOffDistance(userAddressDetail.getDistance()) + " Km)");
            }

            cartDeliverToHolder.txvDetailAddress.setText(userAddressDetail.getAddressDirection());
            // The second phone number is added after a comma only when it is non-null and
            // non-empty.
            if (userAddressDetail.getPhone2() != null && !userAddressDetail.getPhone2().isEmpty())
                cartDeliverToHolder.txvPhoneNo.setText(userAddressDetail.getPhone1() + ", " + userAddressDetail.getPhone2());
            else
                cartDeliverToHolder.txvPhoneNo.setText(userAddressDetail.getPhone1());

            if (position == selectedPosition && !hideSelection) {
                cartDeliverToHolder.imgTick.setVisibility(View.VISIBLE);
                cartDeliverToHolder.lytMain.setBackgroundResource(R.drawable.bg_address_selected);
            } else {
                cartDeliverToHolder.imgTick.setVisibility(View.GONE);
                cartDeliverToHolder.lytMain.setBackgroundResource(R.drawable.bg_address);
            }

            // Reads the holder's adapter position at tap time, because the bound position can be
            // stale after a move. notifyDataSetChanged rebinds every row, so the old tick clears
            // and the new one shows. Tapping the row that is already selected does nothing.
            cartDeliverToHolder.itemView.setOnClickListener(view -> {
                if (holder.getAdapterPosition() != selectedPosition) {
                    selectedPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                    listener.onAddressChanged(userAddressDetail.getAddressId());
                }
            });

            // Only checkout rows handle the unavailable message; plain rows skip this block.
            if (holder.getItemViewType() == NORMAL_TYPE_CHECKOUT) {
                if (userAddressDetail.isAvailable()) {
                    cartDeliverToHolder.txtNoDelivery.setVisibility(View.GONE);
                } else {
                    if (userAddressDetail.getUnavailableMsg() != null && !userAddressDetail.getUnavailableMsg().isEmpty()) {
                        cartDeliverToHolder.txtNoDelivery.setText(userAddressDetail.getUnavailableMsg());
                        if (userAddressDetail.getMsgTextColor() != null && !userAddressDetail.getMsgTextColor().isEmpty()) {
                            // Color.parseColor accepts strings such as #RRGGBB and throws
                            // IllegalArgumentException on text it cannot parse. A null or empty
                            // colour keeps the text colour the view already has.
                            cartDeliverToHolder.txtNoDelivery.setTextColor(Color.parseColor(userAddressDetail.getMsgTextColor()));
                        }

                        cartDeliverToHolder.txtNoDelivery.setVisibility(View.VISIBLE);
                    } else {
                        cartDeliverToHolder.txtNoDelivery.setVisibility(View.GONE);
                    }
                }
            }

            cartDeliverToHolder.imgEdit.setOnClickListener(view -> listener.onCartDeliverToClicked(userAddressDetail, 0));
            // Delete sends the current adapter position, the same kind of value a swipe sends
            // through onItemDismiss.
            cartDeliverToHolder.imgDelete.setOnClickListener(view -> listener.onAddressDelete(holder.getAdapterPosition()));

        } else if ((holder.getItemViewType() == ADD_ADDRESS_TYPE) || (holder.getItemViewType() == ADD_ADDRESS_TYPE_CHECKOUT)) {
            // The add row reports type 1 with no address.
            holder.itemView.setOnClickListener(view -> listener.onCartDeliverToClicked(null, 1));
        }
    }

    /**
     * Divides by 1000 and formats with two decimals in the default locale, so 1234 becomes 1.234
     * and then "1.23".
     */
    private String roundOffDistance(int distance) {
        double d = (double) Math.round(distance);
        d = d / 1000;
        String s = String.format("%.2f", d);
        return s;
    }


    /**
     * Returns null when nothing is selected, for example when no address was flagged as default.
     */
    public UserAddressDetail getSelectedUserAddressDetail() {
        if (selectedPosition == -1)
            return null;
        return userAddressDetails.get(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        // The extra row is the add-address entry, so an empty list still shows one row.
        return userAddressDetails.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // In either mode, the last position, which equals the list size, is the add row.
        if (isCartPage) {
            if (position == userAddressDetails.size())
                return ADD_ADDRESS_TYPE_CHECKOUT;
            else
                return NORMAL_TYPE_CHECKOUT;
        } else {
            if (position == userAddressDetails.size())
                return ADD_ADDRESS_TYPE;
            else
                return NORMAL_TYPE;
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Uses adjacent swaps so the items in between shift by one. For example, moving 1 to 3
        // swaps (1,2), then (2,3).
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(userAddressDetails, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(userAddressDetails, i, i - 1);
            }
        }
        // Keeps selectedPosition on the same address. The moved item takes toPosition, and each
        // item it passes moves one place toward fromPosition. For example, moving 1 to 3 while 2
        // is selected changes the selection to 1.
        if (selectedPosition == fromPosition) {
            selectedPosition = toPosition;
        } else if (fromPosition < toPosition && selectedPosition > fromPosition && selectedPosition <= toPosition) {
            selectedPosition--;
        } else if (fromPosition > toPosition && selectedPosition >= toPosition && selectedPosition < fromPosition) {
            selectedPosition++;
        }
        // Only the move is reported, so the moved rows keep their bound data and click targets.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // The list itself is not changed here; the swiped position goes to the listener.
        listener.onAddressDelete(position);
    }

    public interface OncartDeliverToListener {
        void onCartDeliverToClicked(UserAddressDetail userAddressDetail, int type);  // type 0 edit, type 1 add new

        /**
         * Called only when the tapped row differs from the current selection.
         */
        void onAddressChanged(int addressId);

        void onAddressDelete(int position);
    }

    /**
     * Holder for the add row; the whole row takes the click.
     */
    static class CartDeliverToAddHolder extends RecyclerView.ViewHolder {
        private final TextView mTxtAddLocation;
        private final ImageView mImgAddLocation;

        CartDeliverToAddHolder(View itemView) {
            super(itemView);
            mTxtAddLocation = itemView.findViewById(R.id.txt_add_more);
            mImgAddLocation = itemView.findViewById(R.id.img_add_more);
        }
    }

    /**
     * Used for both cart_deliver_to_adapter and item_delivery_address; txtNoDelivery is read only
     * for checkout rows.
     */
    static class CartDeliverToHolder extends RecyclerView.ViewHolder {
        private final TextView txvAddressTitle;
        private final TextView txvAddress;
        private final TextView txvDetailAddress;
        private final TextView txvPhoneNo;
        private final ImageView imgEdit;
        private final ImageView imgTick;
        private final RelativeLayout lytMain;
        private final ImageView imgDelete;

        private final TextView txtNoDelivery;

        CartDeliverToHolder(View itemView) {
            super(itemView);
            txvAddressTitle = itemView.findViewById(R.id.txt_address_title);
            txvAddress = itemView.findViewById(R.id.txt_address);
            txvDetailAddress = itemView.findViewById(R.id.txt_detail_address);
            txvPhoneNo = itemView.findViewById(R.id.txt_phone_no);
            imgEdit = itemView.findViewById(R.id.img_edit);
            imgTick = itemView.findViewById(R.id.imgTick);
            lytMain = itemView.findViewById(R.id.lytMain);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            txtNoDelivery = itemView.findViewById(R.id.txtNoDelivery);
        }
    }
}
