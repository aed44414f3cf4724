/*
 * Shows a horizontal row of food cards from a list of reference items, followed by one trailing
 * "see more" card. The constructor appends a null entry to the caller's list, and getItemViewType
 * reports that last index as the see-more type. onCreateViewHolder and onBindViewHolder then
 * choose the layout and the binding by that type. getItemCount hides the trailing slot when the
 * see-more setting is absent or has neither image nor title. Taps go to the listener passed to
 * setOnClick: "F" plus the position for food cards, or onSeeMoreClicked for the trailing card.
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

public class LargeHorizonalFoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    /**
     * This is the caller's own list, not a copy. After construction its last entry is the null
     * see-more slot, so its size is one more than the number of food items.
     */
    private final List<ReferenceItem> referenceItem;
    private SeeMoreSetting seeMoreSetting;
    private OnHomeElementClickListener onHomeElementClickListener;
    /**
     * View-type codes returned by getItemViewType and checked again in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int VIEW_CONTENT = 0;
    private static final int VIEW_SEEMORE = 1;

    public LargeHorizonalFoodAdapter(Context context,List<ReferenceItem> referenceItem,SeeMoreSetting seeMoreSetting)
    {
        this.context = context;
        this.seeMoreSetting = seeMoreSetting;
        this.referenceItem = referenceItem;
        // Trailing slot used for the "see more" item
        this.referenceItem.add(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,int viewType)
    {
        // Content positions inflate the food card layout; any other type falls through to the
        // see-more layout.
        if (viewType == VIEW_CONTENT)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_8,viewGroup,false);
            return new LargeHorizontalFoodViewHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_8_more,viewGroup,false);
        return new SeeMoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int i)
    {
        // The last position holds null, so binding branches on view type and never calls item
        // getters there.
        if (getItemViewType(i) == VIEW_CONTENT)
        {
            LargeHorizontalFoodViewHolder largeHorizontalFoodViewHolder = (LargeHorizontalFoodViewHolder)viewHolder;
            largeHorizontalFoodViewHolder.priceTagImageView.setFoodImage(referenceItem.get(i).getImageUrl());
            largeHorizontalFoodViewHolder.priceTagImageView.setFoodPrice(referenceItem.get(i).getSubtitle2());
            largeHorizontalFoodViewHolder.menuName.setText(referenceItem.get(i).getTitle());
            largeHorizontalFoodViewHolder.menupcs.setText(referenceItem.get(i).getSubtitle1());
            largeHorizontalFoodViewHolder.resLocation.setText(referenceItem.get(i).getSubtitle3());

            // A null or empty logo loads the bundled placeholder, so a recycled card does not keep
            // the previous item's logo.
            if(referenceItem.get(i).getLogo() == null || referenceItem.get(i).getLogo().isEmpty())
            {
                Picasso.get().load(R.drawable.foodmandu_placeholder).into(largeHorizontalFoodViewHolder.resLogo);
            }
            else
            {
                Picasso.get().load(referenceItem.get(i).getLogo()).into(largeHorizontalFoodViewHolder.resLogo);
            }
        }
        else
        {
            SeeMoreViewHolder seeMoreViewHolder = (SeeMoreViewHolder) viewHolder;

            seeMoreViewHolder.textView.setText(seeMoreSetting.getTitle());

            // The see-more image loads only when a non-empty URL is set; otherwise the view is
            // left as it is.
            if(seeMoreSetting.getImage() != null && !seeMoreSetting.getImage().isEmpty())
            {
                Picasso.get().load(seeMoreSetting.getImage()).into(seeMoreViewHolder.imageView);
            }

            if(!seeMoreSetting.getIcon().isEmpty())
            {
                Picasso.get().load(seeMoreSetting.getIcon()).into(seeMoreViewHolder.iconview);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Since && binds tighter than ||, the slot is hidden when the setting is null or both
        // image and title are null. Example: 5 food items give a list size of 6; with no setting
        // the count is 5, and with a title it is 6, the last being see-more.
        if (seeMoreSetting == null || seeMoreSetting.getImage() == null && seeMoreSetting.getTitle() == null) {
            return referenceItem.size() - 1;
        } else {
            return referenceItem.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This compares against the list size, not getItemCount. When the slot is hidden, for
        // example size 6 and count 5, positions 0 to 4 never reach 5 and all bind as content.
        if (position == referenceItem.size() - 1) {
            return VIEW_SEEMORE;
        } else {
            return VIEW_CONTENT;
        }
    }

    class LargeHorizontalFoodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        PriceTagImageView priceTagImageView;
        TextView menuName,menupcs,resLocation;
        ImageView resLogo;

        LargeHorizontalFoodViewHolder(@NonNull View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(this);
            priceTagImageView = itemView.findViewById(R.id.layoutF_image);
            menuName = itemView.findViewById(R.id.layoutF_name);
            menupcs = itemView.findViewById(R.id.layoutF_pcs);
            resLocation = itemView.findViewById(R.id.layoutF_location);
            resLogo = itemView.findViewById(R.id.layoutF_logo);
        }

        @Override
        public void onClick(View v)
        {
            // The position is NO_POSITION when the click lands after the item was removed or
            // before a pending layout, so the click is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // "F" tells the listener which home layout the tap came from, and the position indexes
            // the same list the adapter binds.
            LargeHorizonalFoodAdapter.this.onHomeElementClickListener.onElementClicked("F",getAdapterPosition());
        }
    }

    class SeeMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView, iconview;
        TextView textView;

        SeeMoreViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.layout8_moreimage);
            textView = itemView.findViewById(R.id.layout8_moretext);
            iconview = itemView.findViewById(R.id.layout8_moreicon);
        }

        @Override
        public void onClick(View v) {
            // The trailing card carries no position; it only signals the see-more action.
            LargeHorizonalFoodAdapter.this.onHomeElementClickListener.onSeeMoreClicked();
        }
    }

    /**
     * Both holders call this listener directly on click, so it has to be set before the row can be
     * tapped.
     */
    public void setOnClick(OnHomeElementClickListener onHomeElementClickListener) {
        this.onHomeElementClickListener = onHomeElementClickListener;
    }
}
