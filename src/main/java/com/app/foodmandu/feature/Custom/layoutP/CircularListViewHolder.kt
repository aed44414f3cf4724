/*
 * Binds one ReferenceItem to a circular-logo row: Picasso loads the item's image URL into the
 * logo, or a bundled placeholder when there is no URL, and the title and first subtitle fill the
 * two text views. Taps go to the shared OnHomeElementClickListener with type "C" and the holder's
 * adapter position.
 */
package com.app.foodmandu.feature.Custom.layoutP

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.foodmandu.R
import com.app.foodmandu.feature.Custom.OnHomeElementClickListener
import com.app.foodmandu.model.ReferenceItem
import com.squareup.picasso.Picasso

class CircularListViewHolder(itemView: View, val listener: OnHomeElementClickListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private val circleLogo: ImageView = itemView.findViewById(R.id.layoutcircle_icon)
    private val txvItemTitle: TextView = itemView.findViewById(R.id.txvItemTitle)
    private val txvItemSubtitle1: TextView = itemView.findViewById(R.id.txvItemSubtitle1)

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // Reports type "C" with adapterPosition; nothing once the holder is detached
        // (RecyclerView.NO_POSITION).
        if (adapterPosition == RecyclerView.NO_POSITION) return
        listener.onElementClicked("C", adapterPosition)
    }

    fun bind(data: ReferenceItem?) {
        // A null item returns early, so the recycled views keep whatever the previous binding set.
        if (data == null) {
            return
        }
        // Null and empty URLs both fall back to the placeholder, because Picasso rejects an empty
        // path.
        if (data.imageUrl == null || data.imageUrl.isEmpty()) {
            Picasso.get().load(R.drawable.foodmandu_placeholder).into(circleLogo)

        } else {
            Picasso.get().load(data.imageUrl).into(circleLogo)

        }
        txvItemTitle.text = data.title
        txvItemSubtitle1.text = data.subtitle1
    }
}
