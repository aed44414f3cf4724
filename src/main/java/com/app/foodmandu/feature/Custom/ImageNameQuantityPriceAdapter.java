/*
 * Lists ReferenceItem rows with an image, a name, a quantity and a price, optionally followed by a
 * "see more" cell described by SeeMoreSetting. The constructor appends a null to the caller's list
 * to hold its last index for that cell, and getItemViewType maps only that index to the see-more
 * layout. getItemCount leaves that index out when there are no settings, or when both their image
 * and title are null. Row taps go to the listener from setOnClick with the "E" tag, and the
 * see-more tap calls onSeeMoreClicked.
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
import com.app.foodmandu.model.SeeMoreSetting;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageNameQuantityPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_CONTENT = 0;
    private static final int VIEW_SEEMORE = 1;
    private final Context context;
    /**
     * Shared with the caller and changed by this adapter: one trailing null is added, so the items
     * occupy indexes 0 to size-2.
     */
    private final List<ReferenceItem> referenceItem;
    private final SeeMoreSetting seeMoreSetting;
    private OnHomeElementClickListener onHomeElementClickListener;

    public ImageNameQuantityPriceAdapter(Context context, List<ReferenceItem> referenceItem, SeeMoreSetting seeMoreSetting) {
        this.context = context;
        this.seeMoreSetting = seeMoreSetting;
        this.referenceItem = referenceItem;
        // Needs a mutable list, because add() on a fixed-size one throws
        // UnsupportedOperationException.
        this.referenceItem.add(null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_CONTENT) {
            view = LayoutInflater.from(context).inflate(R.layout.item_recycle_7, parent, false);
            return new ImageNameQuantityPriceViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_recycle_7_more, parent, false);
            return new SeeMoreViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_CONTENT) {
            ImageNameQuantityPriceViewHolder viewHolder = (ImageNameQuantityPriceViewHolder) holder;

            // Any pending load is cancelled and the border drawable is set before any load, so a
            // recycled holder never shows the previous item's image when this item has no URL.
            Picasso.get().cancelRequest(viewHolder.imageView);
            // The border drawable stays as the final image when the URL is null or empty.
            viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.drawable_food_border));
            if (referenceItem.get(position).getImageUrl() != null && !referenceItem.get(position).getImageUrl().isEmpty()) {
                // ph_e shows while Picasso loads, replacing the border drawable until the image
                // arrives.
                Picasso.get().load(referenceItem.get(position).getImageUrl()).placeholder(R.drawable.ph_e).into(viewHolder.imageView);
            }

            // The title is shown as the name, subtitle1 as the quantity and subtitle2 as the
            // price, all as given.
            viewHolder.name.setText(referenceItem.get(position).getTitle());
            viewHolder.quantity.setText(referenceItem.get(position).getSubtitle1());
            viewHolder.price.setText(referenceItem.get(position).getSubtitle2());
        } else {
            SeeMoreViewHolder viewHolder = (SeeMoreViewHolder) holder;
            viewHolder.textView.setText(seeMoreSetting.getTitle());
            if (seeMoreSetting.getImage() != null && !seeMoreSetting.getImage().isEmpty()) {
                Picasso.get().load(seeMoreSetting.getImage()).into(viewHolder.imageView);
            }
            // getIcon() is called without a null check, so the settings must carry a non-null
            // icon; an empty icon leaves the icon view unloaded.
            if (!seeMoreSetting.getIcon().isEmpty()) {
                Picasso.get().load(seeMoreSetting.getIcon()).into(viewHolder.iconview);
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 2 items make a list of 3: no settings, or a null image and a null title,
        // give a count of 2; otherwise the count is 3 and position 2 is the see-more cell.
        if (seeMoreSetting == null || seeMoreSetting.getImage() == null && seeMoreSetting.getTitle() == null) {
            return referenceItem.size() - 1;
        } else {
            return referenceItem.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // If the count excludes the last index, that index is never passed here.
        if (position == referenceItem.size() - 1)
            return VIEW_SEEMORE;
        else
            return VIEW_CONTENT;
    }

    /**
     * Call this before the first tap, since both holders call the listener without a null check.
     */
    public void setOnClick(OnHomeElementClickListener onClick) {
        this.onHomeElementClickListener = onClick;
    }

    class SeeMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView, iconview;
        TextView textView;

        SeeMoreViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.layout7_moreimage);
            iconview = itemView.findViewById(R.id.layout7_moreicon);
            textView = itemView.findViewById(R.id.layout7_moretext);
        }

        @Override
        public void onClick(View v) {
            // Fires on any tap of the cell, with no position check.
            onHomeElementClickListener.onSeeMoreClicked();
        }
    }

    /**
     * An inner class, so onClick can use the adapter's listener field.
     */
    class ImageNameQuantityPriceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView name, quantity, price;

        public ImageNameQuantityPriceViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            imageView = (ImageView) view.findViewById(R.id.layoutE_image);
            name = (TextView) view.findViewById(R.id.layoutE_name);
            quantity = (TextView) view.findViewById(R.id.layoutE_quantity);
            price = (TextView) view.findViewById(R.id.layoutE_price);

        }

        /**
         * Sends the "E" tag; nothing while the item is mid-removal (position -1).
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            onHomeElementClickListener.onElementClicked("E", getAdapterPosition());
        }
    }


}
