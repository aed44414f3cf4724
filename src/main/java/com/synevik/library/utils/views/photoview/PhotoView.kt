package com.synevik.library.utils.views.photoview

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view for the full-screen previewer: the picture fits the screen, can be pinch-zoomed
 * (1x to 4x) and panned, and a double tap toggles between fit and 2x. Single taps still reach the
 * click listener.
 */
class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val zoom = Matrix()
    private var currentScale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val target = (currentScale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            val factor = target / currentScale
            currentScale = target
            zoom.postScale(factor, factor, detector.focusX, detector.focusY)
            applyZoom()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = performClick()

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (currentScale > MIN_SCALE) {
                resetZoom()
            } else {
                currentScale = 2f
                zoom.postScale(2f, 2f, e.x, e.y)
                applyZoom()
            }
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            if (currentScale <= MIN_SCALE) return false
            zoom.postTranslate(-dx, -dy)
            applyZoom()
            return true
        }
    })

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    /** True while zoomed in; the swipe-to-dismiss container leaves the gestures to this view then. */
    val isZoomed: Boolean get() = currentScale > MIN_SCALE

    fun resetZoom() {
        currentScale = MIN_SCALE
        zoom.reset()
        scaleType = ScaleType.FIT_CENTER
    }

    private fun applyZoom() {
        if (currentScale <= MIN_SCALE) {
            resetZoom()
            return
        }
        if (scaleType != ScaleType.MATRIX) {
            // Start from the fitted picture's matrix so zooming continues from what is shown.
            val base = Matrix(imageMatrix)
            scaleType = ScaleType.MATRIX
            base.postConcat(zoom)
            zoom.set(base)
        }
        imageMatrix = zoom
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        if (isZoomed) parent?.requestDisallowInterceptTouchEvent(true)
        return true
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 4f
    }
}
