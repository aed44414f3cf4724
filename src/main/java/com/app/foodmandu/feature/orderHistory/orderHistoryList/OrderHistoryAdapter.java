/*
 * Binds a list of OrderHistory entries, shared by reference with the caller, to RecyclerView rows
 * of three kinds. getItemViewType picks the kind for each position, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills in vendor, order number, total, date, status
 * colour, bookmark icon and rating controls. Clicks go to the listener with the holder's current
 * adapter position, so the caller owns all reactions. A null entry in the list stands for a
 * loading footer row.
 */
package com.app.foodmandu.feature.orderHistory.orderHistoryList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.enums.OrderStatus;
import com.app.foodmandu.model.HomeSubCategoryDTO;
import com.app.foodmandu.model.OrderHistory;
import com.app.foodmandu.model.listener.OnOrderListClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderHistoryHolder> {
    private final ArrayList<OrderHistory> orderHistories;
    private final Context context;
    private final OrderStatus orderStatus;
    private final OnOrderListClickListener listener;
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int CONTENT = 0;
    private static final int FOOTER = 1;
    private static final int CONTENT_REPEAT = 2;

    OrderHistoryAdapter(
            Context context,
            ArrayList<OrderHistory> orderHistories,
            OrderStatus orderStatus,
            @NotNull OnOrderListClickListener listener
    ) {
        this.context = context;
        // The list is kept as a reference, not copied, so entries the caller adds or removes show
        // up after the matching notify call.
        this.orderHistories = orderHistories;
        this.orderStatus = orderStatus;
        this.listener = listener;
    }

    @NotNull
    @Override
    public OrderHistoryHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        if (viewType == CONTENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_adapter, parent, false);
            return new OrderHistoryHolder(view);
        } else if (viewType == CONTENT_REPEAT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.repeat_history_adapter, parent, false);
            return new OrderHistoryHolder(view);
        } else {
            // The footer layout is inflated with the stored context; the two content layouts use
            // the parent's context.
            View view = LayoutInflater.from(context).inflate(R.layout.footer_loading, parent, false);
            return new OrderHistoryHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NotNull OrderHistoryHolder holder, int position) {
        // Footer rows have nothing to bind, so they keep their loading layout as inflated.
        if (getItemViewType(position) != FOOTER) {
            OrderHistory data = orderHistories.get(position);

            if (holder == null) return;
            if (data != null) {
                holder.txtRestaurantName.setText(data.getVendorName());
                // The vendor id string is parsed as an int to look up the location, so a
                // non-numeric id throws NumberFormatException.
                HomeSubCategoryDTO homeSubCategoryDTO = HomeSubCategoryDTO.getHomeSubCategoryById(Integer.parseInt(data.getVendorId()));
                holder.txtRestaurantLocation.setText(homeSubCategoryDTO.getVendorLocation());
                holder.txtOrderNo.setText("#" + data.getOrderNumber());
                // The total string is parsed as a double and shown with two decimals, so "450"
                // becomes "Rs. 450.00".
                holder.txtTotal.setText(String.format("Rs. %.2f", Double.parseDouble(data.getOrderTotal())));
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d yyyy h:mma");
                // Only plain rows get a date; repeat rows skip this, and their txtDate is left as
                // the layout or an earlier binding set it.
                if (getItemViewType(position) == CONTENT) {
                    try {
                        // Reformats the date, so a time of 14:30 is shown as 2:30PM. On a
                        // ParseException the text is not updated and only the stack trace is
                        // printed.
                        holder.txtDate.setText(simpleDateFormat.format(dateFormat.parse(data.getOrderDate())));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                holder.txtStatus.setText(data.getOrderStatus());
                holder.txtStatus.setTextColor(getColorStatus(data.getOrderStatus()));
                if (data.isBookmarked()) {
                    holder.imgSecondToolItem.setImageResource(R.drawable.bg_bookmark_on);
                } else {
                    holder.imgSecondToolItem.setImageResource(R.drawable.bg_bookmark);
                }
                // The position is read when the click happens rather than captured now, so it
                // stays right after items move. The order id comes from the entry bound here.
                holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition(), orderStatus, data.getOrderId()));
                holder.imgSecondToolItem.setOnClickListener(v -> listener.onBookmarkClick(holder.getAdapterPosition()));

                // The status check ignores case. A score of zero or less shows the rate prompt; a
                // positive score shows the rated layout, so a score of 4 fills four stars.
                if (data.getOrderStatus().toUpperCase().equals("COMPLETE")) {
                    if (data.getFeedbackScore() <= 0) {
                        holder.lytRateOrder.setVisibility(View.VISIBLE);
                        holder.lytRatedOrder.setVisibility(View.GONE);
                        holder.lytRateOrder.setOnClickListener(v -> listener.onRateOrderClick(holder.getAdapterPosition()));
                    } else {
                        holder.lytRateOrder.setVisibility(View.GONE);
                        holder.lytRatedOrder.setVisibility(View.VISIBLE);
                        holder.lytRatedOrder.setOnClickListener(v -> listener.onRatedOrderClick(holder.getAdapterPosition()));

                        holder.rtbRatedOrder.setRating((float) data.getFeedbackScore());
                    }
                } else {
                    // Both rating layouts must be hidden explicitly, because a recycled holder may
                    // still show them from an earlier COMPLETE row.
                    holder.lytRateOrder.setVisibility(View.GONE);
                    holder.lytRatedOrder.setVisibility(View.GONE);
                }
            }
        }
    }

    private int getColorStatus(@NotNull String orderStatus) {
        // Matching ignores case. DELIVERED and PICK UP share a colour, and any unlisted status
        // falls back to blue grey.
        switch (orderStatus.toUpperCase()) {
            case "DELIVERED":
                return ContextCompat.getColor(context, R.color.blue_btn_bg_pressed_color);
            case "PROCESSING":
                return ContextCompat.getColor(context, R.color.color_orange);
            case "PENDING":
                return ContextCompat.getColor(context, R.color.colorTextPrimary);
            case "COMPLETE":
                return ContextCompat.getColor(context, R.color.color_green);
            case "CANCELLED":
                return ContextCompat.getColor(context, R.color.color_red);
            case "ORDER CHANGED":
                return ContextCompat.getColor(context, R.color.colorStatusChanged);
            case "PICK UP":
                return ContextCompat.getColor(context, R.color.blue_btn_bg_pressed_color);
            default:
                return ContextCompat.getColor(context, R.color.color_blue_grey);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null footer entries, which getItemViewType maps to FOOTER.
        return orderHistories.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (orderHistories.get(position) == null) {
            return FOOTER;
        } else if (orderHistories.get(position).getIsRecurringOrder().equals("true")) {
            return CONTENT_REPEAT;
        } else {
            return CONTENT;
        }
    }

    /**
     * One holder class serves all three layouts. findViewById returns null for any id that the
     * inflated layout lacks, and footer rows never touch these fields.
     */
    static class OrderHistoryHolder extends RecyclerView.ViewHolder {
        private final TextView txtRestaurantName;
        private final TextView txtRestaurantLocation;
        private final TextView txtOrderNo;
        private final TextView txtStatus;
        private final TextView txtDate;
        private final TextView txtTotal;
        private final ImageView imgSecondToolItem;
        private final FrameLayout lytRatedOrder;
        private final FrameLayout lytRateOrder;
        private final RatingBar rtbRatedOrder;

        OrderHistoryHolder(View itemView) {
            super(itemView);

            txtRestaurantName = itemView.findViewById(R.id.txt_restaurant_name);
            txtRestaurantLocation = itemView.findViewById(R.id.txt_restaurant_location);
            txtOrderNo = itemView.findViewById(R.id.txt_order_no);
            txtStatus = itemView.findViewById(R.id.txt_status);
            txtDate = itemView.findViewById(R.id.txt_date);
            txtTotal = itemView.findViewById(R.id.txt_total);
            imgSecondToolItem = itemView.findViewById(R.id.imgSecondToolItem);
            lytRatedOrder = itemView.findViewById(R.id.lytRatedOrder);
            lytRateOrder = itemView.findViewById(R.id.lytRateOrder);
            rtbRatedOrder = itemView.findViewById(R.id.rtbRatedOrder);
        }
    }
}
