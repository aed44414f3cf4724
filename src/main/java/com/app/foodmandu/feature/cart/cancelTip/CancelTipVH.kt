/*
 * Holds one cancel-reason tag row: it reports taps to the listener by adapter position and, on
 * bind, paints the tag as selected or unselected from the item's isSelected flag.
 */
package com.app.foodmandu.feature.cart.cancelTip

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.foodmandu.R
import com.app.foodmandu.model.CancelTipFeedback
import com.app.foodmandu.model.listener.OnItemClickListener

class CancelTipVH(itemView: View, val listener: OnItemClickListener): RecyclerView.ViewHolder(itemView) {
    private val txvTitle = itemView.findViewById<TextView>(R.id.txvTitle)
    private val frmReason = itemView.findViewById<FrameLayout>(R.id.frmReason)
    init {
        // Only the position is passed on; flipping isSelected and rebinding the row is left to the
        // listener's handler.
        itemView.setOnClickListener { listener.onClick(adapterPosition) }
    }
    fun bind(data: CancelTipFeedback?) {
        txvTitle.text = data?.value
        // A null item or a false flag gets the unselected background and primary text colour.
        if (data?.isSelected == true) {
            frmReason.setBackgroundResource(R.drawable.bg_cancel_reason_tag_selected)
            txvTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
        } else {
            frmReason.setBackgroundResource(R.drawable.bg_cancel_reason_tag)
            txvTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorTextPrimary))
        }
    }
}
