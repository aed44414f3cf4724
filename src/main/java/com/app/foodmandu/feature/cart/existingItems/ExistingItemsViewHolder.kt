/*
 * Holds one row's views, looking up the name and quantity TextViews once per created row so
 * ExistingItemsAdapter can bind without searching again.
 */
package com.app.foodmandu.feature.cart.existingItems

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.foodmandu.R

class ExistingItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val txtItemName: TextView = itemView.findViewById(R.id.txtFoodName)
    val txtFoodQuantity: TextView = itemView.findViewById(R.id.txtFoodQuantity)

}
