/*
 * Binds a list of ReferenceItem entries into layout-O rows for a RecyclerView, with one
 * LayoutOViewHolder per row. Each row shows a title, up to two optional subtitles and an image
 * loaded through ImageLoadUtil. A tap is reported to the shared OnHomeElementClickListener as
 * layout "O" together with the row's current position.
 */
package com.app.foodmandu.feature.Custom.layoutO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.feature.Custom.OnHomeElementClickListener;
import com.app.foodmandu.model.ReferenceItem;
import com.app.foodmandu.util.ImageLoadUtil;
import com.app.foodmandu.util.ImageResizeUtil;

import java.util.List;

public class LayoutOAdapter extends RecyclerView.Adapter<LayoutOViewHolder> {
    private final Context context;
    /**
     * Kept by reference, so changes the caller makes to this list show up only after it notifies
     * the adapter.
     */
    private final List<ReferenceItem> referenceItem;
    private final OnHomeElementClickListener onHomeElementClickListener;

    public LayoutOAdapter(Context context, List<ReferenceItem> referenceItem,
                          OnHomeElementClickListener onElementClickListener) {
        this.context = context;
        this.referenceItem = referenceItem;
        this.onHomeElementClickListener = onElementClickListener;
    }

    @NonNull
    @Override
    public LayoutOViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, since RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_o, viewGroup, false);
        LayoutOViewHolder oHolder = new LayoutOViewHolder(view);
        return oHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final LayoutOViewHolder viewHolder, int i) {
        // Null entries are allowed in the list; their rows are cleared to the placeholder and get
        // no click listener.
        final ReferenceItem item = referenceItem.get(i);
        if (item == null) {
            viewHolder.txtTitle.setText(null);
            viewHolder.txtSubTitle1.setVisibility(View.GONE);
            viewHolder.txtSubTitle2.setVisibility(View.GONE);
            viewHolder.image.setImageResource(R.drawable.ph_o);
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.itemView.setClickable(false);
            return;
        }

        viewHolder.txtTitle.setText(item.getTitle());

        // Each optional field sets both VISIBLE and GONE because holders are recycled and may
        // still carry a previous row's state.
        if (item.getSubtitle1() != null && !item.getSubtitle1().isEmpty()) {
            viewHolder.txtSubTitle1.setText(item.getSubtitle1());
            viewHolder.txtSubTitle1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtSubTitle1.setVisibility(View.GONE);
        }

        // A second subtitle equal to "Rs 0.0", in any letter case, is hidden like an empty one,
        // while "Rs 120.0" would be shown.
        if (item.getSubtitle2() != null && !item.getSubtitle2().isEmpty() && !item.getSubtitle2().equalsIgnoreCase("Rs 0.0")) {
            viewHolder.txtSubTitle2.setText(item.getSubtitle2());
            viewHolder.txtSubTitle2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtSubTitle2.setVisibility(View.GONE);
        }

        ImageLoadUtil.loadHomeImage(context, item.getImageUrl(), viewHolder.image, R.drawable.ph_o);
        ImageResizeUtil.setLayoutOHeight(context, viewHolder.image);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time; NO_POSITION means the row is being removed or
                // rebound, so the tap is dropped rather than reporting a stale index.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                onHomeElementClickListener.onElementClicked("O", viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return referenceItem.size();
    }
}
