/*
 * Holds the date label and its frame from one delivery-date row, looked up once when the
 * RecyclerView creates the holder.
 */
package com.app.foodmandu.view.cart.checkout.deliveryDateTime

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.foodmandu.R

class DeliveryDateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val txvDate:TextView = itemView.findViewById(R.id.txvDate)
    val frmDate:FrameLayout = itemView.findViewById(R.id.frmDate)
}
