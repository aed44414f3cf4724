package com.synevik.library.utils.views.swipe_back

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * Lets the user drag its content (the first child) away to close the screen. Dragging follows
 * [DragDirectMode]; released past a quarter of the size (or flung) the content leaves and
 * [OnSwipeBackListener.onSwipeFinished] is called, otherwise it settles back.
 */
class SwipeBackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    enum class DragDirectMode { EDGE, VERTICAL, HORIZONTAL }

    enum class DragEdge { LEFT, TOP, RIGHT, BOTTOM }

    interface OnSwipeBackListener {
        fun onSwipeProgress(fraction: Float, screenFraction: Float)
        fun onSwipeFinished(dragEdge: DragEdge)
    }

    private var dragDirectMode = DragDirectMode.EDGE
    private var dragEdge = DragEdge.TOP
    private var listener: OnSwipeBackListener? = null
    private var finishing = false

    private val target: View? get() = if (childCount > 0) getChildAt(0) else null

    private val dragCallback: ViewDragHelper.Callback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = child === target && !finishing

        override fun getViewVerticalDragRange(child: View) =
            if (dragDirectMode == DragDirectMode.HORIZONTAL) 0 else height

        override fun getViewHorizontalDragRange(child: View) =
            if (dragDirectMode == DragDirectMode.VERTICAL) 0 else width

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int) =
            if (dragDirectMode == DragDirectMode.HORIZONTAL) 0 else top.coerceIn(-height, height)

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) =
            when (dragDirectMode) {
                DragDirectMode.VERTICAL -> 0
                DragDirectMode.EDGE -> left.coerceIn(0, width)
                DragDirectMode.HORIZONTAL -> left.coerceIn(-width, width)
            }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            val fraction = when {
                top != 0 -> abs(top).toFloat() / height.coerceAtLeast(1)
                else -> abs(left).toFloat() / width.coerceAtLeast(1)
            }.coerceIn(0f, 1f)
            dragEdge = when {
                top > 0 -> DragEdge.BOTTOM
                top < 0 -> DragEdge.TOP
                left > 0 -> DragEdge.RIGHT
                else -> DragEdge.LEFT
            }
            listener?.onSwipeProgress(fraction, fraction)
            if (finishing && fraction >= 1f) {
                listener?.onSwipeFinished(dragEdge)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val top = releasedChild.top
            val left = releasedChild.left
            val flung = abs(yvel) > FLING_VELOCITY || abs(xvel) > FLING_VELOCITY
            val far = abs(top) > height / 4 || abs(left) > width / 4
            if (far || flung) {
                finishing = true
                val finalTop = when {
                    top > 0 || yvel > FLING_VELOCITY -> height
                    top < 0 || yvel < -FLING_VELOCITY -> -height
                    else -> 0
                }
                val finalLeft = when {
                    finalTop != 0 -> 0
                    left > 0 -> width
                    left < 0 -> -width
                    else -> 0
                }
                dragHelper.settleCapturedViewAt(finalLeft, finalTop)
            } else {
                dragHelper.settleCapturedViewAt(0, 0)
            }
            invalidate()
        }
    }

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 1f, dragCallback)

    fun setDragDirectMode(mode: DragDirectMode) {
        dragDirectMode = mode
    }

    fun setOnSwipeBackListener(listener: OnSwipeBackListener?) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        try {
            dragHelper.shouldInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        try {
            dragHelper.processTouchEvent(event)
        } catch (e: IllegalArgumentException) {
            return false
        }
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private companion object {
        const val FLING_VELOCITY = 2000f
    }
}
