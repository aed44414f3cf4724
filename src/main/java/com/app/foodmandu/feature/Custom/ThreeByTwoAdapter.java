/*
 * A RecyclerView adapter that fills item_threebytwo cells with an image and a title from each
 * ReferenceItem. After the content is set, HomePageImageResizeUtil sizes every cell on each bind.
 * A tap reports tag "G" and the adapter position to the listener set through setOnClick. The list
 * is kept by reference, so item count and binding follow its current contents.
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
import com.app.foodmandu.util.HomePageImageResizeUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ThreeByTwoAdapter extends RecyclerView.Adapter<ThreeByTwoAdapter.ThreeByTwoViewHolder> {

    private final List<ReferenceItem> referenceItems;
    private final Context context;
    private OnHomeElementClickListener onHomeElementClickListener;

    public ThreeByTwoAdapter(Context context, List<ReferenceItem> referenceItems) {
        this.context = context;
        this.referenceItems = referenceItems;
    }

    @NonNull
    @Override
    public ThreeByTwoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_threebytwo, viewGroup, false);
        return new ThreeByTwoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThreeByTwoViewHolder threeByTwoViewHolder, int i) {
        // An empty URL loads the placeholder rather than skipping the load, so a recycled cell
        // replaces the previous item's image. getImageUrl must not return null.
        if (referenceItems.get(i).getImageUrl().isEmpty()) {
            Picasso.get().load(R.drawable.foodmandu_placeholder).into(threeByTwoViewHolder.imageView);
        } else {
            Picasso.get().load(referenceItems.get(i).getImageUrl()).into(threeByTwoViewHolder.imageView);
        }
        threeByTwoViewHolder.textView.setText(referenceItems.get(i).getTitle());

        // Sizing is applied again on every bind, after the image and text are set. This way
        // recycled cells get the same treatment as new ones.
        HomePageImageResizeUtil.setLayoutGHeight(context, threeByTwoViewHolder.imageView, threeByTwoViewHolder.textView);
    }

    @Override
    public int getItemCount() {
        return referenceItems.size();
    }

    class ThreeByTwoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView textView;

        ThreeByTwoViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.layoutG_image);
            textView = itemView.findViewById(R.id.layoutG_text);
        }

        /**
         * Skips the click while the position is NO_POSITION. It reports "G" with the position, and
         * it needs setOnClick to have been called first.
         */
        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            onHomeElementClickListener.onElementClicked("G", getAdapterPosition());
        }
    }

    /**
     * Stores the single listener that every cell of this adapter calls on a tap.
     */
    public void setOnClick(OnHomeElementClickListener onHomeElementClickListener) {
        this.onHomeElementClickListener = onHomeElementClickListener;
    }
}
