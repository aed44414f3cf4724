/*
 * Shows a vertical list of restaurant cards: a large captioned image, name, location, category,
 * logo and a divider. Each bind reads one ReferenceItem by position. It hides the image when there
 * is no URL, hides the divider after the last card, and sizes the image through
 * HomePageImageResizeUtil. Taps report "D" and the position to the listener set through
 * setOnClick.
 */
package com.app.foodmandu.feature.Custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class LargeVerticalAdapter extends RecyclerView.Adapter<LargeVerticalAdapter.LargeVerticalViewHolder>
{
    private Context context;
    /**
     * The list is held by reference; count and binding read it live, so outside changes must be
     * followed by an adapter notification.
     */
    private final List<ReferenceItem> referenceItem;
    private OnHomeElementClickListener onHomeElementClickListener;

    public LargeVerticalAdapter(Context context,List<ReferenceItem> referenceItem)
    {
        this.context = context;
        this.referenceItem = referenceItem;
    }

    @NonNull
    @Override
    public LargeVerticalViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType)
    {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_recycle_6,parent,false);
        return new LargeVerticalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LargeVerticalViewHolder holder,int position)
    {
        // With a URL the image is set and made visible again, because a recycled holder may have
        // been hidden for an earlier item; without one the image is GONE.
        if(referenceItem.get(position).getImageUrl() != null && !referenceItem.get(position).getImageUrl().isEmpty())
        {
            holder.transparentCaptionImageView.setImage(referenceItem.get(position).getImageUrl());
            holder.transparentCaptionImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.transparentCaptionImageView.setVisibility(View.GONE);
        }

        // Extra info is set on the caption view even when its image is hidden.
        holder.transparentCaptionImageView.setExtraInfo(referenceItem.get(position).getExtraInfo1(),referenceItem.get(position).getExtraInfo2());
        holder.resName.setText(referenceItem.get(position).getTitle());
        holder.resLocation.setText(referenceItem.get(position).getSubtitle1());
        holder.resCategory.setText(referenceItem.get(position).getSubtitle2());

        // A missing logo loads the placeholder, so a recycled card does not show a stale logo.
        if(referenceItem.get(position).getLogo() != null && !referenceItem.get(position).getLogo().isEmpty())
        {
            Picasso.get().load(referenceItem.get(position).getLogo()).into(holder.resLogo);
        }
        else
        {
            Picasso.get().load(R.drawable.foodmandu_placeholder).into(holder.resLogo);
        }

        // Example: with 3 items, positions 0 and 1 show the divider and position 2 hides it. Both
        // branches set visibility because holders are reused.
        if (position == referenceItem.size() - 1)
        {
            holder.vwDivider.setVisibility(View.GONE);
        }
        else
        {
            holder.vwDivider.setVisibility(View.VISIBLE);
        }

        // The height is applied on every bind, after visibility is decided.
        HomePageImageResizeUtil.setLayoutDHeight(context,holder.transparentCaptionImageView);
    }

    @Override
    public int getItemCount()
    {
        return this.referenceItem.size();
    }

    class LargeVerticalViewHolder extends RecyclerView.ViewHolder implements OnClickListener
    {
        TransparentCaptionImageView transparentCaptionImageView;
        TextView resName,resLocation,resCategory;
        ImageView resLogo;
        View vwDivider;

        LargeVerticalViewHolder(View view)
        {
            super(view);
            view.setOnClickListener(this);
            transparentCaptionImageView = view.findViewById(R.id.layoutD_image);
            resName = view.findViewById(R.id.id_resname);
            resLocation = view.findViewById(R.id.id_reslocation);
            resCategory = view.findViewById(R.id.id_rescategory);
            resLogo = view.findViewById(R.id.layoutB_logo);
            vwDivider = view.findViewById(R.id.vwDivider);
        }

        @Override
        public void onClick(View v)
        {
            // A click after removal or before layout has no position and is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // "D" identifies this layout to the listener, and the position indexes referenceItem.
            LargeVerticalAdapter.this.onHomeElementClickListener.onElementClicked("D",getAdapterPosition());
        }
    }

    /**
     * Holder clicks call this listener directly, so set it before the list is shown.
     */
    public void setOnClick(OnHomeElementClickListener onHomeElementClickListener)
    {
        this.onHomeElementClickListener = onHomeElementClickListener;
    }
}
