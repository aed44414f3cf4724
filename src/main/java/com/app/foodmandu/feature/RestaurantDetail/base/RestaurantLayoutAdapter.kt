/*
 * Turns a list of RestaurantLayout sections into rows: getItemViewType maps each section's layout
 * code to a view type, onCreateViewHolder inflates a row with a title, tagline and nested list,
 * and onBindViewHolder fills it and passes the section's items to that row's own adapter.
 */
package com.app.foodmandu.feature.RestaurantDetail.base

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.foodmandu.R
import com.app.foodmandu.feature.RestaurantDetail.layout.specialMenu.RestaurantLayoutAViewHolderMain
import com.app.foodmandu.model.restaurant.RestaurantLayout

class RestaurantLayoutAdapter(
    val dataList: List<RestaurantLayout>,
    val listener: OnRestaurantLayoutClick
): RecyclerView.Adapter<RestaurantLayoutViewHolder>() {

    /**
     * View type for layout code "A"; any other code gets the base adapter's default type, 0.
     */
    private val TYPE_A = 1001

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RestaurantLayoutViewHolder {

        // Both branches build the same holder from the same layout, so every view type renders
        // alike.
        if (viewType == TYPE_A) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.partial_home_item_1,
                    parent, false
                )
            return RestaurantLayoutAViewHolderMain(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.partial_home_item_1, parent, false)
            return RestaurantLayoutAViewHolderMain(
                itemView
            )
        }

    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: RestaurantLayoutViewHolder, position: Int) {
        val group = dataList[position]

        // The cast holds only because every holder created above is a
        // RestaurantLayoutAViewHolderMain.
        with(holder as RestaurantLayoutAViewHolderMain) {
            this.title?.text = group.title
            this.tagline?.text = group.tagline
            setUpAdapter(group.items)
        }


    }

    override fun getItemViewType(position: Int): Int {

        return when (dataList[position].layout) {
            "A" -> TYPE_A
            else -> super.getItemViewType(position)
        }
    }


}
