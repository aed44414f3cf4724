/*
 * Holds one row's TextView, found once when the row is created, so UnavailableItemsAdapter can set
 * each name directly.
 */
package com.app.foodmandu.feature.cart.unavailableItems

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.foodmandu.R

class UnavailableItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val txtItemName: TextView = itemView.findViewById(R.id.txtItemName)

}
