/*
 * Shows a horizontal strip of price-tagged images for one outer row. Each bind loads the item's
 * image with Picasso over the ph_j placeholder and fades it in over one second once loaded. The
 * price caption appears only when there is text for it. Taps report the item's link id to the
 * shared listener; null entries are neither bound nor clickable.
 */
package com.app.foodmandu.feature.Custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.foodmandu.R;
import com.app.foodmandu.model.ReferenceItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LargeVerticalAndSliderImagesAdapter extends RecyclerView.Adapter<LargeVerticalAndSliderImagesAdapter.LargeVerticalAndSliderImageViewHolder>
{
    /**
     * The list passed in by the outer adapter, which is a copy made for this row.
     */
    private final List<ReferenceItem> referenceItemList;
    private final OnLayoutJElementClickListener listener;

    LargeVerticalAndSliderImagesAdapter(List<ReferenceItem> referenceItemList, OnLayoutJElementClickListener listener)
    {
        this.referenceItemList = referenceItemList;
        this.listener = listener;
    }

    @Override
    public LargeVerticalAndSliderImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new LargeVerticalAndSliderImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_price_tag_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final LargeVerticalAndSliderImageViewHolder viewHolder, int position)
    {
        ReferenceItem referenceItem = referenceItemList.get(position);
        // A null entry is left unbound, and the holder keeps whatever it showed before.
        if (referenceItem == null)
        {
            return;
        }

        if (!referenceItem.getImageUrl().isEmpty())
        {
            // noFade turns off Picasso's own fade so the AlphaAnimation in onSuccess is the only
            // fade-in.
            Picasso.get().load(referenceItem.getImageUrl()).placeholder(R.drawable.ph_j).noFade().into(viewHolder.layoutJImage, new Callback()
            {
                @Override
                public void onSuccess()
                {
                    // Alpha goes from 0 to 1 over 1000 ms, starting slowly and speeding up.
                    Animation animation = new AlphaAnimation(0, 1);
                    animation.setInterpolator(new AccelerateInterpolator());
                    animation.setDuration(1000);
                    viewHolder.layoutJImage.startAnimation(animation);
                }

                @Override
                public void onError(Exception e)
                {
                }
            });
        }
        else
        {
            // An empty URL cancels any pending load for this reused view, so an earlier item's
            // image cannot replace the placeholder set next.
            Picasso.get().cancelRequest(viewHolder.layoutJImage);
            viewHolder.layoutJImage.setImageResource(R.drawable.ph_j);
        }

        // The caption shows only for non-empty text and is hidden otherwise, so reused holders do
        // not keep an old price.
        if (referenceItem.getSubtitle2() != null && !referenceItem.getSubtitle2().isEmpty())
        {
            viewHolder.pricecaptionTextJ.setText(referenceItem.getSubtitle2());
            viewHolder.pricecaptionTextJ.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.pricecaptionTextJ.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount()
    {
        return referenceItemList.size();
    }

    class LargeVerticalAndSliderImageViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.imgLayoutJ)
        ImageView layoutJImage;

        @BindView(R.id.pricecaptionTextJ)
        TextView pricecaptionTextJ;


        LargeVerticalAndSliderImageViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                   // The position is taken at click time and is NO_POSITION if the item is gone.
                   int position = getAdapterPosition();
                   if (position == RecyclerView.NO_POSITION)
                   {
                       return;
                   }
                   ReferenceItem item = referenceItemList.get(position);
                   // Null entries produce no callback.
                   if (item == null)
                   {
                       return;
                   }
                   // The listener gets the item's link id, the same value the outer rows report.
                   listener.onElementClicked(item.getLinkId());
                }
            });

        }
    }
}
