/*
 * Shows question feedback items as rows with a title and a yes/no pair of radio buttons. Each
 * holder gets the same edit flag and click listener that the adapter received.
 */
package com.app.foodmandu.feature.feedback.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.foodmandu.R
import com.app.foodmandu.model.QaFeedback
import com.app.foodmandu.model.listener.OnTwoOptionsClickListener

class QaFeedbackAdapter(
    val dataList: List<QaFeedback>,
    val updateData: Boolean,
    val listener: OnTwoOptionsClickListener
) :
    RecyclerView.Adapter<QaFeedbackVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QaFeedbackVH {
        // The edit flag decides whether rows can be changed, and the listener is told the row's
        // adapter position when a choice is checked.
        return QaFeedbackVH(
            updateData,
            listener,
            LayoutInflater.from(parent.context).inflate(R.layout.item_qa_feedback, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Binding re-reads the item at this position from the list, so changing the list needs an
     * adapter notify for rows to match it.
     */
    override fun onBindViewHolder(holder: QaFeedbackVH, position: Int) {
        dataList[position]?.let {
            holder.bind(dataList[position])
        }
    }
}
