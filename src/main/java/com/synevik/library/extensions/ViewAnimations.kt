/*
 * Animates a view's height to show or hide it. expand measures the view, starts it at height zero
 * and grows it to the measured height, ending on the target height. collapse shrinks the view from
 * its last measured height and then hides it. Both scale the duration by height in dp, capped at
 * the requested value.
 */
package com.synevik.library.extensions

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

fun View.expand(duration: Long = 200, useCurrentHeight: Boolean = false): Animation {
	val targetHeight = if (useCurrentHeight) height else ViewGroup.LayoutParams.WRAP_CONTENT
	
	measure(ViewGroup.LayoutParams.MATCH_PARENT, targetHeight)
	val fullHeight = measuredHeight
	
	layoutParams.height = 0
	visibility = View.VISIBLE
	
	val animation = object : Animation() {
		override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
			// The final frame sets the target itself, so WRAP_CONTENT stays in place and the view
			// can resize afterwards.
			layoutParams.height =
					if (interpolatedTime == 1f) targetHeight
					else (fullHeight * interpolatedTime).toInt()
			requestLayout()
		}
		
		override fun willChangeBounds() = true
	}
	// Duration follows the height in dp, capped at the requested duration
	animation.duration =
			(fullHeight / context.resources.displayMetrics.density).toLong().let {
				if (it > duration) {
					duration
				} else it
			}
	startAnimation(animation)
	
	return animation
}

fun View.collapse(duration: Long = 200, onAnimationEnd: () -> Unit = {}) {
	// Uses the height from the last measure, so the view must already have been laid out.
	val fullHeight = measuredHeight
	val animation = object : Animation() {
		override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
			if (interpolatedTime == 1f) {
				visibility = View.GONE
			} else {
				layoutParams.height = fullHeight - (fullHeight * interpolatedTime).toInt()
				requestLayout()
			}
		}
		
		override fun willChangeBounds() = true
	}
	// 300 px at density 2 gives 150 ms, and a taller view is capped at duration.
	animation.duration =
			(fullHeight / context.resources.displayMetrics.density).toLong().let {
				if (it > duration) {
					duration
				} else it
			}
	animation.setAnimationListener(object: Animation.AnimationListener {
		override fun onAnimationStart(animation: Animation?) {}
		override fun onAnimationRepeat(animation: Animation?) {}
		override fun onAnimationEnd(animation: Animation?) {
			onAnimationEnd()
		}
	})
	startAnimation(animation)
}
