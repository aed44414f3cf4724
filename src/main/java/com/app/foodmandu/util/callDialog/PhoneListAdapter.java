/*
 * RecyclerView adapter that inflates one row per phone string and reports taps by index through
 * OnViewClickListener, so the caller looks up the number in its own list. The list is stored as
 * given, so changes to it show only after the adapter is notified.
 */
package com.app.foodmandu.util.callDialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.model.listener.OnViewClickListener;

import java.util.List;

/**
 * Rows of phone numbers for the call dialog; a tap reports the row's position.
 */
public class PhoneListAdapter extends RecyclerView.Adapter<PhoneListAdapter.PhoneViewHolder> {

    /**
     * May be null; the adapter then shows no rows.
     */
    private final List<String> phoneNumbers;
    /**
     * May be null; taps are then ignored.
     */
    private final OnViewClickListener listener;

    public PhoneListAdapter(List<String> phoneNumbers, OnViewClickListener listener) {
        this.phoneNumbers = phoneNumbers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PhoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_number, parent, false);
        return new PhoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhoneViewHolder holder, int position) {
        // Binding a null list entry would fail; getItemCount guards only a null list, not null
        // entries.
        holder.txtPhoneNo.setText(phoneNumbers.get(position));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind time, so a row that
            // has moved reports its current index. NO_POSITION, for a row being removed, is
            // ignored.
            int adapterPosition = holder.getAdapterPosition();
            if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                listener.onClick(adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return phoneNumbers == null ? 0 : phoneNumbers.size();
    }

    static class PhoneViewHolder extends RecyclerView.ViewHolder {
        final TextView txtPhoneNo;

        PhoneViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout must contain txtPhoneNo, or binding fails on a null view.
            txtPhoneNo = itemView.findViewById(R.id.txtPhoneNo);
        }
    }
}
