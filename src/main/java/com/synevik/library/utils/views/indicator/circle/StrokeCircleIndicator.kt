/*
 * Reuses the pulse circle but outlines it with a stroke as wide as the constructor value, and
 * fades it in instead of out, so the ring grows from the centre while becoming opaque each second.
 */
package com.synevik.library.utils.views.indicator.circle

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.LinearInterpolator

class StrokeCircleIndicator(strokeWidth: Float): PulseIndicator(strokeWidth) {

    override fun draw(canvas: Canvas, paint: Paint) {
        // Style and width are set on the given paint before super.draw scales the canvas, so the
        // stroke shrinks with the ring: a 4 px stroke is drawn 2 px wide at scale 0.5.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = getStrokeWidth()
        super.draw(canvas, paint)
    }

    override fun createAnimators(): ArrayList<ValueAnimator>? {
        val animators: ArrayList<ValueAnimator> = ArrayList()

        val scaleAnimator = ValueAnimator.ofFloat(0f, 1f)
        scaleAnimator.interpolator = LinearInterpolator()
        scaleAnimator.duration = 1000
        scaleAnimator.repeatCount = ValueAnimator.INFINITE
        addUpdateListener(scaleAnimator, object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                setScale(animation?.animatedValue as Float)
                invalidateIndicator()
            }

        })

        // Alpha runs from 0 to 255, the reverse of the parent's animator, so halfway through a
        // cycle the ring is at scale 0.5 and alpha 127.
        val alphaAnimator = ValueAnimator.ofInt(0, 255)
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
}
