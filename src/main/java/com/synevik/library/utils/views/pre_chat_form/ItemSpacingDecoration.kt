/*
 * Sets vertical offsets on each RecyclerView child by asking a SpacingProvider for that child's
 * adapter position. Top spacing is applied by default, and bottom spacing only when applyBottom is
 * true.
 */
package com.synevik.library.utils.views.pre_chat_form

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(
    private val spacingProvider: SpacingProvider,
    private val applyTop: Boolean = true,
    private val applyBottom: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // While a child is being removed, this can be RecyclerView.NO_POSITION (-1), and it is
        // passed to the provider unchanged.
        val position = parent.getChildAdapterPosition(view)

        if (applyTop) outRect.top = spacingProvider.getTopSpacing(position)

        if (applyBottom) outRect.bottom = spacingProvider.getBottomSpacing(position)
    }

    interface SpacingProvider {
        fun getTopSpacing(position: Int): Int
        fun getBottomSpacing(position: Int): Int
    }
}
