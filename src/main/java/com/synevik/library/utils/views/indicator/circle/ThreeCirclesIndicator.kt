/*
 * Draws three concentric circles, each growing from nothing to full size while fading out over one
 * second. The second and third start 200 and 400 ms after the first. createAnimators builds one
 * scale and one alpha animator per circle, and each writes into index i of scales and alphas. draw
 * reads all three entries on each pass.
 */
package com.synevik.library.utils.views.indicator.circle

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.LinearInterpolator
import com.synevik.library.utils.views.indicator.AbstractIndicator

class ThreeCirclesIndicator(private val circleSpacing: Float): AbstractIndicator() {

    /**
     * Index i holds the state of circle i; both arrays start at full size and full opacity until
     * the animators update them.
     */
    private var scales: FloatArray = floatArrayOf(1f, 1f, 1f)
    private var alphas: IntArray = intArrayOf(255, 255, 255)

    override fun draw(canvas: Canvas, paint: Paint) {
        for(i in 0..2) {
            paint.setAlpha(alphas[i])
            // save and restore keep each circle's scale from compounding onto the next one; circle
            // 2 is drawn last and so lies on top.
            canvas.save()
            canvas.scale(scales[i], scales[i], getIndicatorWidth() / 2f, getIndicatorHeight() / 2f)
            canvas.drawCircle(
                (getIndicatorWidth() / 2f), (getIndicatorHeight() / 2f),
                (getIndicatorWidth() / 2 - circleSpacing), paint
            )
            canvas.restore()
        }
    }

    override fun createAnimators(): ArrayList<ValueAnimator>? {
        val animators: ArrayList<ValueAnimator> = ArrayList()
        // At 600 ms circle 0 is at fraction 0.6 (scale 0.6, alpha about 102), circle 1 at 0.4 and
        // circle 2 at 0.2; startDelay offsets only the start, not each repeat.
        val delay = longArrayOf(0, 200, 400)

        for(i in 0..2) {
            val scaleAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                setInterpolator(LinearInterpolator())
                duration = 1000
                repeatCount = ValueAnimator.INFINITE
            }
            addUpdateListener(scaleAnimator, object: ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    scales[i] = animation.animatedValue as Float
                    invalidateIndicator()
                }
            })
            scaleAnimator.startDelay = delay[i]

            val alphaAnimator = ValueAnimator.ofInt(255, 0).apply {
                setInterpolator(LinearInterpolator())
                duration = 1000
                repeatCount = ValueAnimator.INFINITE
            }
            addUpdateListener(alphaAnimator, object: ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    alphas[i] = animation.animatedValue as Int
                    invalidateIndicator()
                }
            })
            alphaAnimator.startDelay = delay[i]

            animators.add(scaleAnimator)
            animators.add(alphaAnimator)
        }

        return animators
    }

}
