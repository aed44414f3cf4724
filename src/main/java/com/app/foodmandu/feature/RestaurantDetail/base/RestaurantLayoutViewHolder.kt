/*
 * Common base type that lets the section adapter hold any row.
 */
package com.app.foodmandu.feature.RestaurantDetail.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class RestaurantLayoutViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
}
