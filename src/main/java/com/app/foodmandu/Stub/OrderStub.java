/*
 * Holds the views of an order row, including the recurring-order section, bound by ButterKnife
 * when the stub is built from a row's view. Every field is @Nullable, so a layout without one of
 * these ids leaves that field null and callers must check it.
 */
package com.app.foodmandu.Stub;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.foodmandu.R;

public class OrderStub {
    @BindView(R.id.txt_restaurant_name)
    @Nullable
    public TextView txtRestaurantName;
    @BindView(R.id.txt_order_no)
    @Nullable
    public TextView txtOrderNo;
    @BindView(R.id.txt_status)
    @Nullable
    public TextView txtStatus;
    @BindView(R.id.txt_total)
    @Nullable
    public TextView txtTotal;
    @BindView(R.id.txt_restaurant_location)
    @Nullable
    public TextView txtRestaurantLocation;
    @BindView(R.id.lbl_status)
    @Nullable
    public TextView lblStatus;
    @BindView(R.id.txt_date)
    @Nullable
    public TextView txtDate;
    @BindView(R.id.id_days)
    @Nullable
    public LinearLayout days;

    @BindView(R.id.id_lyt_order_repeat)
    @Nullable
    public LinearLayout layoutorderRepeat;

    /**
     * The recurrence fields are bound to the txt_order_start, txt_order_end and txt_order_time
     * ids.
     */
    @BindView(R.id.txt_order_start)
    @Nullable
    public TextView txt_recurr_start;

    @BindView(R.id.txt_order_end)
    @Nullable
    public TextView txt_recurr_end;

    @BindView(R.id.txt_order_time)
    @Nullable
    public TextView txt_recurr_time;

    @BindView(R.id.id_repeat_divider)
    @Nullable
    public View repeatDivider;


    public OrderStub(View view) {
        // Fills the fields through the generated OrderStub_ViewBinding.
        ButterKnife.bind(this, view);
    }

}
