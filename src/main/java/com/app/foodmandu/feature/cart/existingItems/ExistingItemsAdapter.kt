/*
 * Lists each Food from a nullable list as one row showing its name and quantity. Each new row
 * inflates adapter_existing_cart_items and hands it to ExistingItemsViewHolder. A null or empty
 * list gives zero rows, so onBindViewHolder is never called.
 */
package com.app.foodmandu.feature.cart.existingItems

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.foodmandu.R
import com.app.foodmandu.model.Food

class ExistingItemsAdapter(val dataList: List<Food>?) :
    RecyclerView.Adapter<ExistingItemsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExistingItemsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val cartItemsAdapterBinding =
            layoutInflater.inflate(R.layout.adapter_existing_cart_items, parent, false)

        return ExistingItemsViewHolder(cartItemsAdapterBinding)
    }

    override fun getItemCount(): Int {
        return if (dataList != null && dataList.size > 0) {
            dataList.size
        } else
            0
    }

    override fun onBindViewHolder(holder: ExistingItemsViewHolder, position: Int) {
        val food = dataList?.get(position)
        holder.txtItemName.text = food?.name
        // toString() on a null Int gives the text "null", so a missing food or quantity shows that
        // word.
        holder.txtFoodQuantity.text = food?.quantity?.toInt().toString()
    }
}
