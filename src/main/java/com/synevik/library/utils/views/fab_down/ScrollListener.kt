/*
 * Turns RecyclerView scroll deltas into show or hide decisions. It hides whenever the first item
 * is visible, and otherwise reports true after enough downward scrolling and false after enough
 * upward scrolling.
 */
package com.synevik.library.utils.views.fab_down

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollListener(
    private val threshold: Float,
    private val callback: ((Boolean) -> Unit)?
) : RecyclerView.OnScrollListener() {

    private var scrolledDistance = 0f

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Needs a LinearLayoutManager or a subclass; any other layout manager makes this cast
        // throw.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
            callback?.invoke(false)
        } else {
            // With a 300 px threshold, downward steps of 120, 120 and 100 reach 340, which reports
            // true and resets to zero. Upward movement subtracts from the same total, and the
            // first-item branch leaves the total unchanged.
            if (dy > 0) {
                scrolledDistance += dy
                if (scrolledDistance > threshold) {
                    scrolledDistance = 0f
                    callback?.invoke(true)
                }
            } else {
                scrolledDistance += dy
                if (scrolledDistance < -threshold) {
                    callback?.invoke(false)
                    scrolledDistance = 0f
                }
            }
        }
    }

    companion object ScrollListenerDefaults {
    }

}
