/*
 * Holds the trailing "see more" cell of the circular list. The adapter loads the image and icon
 * views directly, and a tap anywhere on the item calls onSeeMoreClicked, which passes no position.
 */
package com.app.foodmandu.feature.Custom.layoutP

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.foodmandu.R
import com.app.foodmandu.feature.Custom.OnHomeElementClickListener

class CircularListSeeMoreViewHolder(itemView: View, val listener: OnHomeElementClickListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    var imageView: ImageView = itemView.findViewById(R.id.layout1_moreimage)
    var textView: TextView = itemView.findViewById(R.id.layout1_moretext)
    var iconview: ImageView = itemView.findViewById(R.id.layout1_moreicon)

    init {
        // The whole item view is the tap target.
        itemView.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        listener.onSeeMoreClicked()
    }

}
