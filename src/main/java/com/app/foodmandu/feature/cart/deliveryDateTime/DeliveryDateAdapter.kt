/*
 * Lists delivery dates as tappable chips, with one date highlighted at a time. Tapping an
 * available date sends its position to the listener, moves the highlight there and rebinds every
 * row. Tapping an unavailable date shows a warning with that date's message. selectedPos is the
 * only selection state, and callers can preset it with setSelectedDate.
 */
package com.app.foodmandu.feature.cart.deliveryDateTime

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.foodmandu.R
import com.app.foodmandu.model.deliveryDateTime.AvailableDate
import com.app.foodmandu.model.listener.OnItemClickListener
import com.app.foodmandu.util.Util
import com.app.foodmandu.view.cart.checkout.deliveryDateTime.DeliveryDateViewHolder

class DeliveryDateAdapter(private val dateList: List<AvailableDate>?, val listener: OnItemClickListener?): RecyclerView.Adapter<DeliveryDateViewHolder>() {
    /**
     * Starts at 0, so the first date is highlighted if it is available and nothing else has been
     * set.
     */
    private var selectedPos = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeliveryDateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_delivery_date, parent, false)
        return DeliveryDateViewHolder(view)
    }

    override fun getItemCount(): Int = dateList?.size ?: 0

    override fun onBindViewHolder(holder: DeliveryDateViewHolder, position: Int) {
        val dateObj = dateList?.get(position)
        holder.txvDate.text = dateObj?.name
        // The click listener is set again on every bind because holders are recycled, and it looks
        // the item up at click time through adapterPosition.
        holder.itemView.setOnClickListener {
            if (dateList?.get(holder.adapterPosition)?.available == true) {
                listener?.onClick(holder.adapterPosition)
                selectedPos = position
                notifyDataSetChanged()
            } else showServiceTimeUnavailable(holder.itemView.context, dateList?.get(holder.adapterPosition)?.unavailableMsg)
        }
        // Unavailable dates get disabled text on a white background even when selectedPos points
        // at them.
        if (dateObj?.available == true) {
            if (selectedPos == position) {
                holder.txvDate.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
                holder.frmDate.setBackgroundResource(R.drawable.bg_delivery_time)
            } else {
                holder.txvDate.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorTextPrimary))
                holder.frmDate.setBackgroundResource(R.drawable.bg_white)
            }
        } else {
            holder.txvDate.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorDisabledText))
            holder.frmDate.setBackgroundResource(R.drawable.bg_white)
        }
    }

    private fun showServiceTimeUnavailable(context: Context, msg: String?) {
        // The callback passed here only returns true.
        Util.warningDialogCallback(context, msg, Handler.Callback { true })
    }

    /**
     * This does not notify the adapter, so call it before the list is bound or refresh the list
     * afterwards.
     */
    fun setSelectedDate(position: Int) { selectedPos = position }
}
