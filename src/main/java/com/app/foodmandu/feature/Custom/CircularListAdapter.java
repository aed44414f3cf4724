/*
 * Shows CategoryItem entries as round icon tiles with a title. Each icon loads through Picasso, or
 * a placeholder loads when the icon string is empty. The click listener arrives after construction
 * through setOnClick, and taps report the "CATEGORIES" tag with the adapter position.
 */
package com.app.foodmandu.feature.Custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.model.listener.CategoryItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CircularListAdapter extends RecyclerView.Adapter<CircularListAdapter.CircularListViewHolder> {
    final Context context;
    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly, so edits to the
     * caller's list need a notify call.
     */
    private ArrayList<CategoryItem> categoryItems;
    /**
     * Null until setOnClick runs; onClick calls it without a check, so it must be set before the
     * first tap.
     */
    private OnHomeElementClickListener onHomeElementClickListener;

    public CircularListAdapter(Context context, ArrayList<CategoryItem> categoryItems) {
        this.context = context;
        this.categoryItems = categoryItems;
    }

    @NonNull
    @Override
    public CircularListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_5, parent, false);
        return new CircularListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CircularListViewHolder holder, int position) {
        // getIcon() must be non-null, since isEmpty() is called on it; an empty icon loads the
        // bundled placeholder.
        if (categoryItems.get(position).getIcon().isEmpty()) {
            Picasso.get().load(R.drawable.foodmandu_placeholder).into(holder.circleLogo);
        } else {
            Picasso.get().load(categoryItems.get(position).getIcon()).into(holder.circleLogo);
        }
        holder.circleText.setText(categoryItems.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return categoryItems.size();
    }

    /**
     * Replaces any listener set earlier; holders read the field at tap time, so rows that already
     * exist pick up the new one.
     */
    public void setOnClick(OnHomeElementClickListener onClick) {
        this.onHomeElementClickListener = onClick;
    }

    /**
     * An inner class, so taps can read the adapter's current listener.
     */
    class CircularListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView circleLogo;
        TextView circleText;


        CircularListViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            circleLogo = (ImageView) itemView.findViewById(R.id.layoutcircle_icon);
            circleText = (TextView) itemView.findViewById(R.id.layoutcircle_title);
        }

        /**
         * Sends the "CATEGORIES" tag; nothing while the list is changing (NO_POSITION).
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            onHomeElementClickListener.onElementClicked("CATEGORIES", getAdapterPosition());
        }
    }


}
