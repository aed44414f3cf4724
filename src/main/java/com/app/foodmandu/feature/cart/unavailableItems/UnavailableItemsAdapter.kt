/*
 * Shows each string of a nullable list as one row. Each row inflates adapter_unavailable_item into
 * UnavailableItemsViewHolder and sets its single text. A null or empty list gives zero rows.
 */
package com.app.foodmandu.feature.cart.unavailableItems

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.foodmandu.R

class UnavailableItemsAdapter(val dataList: ArrayList<String>?) :
    RecyclerView.Adapter<UnavailableItemsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnavailableItemsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val cartItemsAdapterBinding =
            layoutInflater.inflate(R.layout.adapter_unavailable_item, parent, false)

        return UnavailableItemsViewHolder(cartItemsAdapterBinding)
    }

    override fun getItemCount(): Int {
        // Null and empty both return 0, and any other list returns its own size.
        return if (dataList != null && dataList.size > 0) {
            dataList.size
        } else
            0
    }

    override fun onBindViewHolder(holder: UnavailableItemsViewHolder, position: Int) {
        val name: String? = dataList?.get(position)
        // A null entry leaves the row's text empty.
        holder.txtItemName.text = name
    }
}
