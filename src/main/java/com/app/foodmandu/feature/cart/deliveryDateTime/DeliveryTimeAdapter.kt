/*
 * Lists delivery time slots using the same single-selection rules as the date list. A tap on an
 * available slot reports its position to the listener, moves the highlight and rebinds every row.
 * A tap on an unavailable slot shows that slot's warning message. Unselected available slots get
 * their own unselected background rather than plain white.
 */
package com.app.foodmandu.feature.cart.deliveryDateTime

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.foodmandu.R
import com.app.foodmandu.model.deliveryDateTime.TimeSlot
import com.app.foodmandu.model.listener.OnItemClickListener
import com.app.foodmandu.util.Util

class DeliveryTimeAdapter(private val dateList: List<TimeSlot>?, val listener: OnItemClickListener?): RecyclerView.Adapter<DeliveryTimeViewHolder>() {
    /**
     * Index of the highlighted slot: 0 by default, and changed by taps or by setSelectedTime.
     */
    private var selectedPos = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeliveryTimeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_delivery_time, parent, false)
        return DeliveryTimeViewHolder(view)
    }

    override fun getItemCount(): Int = dateList?.size ?: 0

    override fun onBindViewHolder(holder: DeliveryTimeViewHolder, position: Int) {
        val dateObj = dateList?.get(position)
        holder.txvDate.text = dateObj?.name
        // Set again on every bind because holders are recycled; the slot is looked up at click
        // time by adapterPosition.
        holder.itemView.setOnClickListener {
            if (dateList?.get(holder.adapterPosition)?.available == true) {
                listener?.onClick(holder.adapterPosition)
                selectedPos = position
                notifyDataSetChanged()
            } else showServiceTimeUnavailable(holder.itemView.context, dateList?.get(holder.adapterPosition)?.unavailableMsg)
        }
        if (dateObj?.available == true) {
            if (selectedPos == position) {
                holder.txvDate.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
                holder.frmDate.setBackgroundResource(R.drawable.bg_delivery_time)
            } else {
                holder.txvDate.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorTextPrimary))
                holder.frmDate.setBackgroundResource(R.drawable.bg_delivery_time_unselected)
            }
        } else {
            // An unavailable slot is greyed out whatever value selectedPos holds.
            holder.txvDate.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorDisabledText))
            holder.frmDate.setBackgroundResource(R.drawable.bg_white)
        }
    }

    private fun showServiceTimeUnavailable(context: Context, msg: String?) {
        Util.warningDialogCallback(context, msg, Handler.Callback { true })
    }

    /**
     * Only stores the index; the list must be bound or refreshed for the change to show.
     */
    fun setSelectedTime(position: Int) { selectedPos = position }
}
