/*
 * Lists the cart totals lines, each a label and a value, in a RecyclerView and picks a layout per
 * row. In the old design every row uses one layout. In the new design the last row is the grand
 * total. When the rider tip section is shown, an extra tip row is inserted just before it, so the
 * item count is one more than cartTotals. Because of that extra row, the grand-total position is
 * shifted back by one when indexing cartTotals. Rows can show a description, a cancel-tip action,
 * and a strike-through price for a cancelled tip.
 */
package com.app.foodmandu.feature.cart;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.model.ShoppingCartTotals;
import com.app.foodmandu.model.listener.RiderTipListener;

import java.util.ArrayList;
import java.util.Objects;

public class CartSubTotalAdapter extends RecyclerView.Adapter<CartTotalHolderMain> {

    /**
     * View types for the layouts; TYPE_OLD covers every row in the old design.
     */
    private final int TYPE_BODY = 1001;
    private final int TYPE_GRAND_TOTAL = 1002;
    private final int TYPE_OLD = 1003;
    private final int TYPE_TIP = 1004;

    private final Context context;
    private final ArrayList<ShoppingCartTotals> cartTotals;
    private final boolean newDesign;
    private final boolean showRiderTipSection;
    private final boolean showCancelTipInOrderDetail;
    /**
     * This may stay null; cancel-tip tap handlers are only set when it is non-null, and CartTipVH
     * receives it as given.
     */
    private RiderTipListener listener;

    public CartSubTotalAdapter(Context context, ArrayList<ShoppingCartTotals> cartTotals,boolean newDesign,boolean showRiderTipSection,boolean showCancelTipInOrderDetail,RiderTipListener listener) {
        this.context = context;
        this.cartTotals = cartTotals;
        this.newDesign = newDesign;
        this.showRiderTipSection = showRiderTipSection;
        this.showCancelTipInOrderDetail = showCancelTipInOrderDetail;

        if(listener != null)
            this.listener = listener;

    }

    @NonNull
    @Override
    public CartTotalHolderMain onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // TYPE_OLD and any unknown type fall through to the sub-total layout.
        if (viewType == TYPE_BODY) {
            View view = inflater.inflate(R.layout.cart_total_adapter, parent, false);
            return new CartTotalVH(view);
        }else if(viewType == TYPE_GRAND_TOTAL){
            View view = inflater.inflate(R.layout.cart_grand_total_adapter, parent, false);
            return new CartTotalVH(view);
        }else if(viewType == TYPE_TIP){
            View view = inflater.inflate(R.layout.cart_rider_tip, parent, false);
            return new CartTipVH(view,listener);
        } else {
            View view = inflater.inflate(R.layout.cart_sub_total_adapter, parent, false);
            return new CartTotalVH(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CartTotalHolderMain holder, int position) {
        // Every type except TYPE_TIP is bound through CartTotalVH from one cartTotals entry.
        if (getItemViewType(position) == TYPE_OLD || getItemViewType(position) == TYPE_GRAND_TOTAL || getItemViewType(position) == TYPE_BODY) {
            CartTotalVH hold = (CartTotalVH) holder;

            //Call this only for GrandTotal item position
            if(showRiderTipSection && getItemViewType(position) == TYPE_GRAND_TOTAL)
                position = position - 1;

            // For example, with 3 totals and the tip row shown, the count is 4: positions 0 and 1
            // read entries 0 and 1, position 2 is the tip, and position 3 reads entry 2.
            ShoppingCartTotals data = cartTotals.get(position);

            // A "tbd" value is shown as is, without the currency prefix.
            if(data.getValue().equalsIgnoreCase("tbd"))
                hold.getSubTotalPrice().setText(data.getValue());
            else
                hold.getSubTotalPrice().setText(context.getString(R.string.txtCurrency) + (data.getValue()));

            hold.getMSubTotalTitle().setText(data.getLabel());

            // In this branch the cancel-tip view is required and requireNonNull throws if it is
            // absent; the other branch tolerates its absence.
            if(data.getLabel().equalsIgnoreCase("RIDER TIP") && showCancelTipInOrderDetail) {
                Objects.requireNonNull(hold.getTxvCancelTip()).setVisibility(View.VISIBLE);
                if (listener != null) {
                    hold.getTxvCancelTip().setOnClickListener(view -> listener.onCancelTipClicked());
                }
            }else{
                if(hold.getTxvCancelTip() != null)
                    hold.getTxvCancelTip().setVisibility(View.GONE);
            }

            // The description is shown only when it is non-null, non-empty and not the literal
            // text "null", and only if the layout has the view.
            if(data.getDescription() != null && !data.getDescription().equalsIgnoreCase("null") && !data.getDescription().isEmpty() && hold.getTxtDescription() != null) {
                hold.getTxtDescription().setVisibility(View.VISIBLE);
                hold.getTxtDescription().setText(data.getDescription());
            } else if(hold.getTxtDescription() != null)
                hold.getTxtDescription().setVisibility(View.GONE);

            // Holders are recycled, so both branches set or undo the strike-through and the
            // description colour.
            if (data.getCode() != null && data.getCode().equalsIgnoreCase("TIP_CANCELLED")){

                //For showing strike-through in price
                hold.getSubTotalPrice().setPaintFlags(hold.getSubTotalPrice().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                //Set Rider Tip Cancel description textview color
                if (hold.getTxtDescription() != null) {
                    // The original colours are stored in the tag only once, so the else branch can
                    // restore them when the holder is reused for a row that is not cancelled.
                    if (hold.getTxtDescription().getTag() == null)
                        hold.getTxtDescription().setTag(hold.getTxtDescription().getTextColors());
                    hold.getTxtDescription().setTextColor(ContextCompat.getColor(hold.itemView.getContext(),R.color.primary_color));
                }
            } else {
                hold.getSubTotalPrice().setPaintFlags(hold.getSubTotalPrice().getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                if (hold.getTxtDescription() != null && hold.getTxtDescription().getTag() instanceof ColorStateList)
                    hold.getTxtDescription().setTextColor((ColorStateList) hold.getTxtDescription().getTag());
            }

        }else  if(getItemViewType(position) == TYPE_TIP) {
            CartTipVH hold = (CartTipVH) holder;
            hold.bind();
        }
    }

    @Override
    public int getItemCount() {

        // The extra tip row exists only in the new design.
        if(showRiderTipSection && newDesign)
            return cartTotals.size()+1;
        else
            return cartTotals.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The old design uses a single type, so no tip or grand-total rows appear.
        if (!newDesign) return TYPE_OLD;
        if(showRiderTipSection){
            // With a count of 4, position 2 is the tip and position 3 is the grand total.
            if(position == getItemCount() - 2){
                return TYPE_TIP;
            }
        }

        if (position == getItemCount() - 1) {
            return TYPE_GRAND_TOTAL;
        }
        return TYPE_BODY;
    }
}
