/*
 * Shows a vendor's weekly opening hours in a RecyclerView, one row per TimeTable entry in list
 * order. Each row has a short upper-case day and either the hours or "Closed", and the entry
 * marked as today is highlighted in green with white text.
 */
package com.app.foodmandu.feature.RestaurantDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.foodmandu.R;
import com.app.foodmandu.model.TimeTable;

import java.util.List;

public class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.TimeViewHolder> {


    private final Context mContext;
    /**
     * Kept by reference, so later changes to the list show only after the adapter is notified.
     */
    private final List<TimeTable> timeTableList;

    public TimeTableAdapter(Context context, List<TimeTable> timeTableList) {
        this.mContext = context;
        this.timeTableList = timeTableList;
    }

    @Override
    public int getItemCount() {
        return timeTableList.size();
    }

    @Override
    public void onBindViewHolder(TimeViewHolder holder, int position) {
        TimeTable timeTable = timeTableList.get(position);
        // Takes at most three characters, so short names don't throw: "Monday" gives "Mon", then
        // "MON" below, and "Fr" stays "FR".
        String subDay = timeTable.getDay().substring(0, Math.min(timeTable.getDay().length(), 3));
        holder.dayTextView.setText(subDay.toUpperCase());

        if (timeTable.isVendorClosed()) {
            holder.timeTextView.setText("Closed");
        } else {
            // Joins the two time strings as they are given, e.g. "10:00" and "22:00" become "10:00
            // - 22:00".
            holder.timeTextView.setText(timeTable.getOpeningTime() + " - " + timeTable.getClosingTime());
        }

        // Both branches set all three colours because rows are recycled; a row reused after
        // showing today would otherwise keep the green background and white text.
        if (timeTable.isToday()) {
            holder.rootRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_green));
            holder.dayTextView.setTextColor(mContext.getResources().getColor(android.R.color.white));
            holder.timeTextView.setTextColor(mContext.getResources().getColor(android.R.color.white));
        } else {
            holder.rootRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.dayTextView.setTextColor(mContext.getResources().getColor(R.color.colorTextPrimary));
            holder.timeTextView.setTextColor(mContext.getResources().getColor(R.color.colorTextPrimary));
        }
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_timetable_new, parent, false);
        return new TimeViewHolder(itemView);
    }

    static class TimeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dayTextView)
        TextView dayTextView;

        @BindView(R.id.timeTextView)
        TextView timeTextView;

        @BindView(R.id.rootRelativeLayout)
        LinearLayout rootRelativeLayout;

        TimeViewHolder(View itemView) {
            super(itemView);
            // Fills the three annotated fields from the row view, so they are ready before the
            // first onBindViewHolder.
            ButterKnife.bind(this, itemView);
        }

    }
}
