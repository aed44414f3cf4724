/*
 * A RecyclerView adapter that fills item_recycle_4 cells from each ReferenceItem. Each cell has a
 * TransparentCaptionImageView for the image and the two extra-info lines, plus name and location
 * text. The cell's image view is resized through HomePageImageResizeUtil on every bind. A tap
 * reports tag "I" and the adapter position to the listener set through setOnClick. The list is
 * kept by reference, not copied.
 */
package com.app.foodmandu.feature.Custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.model.ReferenceItem;
import com.app.foodmandu.util.HomePageImageResizeUtil;

import java.util.List;

public class TwoByTwoAdapter extends RecyclerView.Adapter<TwoByTwoAdapter.TwoByTwoViewHolder> {

    private final Context context;
    private final List<ReferenceItem> referenceItems;
    private OnHomeElementClickListener onHomeElementClickListener;

    public TwoByTwoAdapter(Context context, List<ReferenceItem> referenceItems) {
        this.context = context;
        this.referenceItems = referenceItems;
    }

    @NonNull
    @Override
    public TwoByTwoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_4, viewGroup, false);
        return new TwoByTwoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TwoByTwoViewHolder twoByTwoViewHolder, int i) {

        // setImage ignores a null or empty URL. In that case a recycled cell keeps the image it
        // was last given.
        twoByTwoViewHolder.transparentCaptionImageView.setImage(referenceItems.get(i).getImageUrl());
        // When both extra-info values are empty, the caption overlay is hidden. Otherwise it shows
        // the bold first line and the smaller second line.
        twoByTwoViewHolder.transparentCaptionImageView.setExtraInfo(referenceItems.get(i).getExtraInfo1(), referenceItems.get(i).getExtraInfo2());
        twoByTwoViewHolder.resName.setText(referenceItems.get(i).getTitle());
        twoByTwoViewHolder.resLocation.setText(referenceItems.get(i).getSubtitle1());

        // Sizing happens on every bind, after the content is set, so recycled cells are resized in
        // the same way.
        HomePageImageResizeUtil.setLayoutIHeight(context, twoByTwoViewHolder.transparentCaptionImageView);
    }

    @Override
    public int getItemCount() {
        return referenceItems.size();
    }

    /**
     * A non-static inner class, so each holder reads the adapter's listener field at the moment of
     * the click.
     */
    class TwoByTwoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TransparentCaptionImageView transparentCaptionImageView;
        TextView resName, resLocation;
        public TwoByTwoViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            transparentCaptionImageView = itemView.findViewById(R.id.layoutI_image);
            resName = itemView.findViewById(R.id.layoutI_name);
            resLocation = itemView.findViewById(R.id.layoutI_location);
        }

        @Override
        public void onClick(View v) {
            // Ignores a tap while the position is NO_POSITION. The listener must already be set,
            // because it is called without a check.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            onHomeElementClickListener.onElementClicked("I", getAdapterPosition());
        }
    }

    /**
     * Stores the one listener shared by every cell of this adapter. A later call replaces it for
     * existing cells too.
     */
    public void setOnClick(OnHomeElementClickListener onHomeElementClickListener) {
        this.onHomeElementClickListener = onHomeElementClickListener;
    }
}
