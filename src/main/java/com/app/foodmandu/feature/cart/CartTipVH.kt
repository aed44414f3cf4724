/*
 * Drives the rider-tip row of the cart: four preset tags (20, 50, 100, 150), a "no tip" tag (0)
 * and a free-text amount field. A tap on a tag highlights that tag and resets the other four. It
 * then passes the amount as a string to the listener and writes it into the field. The field's
 * watcher passes on every edit as well. `bind` must run before any of this works. It can run again
 * on a recycled holder, because the watcher is removed before it is re-added.
 */
package com.app.foodmandu.feature.cart

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import com.app.foodmandu.R
import com.app.foodmandu.model.listener.RiderTipListener
import com.app.foodmandu.util.customView.customFontView.medium.MediumEditText
import com.app.foodmandu.util.customView.customFontView.medium.MediumTextView

/**
 * `listener` may be null; tags still change colour then, but no amount is reported anywhere.
 */
class CartTipVH(itemView: View, val listener: RiderTipListener?) : CartTotalHolderMain(itemView) {

    private var txvNoTip: MediumTextView? = null
    private var txvTipOp1: MediumTextView? = null
    private var txvTipOp2: MediumTextView? = null
    private var txvTipOp3: MediumTextView? = null
    private var txvTipOp4: MediumTextView? = null
    /**
     * One field serves two roles: it shows the amount of the chosen preset and also takes a custom
     * amount typed by the user.
     */
    private var edtRiderTip: MediumEditText? = null

    init {
        txvNoTip = itemView.findViewById(R.id.txvNoTip)
        txvTipOp1 = itemView.findViewById(R.id.txvTipOp1)
        txvTipOp2 = itemView.findViewById(R.id.txvTipOp2)
        txvTipOp3 = itemView.findViewById(R.id.txvTipOp3)
        txvTipOp4 = itemView.findViewById(R.id.txvTipOp4)
        edtRiderTip = itemView.findViewById(R.id.edtRiderTip)
    }

    /**
     * Wires every tag and the field. Calling it again is harmless: `setOnClickListener` replaces
     * the old listener rather than adding another.
     */
    fun bind() {
        txvNoTip?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onNoTipClicked()
            }
        })
        txvTipOp1?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onOp1Clicked()
            }
        })
        txvTipOp2?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onOp2Clicked()
            }
        })
        txvTipOp3?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onOp3Clicked()
            }
        })
        txvTipOp4?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onOp4Clicked()
            }
        })
        // Removing first keeps exactly one watcher attached; without it, each rebind would add
        // another watcher and report every keystroke once per bind.
        edtRiderTip?.removeTextChangedListener(textWatcher)
        edtRiderTip?.addTextChangedListener(textWatcher)
    }

    /**
     * Although declared after `bind`, this is set during construction, so it is non-null by the
     * time `bind` can be called.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        // Reports the raw text on every change, unvalidated and including an empty string when
        // cleared; typing "5" then "0" reports "5" and then "50".
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            listener?.onTipSelected(charSequence.toString())
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * All five tag handlers follow this same pattern: highlight one tag, reset the other four,
     * report the amount, then mirror it in the field.
     */
    private fun onNoTipClicked() {
        setSelectedField(txvNoTip)

        setDefaultField(txvTipOp4)
        setDefaultField(txvTipOp3)
        setDefaultField(txvTipOp2)
        setDefaultField(txvTipOp1)

        // Once `bind` has attached the watcher, the `setText` below also fires `onTextChanged`, so
        // the listener hears "0" a second time.
        listener?.onTipSelected("0")
        edtRiderTip?.setText("0")
    }

    private fun onOp1Clicked() {
        setSelectedField(txvTipOp1)

        setDefaultField(txvTipOp4)
        setDefaultField(txvTipOp3)
        setDefaultField(txvTipOp2)
        setDefaultField(txvNoTip)

        listener?.onTipSelected("20")
        edtRiderTip?.setText("20")
    }

    private fun onOp2Clicked() {
        setSelectedField(txvTipOp2)

        setDefaultField(txvTipOp4)
        setDefaultField(txvTipOp3)
        setDefaultField(txvTipOp1)
        setDefaultField(txvNoTip)

        listener?.onTipSelected("50")
        edtRiderTip?.setText("50")
    }

    private fun onOp3Clicked() {
        setSelectedField(txvTipOp3)

        setDefaultField(txvTipOp4)
        setDefaultField(txvTipOp2)
        setDefaultField(txvTipOp1)
        setDefaultField(txvNoTip)

        listener?.onTipSelected("100")
        edtRiderTip?.setText("100")

    }

    private fun onOp4Clicked() {
        setSelectedField(txvTipOp4)

        setDefaultField(txvTipOp3)
        setDefaultField(txvTipOp2)
        setDefaultField(txvTipOp1)
        setDefaultField(txvNoTip)

        listener?.onTipSelected("150")
        edtRiderTip?.setText("150")
    }

    /**
     * A null view is skipped. The `?:` throw fires only if the item view has no context.
     */
    private fun setSelectedField(textView: MediumTextView?) {
        textView?.background = itemView.context?.getDrawable(R.drawable.bg_tip_tag_selected)
        textView?.setTextColor(ContextCompat.getColor(itemView.context ?: throw NullPointerException(), R.color.white))
    }

    /**
     * Restores the unselected drawable and primary text colour, the counterpart of
     * `setSelectedField`.
     */
    private fun setDefaultField(textView: MediumTextView?) {
        textView?.background = itemView.context?.getDrawable(R.drawable.bg_tip_tag)
        textView?.setTextColor(ContextCompat.getColor(itemView.context ?: throw NullPointerException(), R.color.colorTextPrimary))
    }
}
