/*
 * Shows referenceItems as circular content cells and treats the last list position as a "see more"
 * cell. getItemViewType picks the cell type from the position, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder either binds the item or loads the see-more image and
 * icon. getItemCount decides whether that last position is shown at all.
 */
package com.app.foodmandu.feature.Custom.layoutP

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.foodmandu.R
import com.app.foodmandu.feature.Custom.OnHomeElementClickListener
import com.app.foodmandu.model.ReferenceItem
import com.app.foodmandu.model.SeeMoreSetting
import com.squareup.picasso.Picasso

class CircularListWithTitleAdapter(
        private val referenceItems: List<ReferenceItem>,
        private val onHomeElementClickListener: OnHomeElementClickListener,
        private val seeMoreSetting: SeeMoreSetting?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val VIEW_SEEMORE = 1
    private var VIEW_CONTENT = 0

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == VIEW_CONTENT) {
            val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.item_recycle_12, parent, false)
            CircularListViewHolder(layoutView, onHomeElementClickListener)
        } else {
            val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.item_recycle_12_more, parent, false)
            val ct = CircularListSeeMoreViewHolder(layoutView, onHomeElementClickListener)
            ct
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_CONTENT) {
            val viewHolder = holder as CircularListViewHolder
            viewHolder.bind(referenceItems[position])
        } else {
            val viewHolder = holder as CircularListSeeMoreViewHolder
            // Empty strings become null before loading, so Picasso clears the view instead of
            // throwing on an empty path.
            Picasso.get().load(seeMoreSetting?.image?.takeUnless { it.isEmpty() }).into(viewHolder.imageView)
            Picasso.get().load(seeMoreSetting?.icon?.takeUnless { it.isEmpty() }).into(viewHolder.iconview)
        }
    }

    override fun getItemCount(): Int {
        // The see-more cell counts only when the setting has a non-empty image or title. For
        // example, with 5 items and an image, the count is 5: positions 0-3 are content and
        // position 4 is see-more. Without one, the count is 4 and position 4 is never requested.
        val isSeeMoreNecessary = seeMoreSetting != null && (seeMoreSetting.image != null && seeMoreSetting.image.isNotEmpty() || seeMoreSetting.title != null && !seeMoreSetting.title.isEmpty())
        return if (isSeeMoreNecessary) {
            referenceItems.size

        } else referenceItems.size - 1
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on position, so the last referenceItem's slot becomes see-more and
        // that item is never bound.
        return if (position == referenceItems.size - 1) {
            VIEW_SEEMORE
        } else VIEW_CONTENT
    }
}
