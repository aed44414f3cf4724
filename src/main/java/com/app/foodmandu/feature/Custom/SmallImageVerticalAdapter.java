/*
 * A RecyclerView adapter that turns a list of ReferenceItem into rows from item_recycle_10. Each
 * row shows a title, two subtitles and a logo, plus optional status and time labels. Every bind
 * sets the logo, both optional labels and the divider in both branches. This lets a recycled row
 * never keep values from an earlier item. A tap goes through the view holder to the listener given
 * in setOnClick, tagged "H" with the adapter position.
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
import com.squareup.picasso.Picasso;

import java.util.List;

public class SmallImageVerticalAdapter extends RecyclerView.Adapter<SmallImageVerticalAdapter.SmallImageVerticalViewHolder> {

    /**
     * The list is stored as passed, not copied. getItemCount and every bind read it live, so any
     * change to it must be followed by the matching notify call.
     */
    private final List<ReferenceItem> referenceItem;
    private final Context context;
    /**
     * Read when a click happens, not when a holder is built. Calling setOnClick again therefore
     * affects rows that already exist.
     */
    private OnHomeElementClickListener onHomeElementClickListener;

    public SmallImageVerticalAdapter(Context context, List<ReferenceItem> referenceItem) {
        this.context = context;
        this.referenceItem = referenceItem;
    }

    @NonNull
    @Override
    public SmallImageVerticalViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_10, viewGroup, false);
        return new SmallImageVerticalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SmallImageVerticalViewHolder smallImageVerticalViewHolder, int i) {
        smallImageVerticalViewHolder.resName.setText(referenceItem.get(i).getTitle());
        smallImageVerticalViewHolder.resLocation.setText(referenceItem.get(i).getSubtitle1());
        smallImageVerticalViewHolder.resCategory.setText(referenceItem.get(i).getSubtitle2());

        // A null or empty logo loads the bundled placeholder instead of skipping the call.
        // Otherwise a recycled row would go on showing the previous item's logo.
        if (referenceItem.get(i).getLogo() != null && !referenceItem.get(i).getLogo().isEmpty())  {
            Picasso.get().load(referenceItem.get(i).getLogo()).into(smallImageVerticalViewHolder.resLogo);
        } else {
            Picasso.get().load(R.drawable.foodmandu_placeholder).into(smallImageVerticalViewHolder.resLogo);
        }

        // GONE removes an empty status from the layout entirely. getExtraInfo1 must not return
        // null here, since isEmpty is called on it directly.
        if (referenceItem.get(i).getExtraInfo1().isEmpty()) {
            smallImageVerticalViewHolder.resStatus.setVisibility(View.GONE);
        } else {
            smallImageVerticalViewHolder.resStatus.setVisibility(View.VISIBLE);
            smallImageVerticalViewHolder.resStatus.setText(referenceItem.get(i).getExtraInfo1());
        }

        // Follows the same rule as the status label, using getExtraInfo2 for the time label.
        if (referenceItem.get(i).getExtraInfo2().isEmpty()) {
            smallImageVerticalViewHolder.resTime.setVisibility(View.GONE);
        } else {
            smallImageVerticalViewHolder.resTime.setVisibility(View.VISIBLE);
            smallImageVerticalViewHolder.resTime.setText(referenceItem.get(i).getExtraInfo2());
        }

        // Only the last row hides its divider. For example, with 5 items, row 4 hides it and rows
        // 0 to 3 show it.
        if (i == referenceItem.size() - 1) {
            smallImageVerticalViewHolder.divider.setVisibility(View.GONE);
        } else {
            smallImageVerticalViewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return referenceItem.size();
    }

    /**
     * A non-static inner class, so each holder reads the adapter's listener field directly.
     */
    class SmallImageVerticalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView resName, resLocation, resCategory;
        View divider;
        TextView resStatus, resTime;
        ImageView resLogo;
        SmallImageVerticalViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            divider = itemView.findViewById(R.id.vwDivider);
            resName = itemView.findViewById(R.id.id_resname);
            resLocation = itemView.findViewById(R.id.id_reslocation);
            resCategory = itemView.findViewById(R.id.id_rescategory);
            resLogo = itemView.findViewById(R.id.layoutB_logo);
            resStatus = itemView.findViewById(R.id.layoutB_stat);
            resTime = itemView.findViewById(R.id.layoutB_time);
        }

        @Override
        public void onClick(View v) {
            // Reports tag "H" and the adapter position; nothing while updates are pending
            // (NO_POSITION). setOnClick must be called before the first click.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            onHomeElementClickListener.onElementClicked("H", getAdapterPosition());
        }
    }

    /**
     * Replaces any earlier listener. There is one listener per adapter, shared by all its rows.
     */
    public void setOnClick(OnHomeElementClickListener onHomeElementClickListener) {
        this.onHomeElementClickListener = onHomeElementClickListener;
    }
}
