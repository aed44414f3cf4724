/*
 * Lists payment methods, each with a name, a description, optional promo text and an optional
 * icon, and lets the user tick one. A row tap redraws the old and new rows and reports the tapped
 * position to the OnItemClickListener. The caller reads the choice back with
 * getSelectedPaymentChannel. setSelectedPosition presets a choice without redrawing, so it only
 * shows on rows bound after the call.
 */
package com.app.foodmandu.feature.cart.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.model.checkout.PaymentObj;
import com.app.foodmandu.model.listener.OnItemClickListener;
import com.app.foodmandu.util.ImageLoadUtils;

import java.util.ArrayList;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder>{

    private final ArrayList<PaymentObj> paymentObjs;
    private final Context context;
    /**
     * -1 means no payment method is chosen yet.
     */
    private int selectedPosition = -1;
    private OnItemClickListener listener;

    PaymentAdapter(Context context, ArrayList<PaymentObj> paymentObjs, OnItemClickListener listener) {
        this.context = context;
        this.paymentObjs = paymentObjs;
        this.listener = listener;
    }


    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_payment_methods, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return paymentObjs.size();
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        PaymentObj paymentObj = paymentObjs.get(position);
        holder.paymentTitleView.setText(paymentObj.getPaymentName());
        holder.txvPaymentMethodDesc.setText(paymentObj.getDescription());

        // Rows are recycled, so each branch sets visibility explicitly; null or empty promo text
        // hides the view.
        if (paymentObj.getPromoText() != null && !paymentObj.getPromoText().isEmpty()) {
            holder.txvPaymentMethodOffer.setText(paymentObj.getPromoText());
            holder.txvPaymentMethodOffer.setVisibility(View.VISIBLE);
        } else holder.txvPaymentMethodOffer.setVisibility(View.GONE);

        if (paymentObj.getIcon() != null && !paymentObj.getIcon().isEmpty()) {
            // The icon is loaded with a placeholder drawable and hidden when the icon string is
            // null or empty.
            ImageLoadUtils.INSTANCE.loadImage(paymentObj.getIcon(), holder.imgPaymentMethod, R.drawable.foodmandu_placeholder);
            holder.imgPaymentMethod.setVisibility(View.VISIBLE);
        } else holder.imgPaymentMethod.setVisibility(View.GONE);

        // Each row shows exactly one of the two tick images: the coloured tick when selected, the
        // grey one otherwise.
        if (position == selectedPosition) {
            holder.imgTick.setVisibility(View.VISIBLE);
            holder.imgTickGrey.setVisibility(View.GONE);
            holder.lytMain.setBackgroundResource(R.drawable.bg_address_selected);
        } else {
            holder.imgTickGrey.setVisibility(View.VISIBLE);
            holder.imgTick.setVisibility(View.GONE);
            holder.lytMain.setBackgroundResource(R.drawable.bg_address);
        }
    }

    class PaymentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        final TextView paymentTitleView;
        final ImageView imgPaymentMethod;
        final ImageView imgTick;
        final ImageView imgTickGrey;
        private final RelativeLayout lytMain;
        final TextView txvPaymentMethodDesc;
        final TextView txvPaymentMethodOffer;

        PaymentViewHolder(View view) {
            super(view);
            // The whole row is clickable, and the holder handles its own clicks.
            view.setOnClickListener(this);

            paymentTitleView = (TextView) view.findViewById(R.id.paymentTitleView);
            imgTick = view.findViewById(R.id.imgTick);
            imgTickGrey = view.findViewById(R.id.imgTickGrey);
            imgPaymentMethod = view.findViewById(R.id.imgPaymentMethod);
            txvPaymentMethodDesc = view.findViewById(R.id.txvPaymentMethodDesc);
            txvPaymentMethodOffer = view.findViewById(R.id.txvPaymentMethodOffer);
            lytMain = view.findViewById(R.id.lytMain);
        }

        @Override
        public void onClick(View view) {
            // Redraws the previously selected row so its tick turns grey.
            if(selectedPosition > -1){
                notifyItemChanged(selectedPosition);
            }

            // getAdapterPosition gives the row's position at tap time.
            selectedPosition = getAdapterPosition();
            notifyItemChanged(getAdapterPosition());
            // The listener receives only the position, not the PaymentObj.
            listener.onClick(getAdapterPosition());
        }
    }

    /**
     * Returns null when nothing is selected.
     */
    PaymentObj getSelectedPaymentChannel() {
        if(selectedPosition == -1)
            return null;
        return paymentObjs.get(selectedPosition);
    }

    /**
     * There is no notify call, so visible rows keep their old tick until they are bound again.
     */
    void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
