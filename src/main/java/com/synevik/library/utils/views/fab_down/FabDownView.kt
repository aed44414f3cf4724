/*
 * A floating scroll-down button built from an inflated layout that holds an image button and a
 * number badge, and it starts hidden. show and hide run 200 ms scale animations and ignore calls
 * while one is running. The animating flag that guards them is set and cleared by the animation
 * listeners. attachToRecyclerView connects a ScrollListener so that scrolling drives setShown,
 * while the colour, badge and click setters reach the inflated children by id.
 */
package com.synevik.library.utils.views.fab_down

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.extensions.convertDpToPx
import com.synevik.library.extensions.hide as hideView
import com.synevik.library.extensions.isVisible
import com.synevik.library.extensions.setVisibleOrGone
import com.synevik.library.extensions.show as showView

class FabDownView : LinearLayout {

    /**
     * Last value given to setNumber; the badge is visible only when it is above zero.
     */
    private var batchNumber = 0

    /**
     * Set in onAnimationStart and cleared after the end actions run. While it is true, show and
     * hide return at once, so a request made mid-animation is dropped rather than queued.
     */
    private var animating = false

    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.layout_fab_down, this)
        hideView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_fab_down, this)
        hideView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs, defStyleAttr
    ) {
        inflate(context, R.layout.layout_fab_down, this)
        hideView()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        inflate(context, R.layout.layout_fab_down, this)
        hideView()
    }

    fun show() {
        // The view is made visible before animating so the scale-up can be seen.
        if (!this.isVisible() && !animating) {
            showView()
            animateShow(this) {
                setVisible(true)
            }
        }
    }

    fun hide() {
        if (this.isVisible() && !animating) {
            // Visibility is removed only after the shrink ends, so until then the view stays in
            // place at shrinking scale.
            animateHide(this) {
                hideView()
                setVisible(false)
            }
        }
    }

    fun setBgColor(@ColorInt color: Int) = with(this) {
        findViewById<AppCompatImageButton>(R.id.fab_button).background = createBackground(color)
    }

    fun setIconColor(@ColorInt color: Int) = with(this) {
        findViewById<AppCompatImageButton>(R.id.fab_button).setColorFilter(color)
    }

    /**
     * The text is set even when the badge is gone, so 0 or -3 is stored and written but not shown.
     */
    fun setNumber(value: Int) = with(this) {
        batchNumber = value
        findViewById<AppCompatTextView>(R.id.fab_batch).setVisibleOrGone(batchNumber > 0)
        findViewById<AppCompatTextView>(R.id.fab_batch).text = "$value"
    }

    /**
     * The listener is attached to the inner button, not to this layout.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        findViewById<AppCompatImageButton>(R.id.fab_button).setOnClickListener(l)
    }

    fun setShown(value: Boolean) {
        if (value) {
            show()
        } else {
            hide()
        }
    }

    fun attachToRecyclerView(recyclerView: RecyclerView, callback: (() -> Unit)? = null) {
        // The scroll distance needed before the button toggles is 100 dp converted to pixels for
        // the current screen.
        val threshold = context.convertDpToPx(100f)
        recyclerView.addOnScrollListener(ScrollListener(threshold) { show ->
            setShown(show)
        })
    }

    /**
     * Shrinks to zero in both axes; the end action runs before animating is cleared, so it still
     * sees the animation as running.
     */
    private fun animateHide(view: View, actions: (() -> Unit)?) {
        view.animate()
            .scaleY(0f)
            .scaleX(0f)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    actions?.invoke()
                    animating = false
                }

                override fun onAnimationStart(animator: Animator?) {
                    super.onAnimationStart(animator)
                    animating = true
                }
            }).start()
    }

    private fun animateShow(view: View, actions: (() -> Unit)?) {
        // Forcing the scale to zero first makes every show grow from a point, whatever scale the
        // view was left at.
        view.scaleX = 0f
        view.scaleY = 0f
        view.animate()
            .scaleY(1f)
            .scaleX(1f)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator?) {
                    super.onAnimationStart(animator)
                    animating = true
                }
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    actions?.invoke()
                    animating = false
                }
            }).start()
    }

    /**
     * Builds an oval filled with the given colour, which replaces the button's whole background
     * drawable.
     */
    private fun createBackground(@ColorInt color: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        cornerRadii = floatArrayOf(
            0f, 0f,
            0f, 0f,
            0f, 0f,
            0f, 0f
        )
        setColor(color)
    }

    // Called after the show/hide animations finish; does nothing.
    fun setVisible(visible: Boolean) {}

}
