/*
 * Binds a list of FoodRes items into cards, one card per item, each showing the item's name,
 * description, grid image and price. Each holder gets the listener, so a tap reports that card's
 * adapter position.
 */
package com.app.foodmandu.feature.RestaurantDetail.layout.specialMenu

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.foodmandu.R
import com.app.foodmandu.model.listener.OnViewClickListener
import com.app.foodmandu.model.restaurant.FoodRes

class RestaurantLayoutAAdapter(
    val dataList: List<FoodRes>?,
    val listener: OnViewClickListener?
): RecyclerView.Adapter<RestaurantLayoutAViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RestaurantLayoutAViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_recycle_1, parent, false)
        return RestaurantLayoutAViewHolder(itemView, listener)
    }

    /**
     * A null list throws here, so callers must pass a list before the adapter is attached.
     */
    override fun getItemCount(): Int = dataList!!.size

    override fun onBindViewHolder(holder: RestaurantLayoutAViewHolder, position: Int) {


        val item = dataList?.get(position)

       holder.foodName?.text = item?.name
        holder.foodCategory?.text = item?.description
        holder.priceTagImageView?.setFoodImage(item?.productGridImage)
        // Price text is "Rs " followed by the number, so a price of 250 shows as "Rs 250".
        holder.priceTagImageView?.setFoodPrice("Rs ${item?.price?.toString()}")
    }


}
