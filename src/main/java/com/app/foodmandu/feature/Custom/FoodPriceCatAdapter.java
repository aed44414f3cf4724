/*
 * Lists ReferenceItem cards, each with an image and a price drawn by a PriceTagImageView plus a
 * title and a subtitle, and can end the list with a "see more" cell built from SeeMoreSetting. The
 * constructor appends a null placeholder to the caller's list, which reserves the last index for
 * that cell. getItemViewType uses that index to choose the layout, and getItemCount drops it when
 * there is nothing to show. Card taps report the "A" tag and position, and the see-more tap calls
 * onSeeMoreClicked, both through the listener set by setOnClick.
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

public class FoodPriceCatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder uses to pick the layout.
     */
    private static final int VIEW_CONTENT = 0;
    private static final int VIEW_SEEMORE = 1;
    private final Context context;
    /**
     * The caller's own list, with one trailing null added here; the real items sit at indexes 0 to
     * size-2.
     */
    private final List<ReferenceItem> referenceItem;
    private final SeeMoreSetting seeMoreSetting;
    private OnHomeElementClickListener onHomeElementClickListener;

    public FoodPriceCatAdapter(Context context, List<ReferenceItem> referenceItem, SeeMoreSetting seeMoreSetting) {
        this.context = context;
        this.seeMoreSetting = seeMoreSetting;
        this.referenceItem = referenceItem;
        // The list must be mutable, because add() on a fixed-size list throws
        // UnsupportedOperationException; the caller sees the extra null too.
        this.referenceItem.add(null);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_CONTENT) {
            view = LayoutInflater.from(context).inflate(R.layout.item_recycle_1, parent, false);
            return new FoodPriceCatViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_recycle_1_more, parent, false);
            return new SeeMoreViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The content branch never reaches the trailing null, because only the last index maps to
        // VIEW_SEEMORE.
        if (getItemViewType(position) == VIEW_CONTENT) {
            FoodPriceCatViewHolder foodHolder = (FoodPriceCatViewHolder) holder;
            foodHolder.foodName.setText(referenceItem.get(position).getTitle());
            foodHolder.foodCategory.setText(referenceItem.get(position).getSubtitle1());
            foodHolder.priceTagImageView.setFoodImage(referenceItem.get(position).getImageUrl());
            foodHolder.priceTagImageView.setFoodPrice(referenceItem.get(position).getSubtitle2());
        } else {
            // The icon must be non-null here, since isEmpty() is called on it. A null or empty
            // image, or an empty icon, just leaves that view unloaded.
            SeeMoreViewHolder seeMoreHolder = (SeeMoreViewHolder) holder;
            seeMoreHolder.textView.setText(seeMoreSetting.getTitle());
            if (seeMoreSetting.getImage() != null && !seeMoreSetting.getImage().isEmpty()) {
                Picasso.get().load(seeMoreSetting.getImage()).into(seeMoreHolder.imageView);
            }
            if (!seeMoreSetting.getIcon().isEmpty()) {
                Picasso.get().load(seeMoreSetting.getIcon()).into(seeMoreHolder.iconview);
            }
        }
    }

    @Override
    public int getItemCount() {
        // && binds tighter than ||, so the see-more cell is hidden when there are no settings, or
        // when both the image and the title are null. For example, 3 items become a list of 4:
        // with no settings the count is 3, and with a title set it is 4 and position 3 is the
        // see-more cell.
        if (seeMoreSetting == null || seeMoreSetting.getImage() == null && seeMoreSetting.getTitle() == null) {
            return referenceItem.size() - 1;
        } else {
            return referenceItem.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // When getItemCount leaves out the last index, this branch is never asked for.
        if (position == referenceItem.size() - 1)
            return VIEW_SEEMORE;
        else
            return VIEW_CONTENT;
    }

    /**
     * Must be called before the first tap, because neither holder checks the listener for null.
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
            imageView = (ImageView) itemView.findViewById(R.id.layout1_moreimage);
            textView = (TextView) itemView.findViewById(R.id.layout1_moretext);
            iconview = (ImageView) itemView.findViewById(R.id.layout1_moreicon);
        }

        /**
         * There is no position check here, and the see-more tap carries no index.
         */
        @Override
        public void onClick(View v) {
            onHomeElementClickListener.onSeeMoreClicked();
        }
    }

    class FoodPriceCatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        PriceTagImageView priceTagImageView;
        TextView foodName, foodCategory;

        public FoodPriceCatViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            priceTagImageView = (PriceTagImageView) view.findViewById(R.id.layout1_image);
            foodName = (TextView) view.findViewById(R.id.captionText);
            foodCategory = (TextView) view.findViewById(R.id.captionSubText);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            onHomeElementClickListener.onElementClicked("A", getAdapterPosition());
        }
    }


}
