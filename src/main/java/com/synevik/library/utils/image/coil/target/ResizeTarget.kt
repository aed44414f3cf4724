/*
 * Acts as a Coil target for an ImageView that widens the view to a fixed maximum width whenever a
 * drawable is shown and takes its height from scaleValue, using the drawable's size. Placeholder,
 * success, error and clear calls all go through showDrawable. The lifecycle's onStart and onStop
 * set isStarted, so animated drawables run only while the owner is started.
 */
package com.synevik.library.utils.image.coil.target

import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import coil.api.clear
import coil.drawable.CrossfadeDrawable
import coil.target.PoolableViewTarget
import coil.transition.TransitionTarget
import com.synevik.library.R
import com.synevik.library.extensions.getPx
import com.synevik.library.extensions.scaleValue
import android.widget.ImageView

class ResizeTarget(override val view: ImageView) : PoolableViewTarget<ImageView>,
    TransitionTarget<ImageView>, DefaultLifecycleObserver {

    /**
     * Set by the lifecycle's onStart and cleared by its onStop; updateAnimation reads it.
     */
    private var isStarted = false

    override val drawable: Drawable?
        get() = view.drawable

    /**
     * A null drawable skips resizing but still replaces the image; the old drawable's animation is
     * stopped first, and the new one starts only if isStarted is set.
     */
    private fun showDrawable(drawable: Drawable?) {
        if (drawable != null) {
            val context = view.context
            val maxWidth =
                context.getPx(R.dimen.hc_max_message_elements_wight)
            val imageWidth: Float
            val imageHeight: Float

            // A CrossfadeDrawable is sized from its end drawable, or 1 by 1 when it has none; a
            // ColorDrawable has no intrinsic size, so its bounds are used.
            when (drawable) {
                is CrossfadeDrawable -> {
                    imageWidth = drawable.end?.intrinsicWidth?.toFloat() ?: 1f
                    imageHeight = drawable.end?.intrinsicHeight?.toFloat() ?: 1f
                }
                is BitmapDrawable -> {
                    imageWidth = drawable.intrinsicWidth.toFloat()
                    imageHeight = drawable.intrinsicHeight.toFloat()
                }
                is ColorDrawable -> {
                    imageWidth = drawable.bounds.right.toFloat()
                    imageHeight = drawable.bounds.bottom.toFloat()
                }
                else -> {
                    imageWidth = drawable.intrinsicWidth.toFloat()
                    imageHeight = drawable.intrinsicHeight.toFloat()
                }
            }
            val scaleHeight = scaleValue(imageWidth, imageHeight, maxWidth)

            // Assigning layoutParams back makes the view lay itself out again; a view without
            // layout params is not resized.
            view.layoutParams?.apply {
                height = scaleHeight
                width = maxWidth
            }?.also {
                view.layoutParams = it
            }
        }

        (view.drawable as? Animatable)?.stop()
        view.setImageDrawable(drawable)
        updateAnimation()
    }

    override fun onClear() = showDrawable(null)

    /**
     * Clears the Coil request on the view and empties it when the owner is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        view.clear()
        showDrawable(null)
    }

    override fun onError(error: Drawable?) = showDrawable(error)

    override fun onStart(placeholder: Drawable?) = showDrawable(placeholder)

    override fun onStop(owner: LifecycleOwner) {
        isStarted = false
        updateAnimation()
    }

    override fun onSuccess(result: Drawable) = showDrawable(result)

    override fun onStart(owner: LifecycleOwner) {
        isStarted = true
        updateAnimation()
    }

    private fun updateAnimation() {
        (view.drawable as? Animatable)?.run {
            if (isStarted) start() else stop()
        }
    }
}
