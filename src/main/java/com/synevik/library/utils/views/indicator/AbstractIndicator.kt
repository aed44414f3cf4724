package com.synevik.library.utils.views.indicator

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

/**
 * A looping progress animation drawn into its bounds. Subclasses create the animators and draw one
 * frame with the shared paint; the canvas is restored after every frame.
 */
abstract class AbstractIndicator : Drawable(), Animatable {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = android.graphics.Color.WHITE
    }
    private val updateListeners = HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener>()
    private var animators: ArrayList<ValueAnimator>? = null
    private var alphaValue = 255

    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidateSelf()
        }

    abstract fun createAnimators(): ArrayList<ValueAnimator>?

    abstract fun draw(canvas: Canvas, paint: Paint)

    override fun draw(canvas: Canvas) {
        val count = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        draw(canvas, paint)
        canvas.restoreToCount(count)
    }

    fun addUpdateListener(animator: ValueAnimator, listener: ValueAnimator.AnimatorUpdateListener) {
        updateListeners[animator] = listener
    }

    fun invalidateIndicator() = invalidateSelf()

    fun getIndicatorWidth(): Int = bounds.width()

    fun getIndicatorHeight(): Int = bounds.height()

    override fun start() {
        if (animators == null) animators = createAnimators()
        if (isRunning) return
        animators?.forEach { animator ->
            updateListeners[animator]?.let {
                animator.removeUpdateListener(it)
                animator.addUpdateListener(it)
            }
            animator.start()
        }
        invalidateSelf()
    }

    override fun stop() {
        animators?.forEach { animator ->
            animator.removeAllUpdateListeners()
            animator.end()
        }
    }

    override fun isRunning(): Boolean = animators?.any { it.isStarted } ?: false

    override fun setAlpha(alpha: Int) {
        alphaValue = alpha
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int = alphaValue

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
