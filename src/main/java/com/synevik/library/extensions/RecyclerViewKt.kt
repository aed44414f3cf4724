/*
 * Adds RecyclerView helpers. attachScrollToFade registers a scroll listener that toggles a target
 * view's visibility from item 0's position, and disableChangeAnimations removes the item animator.
 */
package com.synevik.library.extensions

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Shows the target view once the first item has scrolled more than half of 26dp above the list bottom
fun RecyclerView.attachScrollToFade(target: View?, fade: Boolean) {
    target ?: return
    addOnScrollListener(object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // fade is fixed when the listener is attached, so false makes every scroll event a
            // no-op.
            if (!fade) return
            // Assumes a LinearLayoutManager. Any other manager throws here.
            val layoutManager = (layoutManager as LinearLayoutManager)
            val firstCompletelyVisibleItemPosition =
                layoutManager.findViewByPosition(0)
            // When item 0 is not laid out, for example after scrolling far away, visibility is
            // left unchanged.
            firstCompletelyVisibleItemPosition?.also {
                val yOnScreen = it.bottom
                // Measures the gap from item 0's bottom to the padded list bottom in 26dp units. A
                // gap of 39dp gives 1.5, which shows the target.
                val fullViewOnScreenY =
                    (recyclerView.bottom - recyclerView.paddingBottom - yOnScreen) / target.context.convertDpToPixel(
                        26
                    ).toFloat()

                target.setVisibleOrGone(fullViewOnScreenY > 0.5f)
            }
        }
    })
}

fun RecyclerView.disableChangeAnimations() {
    itemAnimator = null
}
