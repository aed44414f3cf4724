/*
 * Caches the text and frame views of one time-slot row so the time adapter can restyle them on
 * each bind.
 */
package com.app.foodmandu.feature.cart.deliveryDateTime

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.foodmandu.R

class DeliveryTimeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val txvDate = itemView.findViewById<TextView>(R.id.txvDate)
    val frmDate = itemView.findViewById<FrameLayout>(R.id.frmDate)
}
