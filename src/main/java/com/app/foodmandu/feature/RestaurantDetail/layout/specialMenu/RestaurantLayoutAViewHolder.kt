/*
 * Holds the views of one food card and forwards taps on the whole card to the listener, passing
 * the card's current adapter position.
 */
package com.app.foodmandu.feature.RestaurantDetail.layout.specialMenu

import android.view.View
import android.widget.TextView

import com.app.foodmandu.R
import com.app.foodmandu.feature.Custom.PriceTagImageView
import com.app.foodmandu.feature.RestaurantDetail.base.RestaurantLayoutViewHolder
import com.app.foodmandu.model.listener.OnViewClickListener

class RestaurantLayoutAViewHolder(
    itemView: View,
    val listener: OnViewClickListener?
): RestaurantLayoutViewHolder(itemView) {

    val priceTagImageView: PriceTagImageView? = itemView.findViewById<PriceTagImageView>(R.id.layout1_image)
    val foodName: TextView? = itemView.findViewById<TextView>(R.id.captionText)
    val foodCategory: TextView? = itemView.findViewById<TextView>(R.id.captionSubText)

    init {
        // adapterPosition is read at tap time, not bind time, so it follows moves in the list; it
        // can be NO_POSITION (-1) while the item is being removed.
        itemView. setOnClickListener {
            listener?.onClick(adapterPosition)
        }
    }
}
