/*
 * Row holder for one section: it shows the section's title and tagline and hosts a nested
 * RecyclerView that setUpAdapter fills with a horizontal list of food cards.
 */
package com.app.foodmandu.feature.RestaurantDetail.layout.specialMenu

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.foodmandu.R
import com.app.foodmandu.feature.RestaurantDetail.base.RestaurantLayoutViewHolder
import com.app.foodmandu.model.listener.OnViewClickListener
import com.app.foodmandu.model.restaurant.FoodRes

class RestaurantLayoutAViewHolderMain(
    itemView: View
) : RestaurantLayoutViewHolder(itemView) {

    val title: TextView? = itemView.findViewById<TextView>(R.id.layout1_title)
    val tagline: TextView? = itemView.findViewById<TextView>(R.id.layout1_tagline)

    private val recyclerView: RecyclerView? = itemView.findViewById<RecyclerView>(R.id.fastItemsRecycler)

    /**
     * This runs on each bind and builds a new adapter and layout manager every time, replacing
     * whatever the recycled row held, so items from an earlier section never show.
     */
    fun setUpAdapter(dataList: List<FoodRes>?) {
        val listener = object : OnViewClickListener {

            override fun onClick(position: Int) {

            }
        }

        val adapter = RestaurantLayoutAAdapter(dataList, listener)
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)

    }
}
