/*
 * Binds a list of ReferenceItem entries to round icon tiles, each showing an image loaded through
 * Picasso and a title. The adapter keeps the caller's list by reference and reads it on every bind
 * and count, so later changes to that list need a RecyclerView notify call. A tap on a tile goes
 * to the listener given at construction, tagged "C", with the adapter position.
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
import com.app.foodmandu.model.ReferenceItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CircularDynamicListAdapter extends RecyclerView.Adapter<CircularDynamicListAdapter.CircularListViewHolder> {
    private final Context context;
    /**
     * Not copied; its size is the item count.
     */
    private List<ReferenceItem> referenceItems;
    private final OnHomeElementClickListener onHomeElementClickListener;

    public CircularDynamicListAdapter(Context context, List<ReferenceItem> referenceItems,
                                      OnHomeElementClickListener onHomeElementClickListener) {
        this.context = context;
        this.referenceItems = referenceItems;
        this.onHomeElementClickListener = onHomeElementClickListener;
    }

    @NonNull
    @Override
    public CircularListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_5, parent, false);
        return new CircularListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CircularListViewHolder holder, int position) {
        // getImageUrl() must not be null here, because isEmpty() is called on it; an empty URL
        // shows the bundled placeholder instead.
        if (referenceItems.get(position).getImageUrl().isEmpty()) {
            Picasso.get().load(R.drawable.foodmandu_placeholder).into(holder.circleLogo);
        } else {
            Picasso.get().load(referenceItems.get(position).getImageUrl()).into(holder.circleLogo);
        }
        holder.circleText.setText(referenceItems.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return referenceItems.size();
    }

    /**
     * An inner (non-static) class, so onClick can reach the adapter's listener.
     */
    class CircularListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView circleLogo;
        TextView circleText;

        CircularListViewHolder(View itemView) {
            super(itemView);
            // The whole tile is the click target, not just the icon.
            itemView.setOnClickListener(this);
            circleLogo = (ImageView) itemView.findViewById(R.id.layoutcircle_icon);
            circleText = (TextView) itemView.findViewById(R.id.layoutcircle_title);
        }

        /**
         * Reports the "C" tag and the adapter position; nothing if the tap lands while the item is
         * being removed or rebound (RecyclerView.NO_POSITION).
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            onHomeElementClickListener.onElementClicked("C", getAdapterPosition());
        }
    }


}
