package com.synevik.library.utils.views.toolbar

import android.util.Log
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import com.synevik.library.R
import com.synevik.library.extensions.getPx
import com.synevik.library.utils.views.avatar_view.HCOnlineView
import com.synevik.library.extensions.convertDpToPixel

internal class OnlineAvatarsController(
    parentView: FrameLayout
) {

    private val parentFrame = parentView
    private val context = parentFrame.context

    companion object {
        private val TAG = OnlineAvatarsController::class.java.simpleName
    }

    @ColorRes
    private var baseColor: Int = android.R.color.white

    @ColorRes
    private var onlineBgColor: Int = R.color.hc_color_online_bg

    @ColorRes
    private var accentColor: Int = android.R.color.white

    private val onlineViews: SparseArray<HCOnlineView> = SparseArray()

    fun setColors(@ColorRes accentColor: Int, @ColorRes onlineBgColor: Int) {
        this.accentColor = accentColor
        this.onlineBgColor = onlineBgColor
    }

    private fun buildOnlineView(parentView: View?): HCOnlineView {
        val agentOnlineView = View.inflate(
            context,
            R.layout.layout_hc_online_item,
            null
        ) as HCOnlineView
        agentOnlineView.setColorResources(
            borderColor = baseColor,
            fillColor = accentColor,
            outlineColor = onlineBgColor
        )
        agentOnlineView.tag = "HCOnliner"

        // set params
        if (parentView != null) {
            val parentAvatarViewParams = parentView.layoutParams as ViewGroup.MarginLayoutParams
            val viewSize = agentOnlineView.context.getPx(R.dimen.hc_onliner_size)
            val currentLayoutParams = FrameLayout.LayoutParams(
                viewSize,
                viewSize,
                Gravity.TOP
            )
            // Shifts the indicator towards the right side of the anchor avatar
            val horizontalMargin =
                parentAvatarViewParams.leftMargin + (parentView.measuredWidth * 3.2 / 5).toInt()

            currentLayoutParams.setMargins(
                horizontalMargin,
                agentOnlineView.context.convertDpToPixel(0),
                0,
                0
            )
            agentOnlineView.layoutParams = currentLayoutParams
        } else Log.w(
            TAG,
            "parentView is null"
        )


        return agentOnlineView
    }

    fun setOnlineState(isOnline: Boolean, id: Int) {
        onlineViews[id]?.apply {
            if (isOnline) show() else hide()
        }
    }

    fun addOnlineView(anchor: View?, key: Int) {
        parentFrame.post {
            buildOnlineView(anchor).let {
                onlineViews.put(key, it)
                parentFrame.addView(it)
            }
        }
    }
}
