/*
 * A dialog for cancelling a rider tip: the user picks feedback tags and/or types another reason,
 * then confirms. `onViewCreated` creates the presenter, asks it for data, and then wires the
 * buttons and the list. The presenter calls back `setTitle`, `populateData` and
 * `onCancelSuccess`/`onCancelFailure`. The fragment and the adapter share the same `tagList`
 * object, so tag data and selection state live in that one list.
 */
package com.app.foodmandu.feature.cart.cancelTip

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.foodmandu.R
import com.app.foodmandu.feature.base.BaseDialogFragment
import com.app.foodmandu.model.CancelTipFeedback
import com.app.foodmandu.model.listener.FinishListener
import com.app.foodmandu.model.listener.OnItemClickListener
import com.app.foodmandu.util.Util
import com.app.foodmandu.util.customView.customFontView.bold.BoldTextView
import com.app.foodmandu.util.customView.customFontView.regular.RegularEditText
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

/**
 * finshListner is called once the user closes the success or failure dialog of the cancel request.
 * The defaults give the no-argument constructor the system uses to make the dialog again.
 */
class CancelTipDialogFragment(
        var orderId: String? = null,
        var alertMsg: String? = null,
        val finshListner: FinishListener? = null) :
        BaseDialogFragment(), CancelTipView {

    var presenter: CancelTipPresenter? = null
    var adapter: CancelTipAdapter? = null
    var tagList: MutableList<CancelTipFeedback>? = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cancel_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The transparent window lets the layout's own background shape show. Because the dialog
        // is not cancelable, back presses and outside taps do not close it.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCancelable(false)

        presenter = CancelTipPresenter(this)
        // `getData` runs before the adapter exists. If it calls `populateData` at once, the notify
        // is skipped, but `tagList` is already filled, and the adapter built later wraps that same
        // list.
        presenter?.getData()

        initClickListener()
        initRecyclerView()
    }

    override fun setTitle(title: String?) {
        view?.findViewById<BoldTextView>(R.id.txvTitle)?.text = title
    }

    /**
     * Clears and refills the list in place rather than replacing it, because the adapter holds
     * this exact instance. It resets `isSelected` so no stale selection carries over.
     */
    override fun populateData(dataList: List<CancelTipFeedback>?) {
        tagList?.clear()
        if (!dataList.isNullOrEmpty()) {
            for (tag in dataList) {
                tag.isSelected = false
                tagList?.add(tag)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * After the success dialog's callback, this dialog closes and `finshListner` runs. The failure
     * path below does the same, so the caller is notified whichever way it ends.
     */
    override fun onCancelSuccess(message: String?) {
        Util.dismissProgressDialog()
        Util.successDialogCallback(context, message, object : Handler.Callback {
            override fun handleMessage(msg: Message?): Boolean {
                dialog?.dismiss()
                finshListner?.onFinish()
                return false
            }

        })
    }

    override fun onCancelFailure(message: String?) {
        Util.dismissProgressDialog()
        Util.errorDialogCallback(context, message, object : Handler.Callback {
            override fun handleMessage(msg: Message?): Boolean {
                dialog?.dismiss()
                finshListner?.onFinish()
                return false
            }

        })
    }

    private fun initClickListener() {
        // Closing here does not call `finshListner`; only the result dialogs do.
        view?.findViewById<ImageView>(R.id.imgClose)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog?.dismiss()
            }
        })

        view?.findViewById<Button>(R.id.btnSubmit)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onSubmitClicked()
            }

        })
    }

    private fun initRecyclerView() {
        adapter = CancelTipAdapter(tagList, listener)
        // Flexbox lays the tags out left to right and wraps them onto new lines, like chips.
        val mLayoutManager = FlexboxLayoutManager(context)
        mLayoutManager.flexWrap = FlexWrap.WRAP
        mLayoutManager.flexDirection = FlexDirection.ROW
        mLayoutManager.justifyContent = JustifyContent.FLEX_START
        mLayoutManager.alignItems = AlignItems.FLEX_START
        view?.findViewById<RecyclerView>(R.id.rcvCancelTag)?.layoutManager = mLayoutManager
        view?.findViewById<RecyclerView>(R.id.rcvCancelTag)?.adapter = adapter
    }

    /**
     * A tap flips the tag's flag, for example false to true. Every row is then rebound so the tag
     * can show its new state.
     */
    val listener: OnItemClickListener = object : OnItemClickListener {
        override fun onClick(position: Int) {
            tagList?.get(position)?.isSelected = !tagList?.get(position)?.isSelected!!
            adapter?.notifyDataSetChanged()
        }

    }

    /**
     * Collects the selected tags. With none selected and the other-reason field empty, it shows an
     * error and stops; any tag or any typed text is enough to go on. Both are sent if present.
     */
    private fun onSubmitClicked() {
        val selectedTagList = mutableListOf<CancelTipFeedback>()
        tagList?.let {
            for (tag in it) {
                if (tag.isSelected == true) selectedTagList.add(tag)
            }
        }

        if (selectedTagList.isEmpty()) {
            if (view?.findViewById<RegularEditText>(R.id.edtOtherReason)?.text?.isEmpty()!!) {
                Util.errorsDialog(context, getString(R.string.txtProvideCancelTipReason))
                return
            }
        }

        // The fallback is stored in `alertMsg`, so later submits reuse it.
        if (alertMsg.isNullOrEmpty()) alertMsg = getString(R.string.txtCancelRiderTip)
        Util.warningConfirmDialog(context, getString(R.string.titleConfirm), alertMsg, getString(R.string.btn_yes), getString(R.string.btn_no), object : Handler.Callback {
            override fun handleMessage(msg: Message?): Boolean {
                // The other-reason text is read when the user confirms, not when Submit was
                // tapped, so edits in between are included.
                presenter?.cancelTip(orderId, selectedTagList, view?.findViewById<RegularEditText>(R.id.edtOtherReason)?.text?.toString())
                return false
            }
        })
    }
}
