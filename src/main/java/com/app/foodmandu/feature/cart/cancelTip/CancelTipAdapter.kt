/*
 * Lists cancel-tip feedback tags. Each row is inflated from `adapter_tag` and gets the shared
 * click listener. A null list gives zero rows.
 */
package com.app.foodmandu.feature.cart.cancelTip

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.foodmandu.R
import com.app.foodmandu.model.CancelTipFeedback
import com.app.foodmandu.model.listener.OnItemClickListener

class CancelTipAdapter(
    val dataList: MutableList<CancelTipFeedback>?,
    val listener: OnItemClickListener
) : RecyclerView.Adapter<CancelTipVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CancelTipVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_tag, parent, false)
        return CancelTipVH(view, listener)
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    /**
     * The position is always below the size of the same list, so `get` is within range; only a
     * null list passes null to `bind`.
     */
    override fun onBindViewHolder(holder: CancelTipVH, position: Int) {
        holder.bind(dataList?.get(position))
    }
}
