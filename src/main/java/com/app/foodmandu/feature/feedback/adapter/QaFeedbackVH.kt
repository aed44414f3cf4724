/*
 * Binds one question row. It sets the title and clears any yes/no choice left from an earlier
 * item. In edit mode it wires both buttons to the listener and preselects the item's default.
 * Otherwise it disables both buttons and shows the item's stored value. Only the exact strings
 * "true" and "false" pick yes or no; null or any other string, such as "TRUE", leaves both buttons
 * unchecked.
 */
package com.app.foodmandu.feature.feedback.adapter

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.foodmandu.R
import com.app.foodmandu.model.QaFeedback
import com.app.foodmandu.model.listener.OnTwoOptionsClickListener

class QaFeedbackVH(
    val updateData: Boolean,
    val listener: OnTwoOptionsClickListener,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val title: TextView? = itemView.findViewById(R.id.txvFeedTitle)
    val rbYes: RadioButton? = itemView.findViewById(R.id.rbYes)
    val rbNo: RadioButton? = itemView.findViewById(R.id.rbNo)

    fun bind(data: QaFeedback?) {

        title?.text = data?.title
        // Cleared through the group: a button unchecked on its own stays the group's checked
        // one, and the group unchecks it again when it is checked below.
        (rbYes?.parent as? RadioGroup)?.clearCheck()

        if (updateData) {
            // The listeners are attached before the default is applied, so preselecting a default
            // also calls the listener for this row. Clearing the group only unchecks buttons, so
            // it never reaches these callbacks.
            rbYes?.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // The adapter position is read when the check happens, not when the row is
                    // bound.
                    listener.onFirstClick(adapterPosition)
                }
            }

            rbNo?.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    listener.onSecondClick(adapterPosition)
                }
            }

            setDefaultValue(data)
        } else {
            // Read-only rows show the stored value but can't be changed by the user.
            rbYes?.isEnabled = false
            rbNo?.isEnabled = false
            setValue(data)
        }
    }

    /**
     * Edit mode starts from defaultValue, while read-only mode uses value.
     */
    private fun setDefaultValue(data: QaFeedback?) {
        data?.defaultValue?.let {
            if (it == "true") {
                rbYes?.isChecked = true
            } else if (it == "false") {
                rbNo?.isChecked = true
            }
        }
    }

    private fun setValue(data: QaFeedback?) {
        data?.value?.let {
            if (it == "true") {
                rbYes?.isChecked = true
            } else if (it == "false") {
                rbNo?.isChecked = true
            }
        }
    }
}
