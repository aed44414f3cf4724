/*
 * Shows restaurant rows with white text, a logo and a divider. When a row's item carries child
 * items, the row also holds a nested horizontal strip of images served by
 * LargeVerticalAndSliderImagesAdapter. The outer and inner adapters share one
 * OnLayoutJElementClickListener, so a tap on a row or on an image in its strip reports that item's
 * link id. Views are bound through ButterKnife in the holder constructor.
 */
package com.app.foodmandu.feature.Custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.foodmandu.R;
import com.app.foodmandu.model.ReferenceItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LargeVerticalAndSliderAdapter extends RecyclerView.Adapter<LargeVerticalAndSliderAdapter.LargeVerticalViewHolder>
{
    private Context context;
    private final List<ReferenceItem> referenceItem;
    /**
     * The same listener is handed to every nested adapter created in setAdapter.
     */
    private final OnLayoutJElementClickListener listener;

    public LargeVerticalAndSliderAdapter(Context context, List<ReferenceItem> referenceItem,
                                         OnLayoutJElementClickListener listener)
    {
        this.context = context;
        this.referenceItem = referenceItem;
        this.listener = listener;

    }

    @Override
    public LargeVerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_11, parent, false);

        return new LargeVerticalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LargeVerticalViewHolder holder, int position)
    {
        if(referenceItem.get(position)!= null)
        {
            // A non-empty child list gets a fresh nested adapter and a visible strip; a null or
            // empty one hides the strip, so a recycled row does not show a previous item's images.
            if(referenceItem.get(position).getReferenceItemList() != null && !referenceItem.get(position).getReferenceItemList().isEmpty())
            {
                // The copy gives the nested adapter its own list, so later changes to the item's
                // child list do not reach it.
                List<ReferenceItem> referenceItems = new ArrayList<>(referenceItem.get(position).getReferenceItemList());
                holder.rcvSpotlightImage.setVisibility(View.VISIBLE);
                holder.setAdapter(referenceItems);

            }
            else
            {
                holder.rcvSpotlightImage.setVisibility(View.GONE);
            }
        }


        holder.resName.setText(referenceItem.get(position).getTitle());
        holder.resLocation.setText(referenceItem.get(position).getSubtitle1());
        holder.resCategory.setText(referenceItem.get(position).getSubtitle2());
        // A missing logo loads the placeholder so the recycled image view is always replaced.
        if(referenceItem.get(position).getLogo() != null && !referenceItem.get(position).getLogo().isEmpty())
        {
            Picasso.get().load(referenceItem.get(position).getLogo()).into(holder.resLogo);
        }
        else
        {
            Picasso.get().load(R.drawable.foodmandu_placeholder).into(holder.resLogo);
        }

        // The divider is hidden only under the last row; both branches are set because holders are
        // reused.
        if (position == referenceItem.size() - 1)
        {
            holder.vwDivider.setVisibility(View.GONE);
        }
        else
        {
            holder.vwDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount()
    {
        return this.referenceItem.size();
    }

    class LargeVerticalViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.id_resname)
        TextView resName;

        @BindView(R.id.id_reslocation)
        TextView resLocation;

        @BindView(R.id.id_rescategory)
        TextView resCategory;

        @BindView(R.id.imgLayoutB)
        ImageView resLogo;

        @BindView(R.id.rcvSpotlightImage)
        RecyclerView rcvSpotlightImage;

        @BindView(R.id.vwDivider)
        View vwDivider;

        LargeVerticalViewHolder(View view)
        {
            super(view);
            // The position is read at click time, so it follows moves made after binding.
            view.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    // The listener receives the item's link id, not its position.
                    listener.onElementClicked(referenceItem.get(pos).getLinkId());
                }
            });
            // Binding must run before the setTextColor calls, since the annotated fields are null
            // until then.
            ButterKnife.bind(this, view);
            // All three text views are forced to white for this layout.
            resName.setTextColor(view.getContext().getResources().getColor(R.color.white));
            resLocation.setTextColor(view.getContext().getResources().getColor(R.color.white));
            resCategory.setTextColor(view.getContext().getResources().getColor(R.color.white));

        }

        /**
         * Each call builds a new horizontal layout manager and adapter, replacing whatever a
         * recycled holder's strip showed before.
         */
        void setAdapter(List<ReferenceItem> indexImageList)
        {
            rcvSpotlightImage.setLayoutManager(new LinearLayoutManager(this.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            LargeVerticalAndSliderImagesAdapter adapter = new LargeVerticalAndSliderImagesAdapter(indexImageList,listener);
            rcvSpotlightImage.setAdapter(adapter);
        }
    }


}
