/*
 * Animates a circle that grows from nothing to full size while fading from opaque to transparent,
 * once per second, forever. createAnimators builds two infinite ValueAnimators. They write scale
 * and alpha through setScale and setAlphaValue, then call invalidateIndicator, and draw reads
 * those two fields. StrokeCircleIndicator reuses draw and the setters with its own animators.
 */
package com.synevik.library.utils.views.indicator.circle

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.LinearInterpolator
import com.synevik.library.utils.views.indicator.AbstractIndicator

open class PulseIndicator(private val strokeWidth: Float): AbstractIndicator() {

    /**
     * Scale factor, 0 to 1 while animating; it starts at 1, so a draw before any update shows the
     * full circle.
     */
    private var scale = 1f
    private var alpha: Int = 255

    fun setScale(value: Float) {
        scale = value
    }

    fun setAlphaValue(value: Int) {
        alpha = value
    }

    protected fun getStrokeWidth(): Float = strokeWidth

    override fun createAnimators(): ArrayList<ValueAnimator>? {
        val animators: ArrayList<ValueAnimator> = ArrayList()

        var scaleAnimator = ValueAnimator.ofFloat(0f, 1f)
        scaleAnimator.interpolator = LinearInterpolator()
        scaleAnimator.duration = 1000
        scaleAnimator.repeatCount = ValueAnimator.INFINITE
        addUpdateListener(scaleAnimator, object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                setScale(animation?.animatedValue as Float)
                invalidateIndicator()
            }

        })

        // Runs in step with the scale animator (same 1000 ms, linear), so halfway through a cycle
        // the circle is at scale 0.5 and alpha 127.
        var alphaAnimator = ValueAnimator.ofInt(255, 0)
        alphaAnimator.interpolator = LinearInterpolator()
        alphaAnimator.duration = 1000
        alphaAnimator.repeatCount = ValueAnimator.INFINITE
        addUpdateListener(alphaAnimator, object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                setAlphaValue(animation?.animatedValue as Int)
                invalidateIndicator()
            }

        })

        animators.add(scaleAnimator)
        animators.add(alphaAnimator)

        return animators
    }

    override fun draw(canvas: Canvas, paint: Paint) {
        var strokeWidth = strokeWidth

        paint.setAlpha(alpha)
        // Scales around the view centre: with a 100 px wide indicator and strokeWidth 4 the radius
        // is 46, drawn as 23 at scale 0.5.
        canvas.scale(scale, scale, getIndicatorWidth() / 2f, getIndicatorHeight() / 2f)
        paint.setAlpha(alpha)
        canvas.drawCircle(
            (getIndicatorWidth() / 2f), (getIndicatorHeight() / 2f),
            (getIndicatorWidth() / 2 - strokeWidth), paint)

    }
}
