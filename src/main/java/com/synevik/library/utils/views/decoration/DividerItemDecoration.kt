package com.synevik.library.utils.views.decoration

import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [drawable] as a horizontal line under every item but the last, inset by the paddings and
 * tinted with [color] when one is given.
 */
class DividerItemDecoration(
    private val drawable: Drawable,
    private val paddingRight: Int,
    private val paddingLeft: Int,
    @ColorInt color: Int?
) : RecyclerView.ItemDecoration() {

    private var thickness: Int = drawable.intrinsicHeight.coerceAtLeast(1)

    init {
        if (color != null) drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun setThickness(value: Int) {
        thickness = value
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (position in 0 until last) thickness else 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + paddingLeft
        val right = parent.width - parent.paddingRight - paddingRight
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position < 0 || position >= last) continue
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            drawable.setBounds(left, top, right, top + thickness)
            drawable.draw(canvas)
        }
    }
}
