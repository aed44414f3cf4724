/*
 * Lists ReferenceItem cards with a large image shown by a TransparentCaptionImageView, a logo and
 * three text lines, plus a trailing "see more" cell. The constructor appends a null to the
 * caller's list, so its last index is that cell. The cell is hidden only when settings exist with
 * both image and type null; a null setting leaves the cell counted but unbound. Card taps send the
 * "B" tag and position, and the see-more tap calls onSeeMoreClicked.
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

public class LargeHorizonalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_CONTENT = 0;
    private static final int VIEW_SEEMORE = 1;
    /**
     * The caller's list, with one trailing null appended by the constructor; cards use indexes 0
     * to size-2.
     */
    private final List<ReferenceItem> referenceItem;
    private final SeeMoreSetting seeMoreSetting;
    private Context context;
    private OnHomeElementClickListener onHomeElementClickListener;

    public LargeHorizonalAdapter(Context context, List<ReferenceItem> referenceItem, SeeMoreSetting moreSettings) {
        this.context = context;
        this.seeMoreSetting = moreSettings;
        this.referenceItem = referenceItem;
        // Requires a mutable list, and the caller's list gains the null as well.
        this.referenceItem.add(null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_CONTENT) {
            view = LayoutInflater.from(context).inflate(R.layout.item_recycle_3, parent, false);
            return new LargeHorizontalViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_recycle_3_more, parent, false);
            return new SeeMoreViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_CONTENT) {
            LargeHorizontalViewHolder horizontalViewHolder = (LargeHorizontalViewHolder) holder;
            // The image URL is handed to the custom view as it is, with no null or empty check
            // here.
            horizontalViewHolder.transparentCaptionImageView.setImage(referenceItem.get(position).getImageUrl());
            horizontalViewHolder.resName.setText(referenceItem.get(position).getTitle());
            horizontalViewHolder.resLocation.setText(referenceItem.get(position).getSubtitle1());
            horizontalViewHolder.resCategory.setText(referenceItem.get(position).getSubtitle2());
            //Loading Logo
            if (referenceItem.get(position).getLogo() == null || referenceItem.get(position).getLogo().isEmpty()) {
                Picasso.get().load(R.drawable.foodmandu_placeholder).into(horizontalViewHolder.resLogo);
            } else {
                Picasso.get().load(referenceItem.get(position).getLogo()).into(horizontalViewHolder.resLogo);
            }
        } else {
            // With no settings the see-more cell is still counted, so this return leaves its views
            // as they were inflated.
            if (seeMoreSetting==null){
                return;
            }
            SeeMoreViewHolder horizontalViewHolderSeeMore = (SeeMoreViewHolder) holder;
            horizontalViewHolderSeeMore.textView.setText(seeMoreSetting.getTitle());
            if (seeMoreSetting.getImage() != null && !seeMoreSetting.getImage().isEmpty()) {
                Picasso.get().load(seeMoreSetting.getImage()).into(horizontalViewHolderSeeMore.imageView);
            }
            // getIcon() is dereferenced here, so a non-null icon is required; an empty icon skips
            // the load.
            if (!seeMoreSetting.getIcon().isEmpty()) {
                Picasso.get().load(seeMoreSetting.getIcon()).into(horizontalViewHolderSeeMore.iconview);
            }
        }

    }

    @Override
    public int getItemCount() {
        // This test uses type instead of title and requires the settings to be present. For
        // example, 3 items make a list of 4: settings with a null image and a null type give 3,
        // while null settings or a non-null image give 4, with position 3 as the see-more cell.
        if (seeMoreSetting != null && seeMoreSetting.getImage() == null && seeMoreSetting.getType() == null) {
            return referenceItem.size() - 1;
        } else {
            return referenceItem.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last backing index is the see-more cell.
        if (position == referenceItem.size() - 1)
            return VIEW_SEEMORE;
        else
            return VIEW_CONTENT;
    }

    /**
     * Must run before any tap, since both holders call the listener without a check.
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
            imageView = (ImageView) itemView.findViewById(R.id.layout3_moreimage);
            textView = (TextView) itemView.findViewById(R.id.layout3_moretext);
            iconview = (ImageView) itemView.findViewById(R.id.layout3_moreicon);
        }

        @Override
        public void onClick(View v) {
            // There is no position check, so any tap on the see-more cell triggers it.
            onHomeElementClickListener.onSeeMoreClicked();
        }
    }

    /**
     * An inner class, so taps reach the adapter's listener.
     */
    class LargeHorizontalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TransparentCaptionImageView transparentCaptionImageView;
        ImageView resLogo;
        TextView resName, resLocation, resCategory;


        LargeHorizontalViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            transparentCaptionImageView = (TransparentCaptionImageView) itemView.findViewById(R.id.layoutB_image);
            resLogo = (ImageView) itemView.findViewById(R.id.layoutB_logo);
            resName = (TextView) itemView.findViewById(R.id.id_resname);
            resLocation = (TextView) itemView.findViewById(R.id.id_reslocation);
            resCategory = (TextView) itemView.findViewById(R.id.id_rescategory);
        }

        /**
         * Sends the "B" tag with the adapter position; nothing if the card is being removed.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            onHomeElementClickListener.onElementClicked("B", getAdapterPosition());
        }
    }


}
