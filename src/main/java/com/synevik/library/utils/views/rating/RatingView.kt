/*
 * Builds a card with a title and a row of three rating choices, from poor to great, and reports
 * the choice the user releases on. Init creates all views once from the dp fields and theme
 * colours; after that only the row's touch listener changes them. The listener follows the item
 * under the finger through down and move events, restyles and lifts it, and on release passes a
 * 1-based score to action. ratingSelected is shared between the view and its listener and limits
 * that callback to the first release.
 */
package com.synevik.library.utils.views.rating

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children

import com.synevik.library.R
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.color
import com.synevik.library.extensions.convertDpToPixel
import com.synevik.library.extensions.contrastColor

/**
 * action receives 1 for poor, 2 for average or 3 for great, at most once per view.
 */
class RatingView(
    context: Context,
    theme: HCChatAreaTheme,
    private val action: (Int) -> Unit
) : FrameLayout(context) {

    /**
     * The touch listener reads debug on every event, so toggling it shows or hides the yellow
     * highlight at any time; the dp fields below are read only while init builds the views, so
     * later changes to them have no effect.
     */
    var debug: Boolean = false
    var iconSize: Int = 70
    var iconContainerSize: Int = 75
    var titleMarginHorizontal: Int = 30
    var titleContainerMarginVertical: Int = 10
    var buttonsContainerPaddingHorizontal: Int = 10
    var buttonsContainerPaddingVertical: Int = 10

    var mainContainerPaddingHorizontal: Int = 10
    var mainContainerPaddingVertical: Int = 10

    var marginHorizontal: Int = 10
    var marginVertical: Int = 10

    var cardRadius = 4

    private val cardBackgroundColor: Int = context.color(theme.additionalMessagesBackgroundColor)
    private val titleTextColor = cardBackgroundColor.contrastColor()
    private val itemTextColor = cardBackgroundColor.contrastColor()
    /**
     * The order matches the items added in createRatingRow, so a child index picks its colour: 0
     * poor, 1 average, 2 great.
     */
    private val ratingColors = arrayOf(
        context.color(R.color.hc_color_rate_poor),
        context.color(R.color.hc_color_rate_average),
        context.color(R.color.hc_color_rate_grate)
    )

    /**
     * Set after the first reported release; later releases still animate but no longer call
     * action.
     */
    private var ratingSelected = false

    init {
        setBackgroundColor(Color.TRANSPARENT)
        initCard()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures the children, then passes only the size part of the height spec; with its mode
        // bits cleared the spec reads as UNSPECIFIED, so the frame's height follows its content.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, MeasureSpec.getSize(heightMeasureSpec))
    }

    private fun createContentLayout(): View =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

            // Padding values are in dp and converted to pixels; the horizontal value goes on both
            // sides, the vertical one on top and bottom.
            context.convertDpToPixel(mainContainerPaddingHorizontal).let {
                context.convertDpToPixel(mainContainerPaddingVertical).let { verticalPadding ->
                    setPadding(it, verticalPadding, it, verticalPadding)
                }
            }

            addView(createTitleView())
            addView(createRatingRow())
        }

    private fun createTitleView(): AppCompatTextView {
        val marginHorizontalInPx = context.convertDpToPixel(titleMarginHorizontal)
        val marginVerticalInPx = context.convertDpToPixel(titleContainerMarginVertical)

        return AppCompatTextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(marginHorizontalInPx, marginVerticalInPx, marginHorizontalInPx, marginVerticalInPx)
            }
            textSize = 15f
            gravity = Gravity.CENTER
            typeface = ResourcesCompat.getFont(context, R.font.avenir_demi)
            setText(R.string.hc_rating_title)
            setTextColor(titleTextColor)
        }
    }

    /**
     * Runs from init after every property initializer above, so each dp field already holds its
     * default here.
     */
    private fun initCard() =
        addView(
            CardView(context).apply {
                radius = context.convertDpToPixel(cardRadius).toFloat()
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    val marginHorizontal = context.convertDpToPixel(marginHorizontal)
                    val marginVertical = context.convertDpToPixel(marginVertical)
                    setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical)
                }
                setCardBackgroundColor(cardBackgroundColor)
                addView(createContentLayout())
            }
        )

    private fun createRatingRow(): View =
        LinearLayout(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER

            // All three items share this one params instance, so a change to it affects every
            // item; width 0 with weight 1 splits the row into equal thirds.
            val columnParams = LinearLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
            }

            context.convertDpToPixel(buttonsContainerPaddingHorizontal).let {
                context.convertDpToPixel(buttonsContainerPaddingVertical).let { verticalPadding ->
                    setPadding(it, verticalPadding, it, verticalPadding)
                }
            }

            // The order of addition fixes each item's index, which picks its colour and the
            // reported score index + 1.
            addView(createRatingItem(columnParams, R.drawable.ic_hc_rating_sad, R.string.hc_chat_rating_values_poor))
            addView(createRatingItem(columnParams, R.drawable.ic_hc_rating_indifferent, R.string.hc_chat_rating_values_average))
            addView(createRatingItem(columnParams, R.drawable.ic_hc_rating_happiness, R.string.hc_chat_rating_values_great))

            // The listener is on the row rather than on the items, so onTouch hit-tests child
            // bounds itself.
            setOnTouchListener(RatingTouchListener())
        }

    private fun createRatingItem(params: LinearLayout.LayoutParams, @DrawableRes iconRes: Int, @StringRes textRes: Int): View =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = params
            gravity = Gravity.CENTER_HORIZONTAL

            // These locals shadow the dp properties and hold their pixel values.
            val iconSize = context.convertDpToPixel(iconSize)
            val iconContainerSize = context.convertDpToPixel(iconContainerSize)

            val imageView = AppCompatImageView(context).apply {
                // The icon sits at the bottom of a slightly larger square (70 dp inside 75 dp by
                // default), which leaves headroom for the upward lift.
                layoutParams = LayoutParams(iconSize, iconSize).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }
                setImageResource(iconRes)
            }

            val imageViewContainer = FrameLayout(context).apply {
                layoutParams = LayoutParams(
                    iconContainerSize,
                    iconContainerSize
                )

                addView(imageView)
            }

            val iconTextView = AppCompatTextView(context).apply {
                textSize = 12f
                typeface = ResourcesCompat.getFont(context, R.font.avenir_regular)
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                setText(textRes)
                gravity = Gravity.CENTER
                setTextColor(itemTextColor)
            }

            addView(imageViewContainer)
            addView(iconTextView)

            (iconTextView.layoutParams as MarginLayoutParams).apply {
                setMargins(0, context.convertDpToPixel(6), 0, 0)
            }
        }

    private inner class RatingTouchListener : OnTouchListener {

        /**
         * The item column currently highlighted, or null between gestures; release and cancel
         * reset it.
         */
        private var highlightedView: View? = null

        /**
         * Expects an item column: its TextView child is the label, and its ViewGroup child is the
         * container whose first child is the icon. Index matters only when highlighting; -1 or an
         * out-of-range index leaves the label colour as it is.
         */
        private fun setItemHighlighted(view: View?, highlighted: Boolean, index: Int) {
            (view as? ViewGroup)?.run {
                if (highlighted) {
                    if (debug) setBackgroundColor(Color.parseColor("#fffff000"))

                    this.children.forEach {
                        if (it is TextView) {
                            it.typeface = ResourcesCompat.getFont(context, R.font.avenir_demi)
                            ratingColors.getOrNull(index)?.also { color ->
                                it.setTextColor(color)
                            }
                        }
                        if (it is ViewGroup) {
                            // Lifts the icon 15 pixels over 300 ms; the reverse branch cancels any
                            // running lift before animating back to 0.
                            if (it.childCount > 0) it.getChildAt(0).animate().translationY(-15f).setDuration(300).start()
                        }
                    }
                } else {
                    if (debug) setBackgroundColor(Color.TRANSPARENT)

                    this.children.forEach {
                        if (it is TextView) {
                            it.typeface = ResourcesCompat.getFont(context, R.font.avenir_regular)
                            it.setTextColor(itemTextColor)
                        }
                        if (it is ViewGroup) {
                            if (it.childCount > 0) it.getChildAt(0).run {
                                animate().cancel()
                                animate().translationY(0f).setDuration(300).start()
                            }
                        }
                    }
                }
            }
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            (v as? ViewGroup)?.also { parentView ->
                val x = event.x
                val y = event.y

                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                        // Inside the highlighted item nothing changes. At a down, highlightedView
                        // is null because the previous gesture cleared it, so the down normally
                        // reaches the true below.
                        if (parentView.containsPoint(highlightedView, x, y) && highlightedView != null) return false

                        var viewIndex = -1
                        // Hit-tests in row coordinates, the same as the event's. Edges are
                        // inclusive, so a point on a shared edge goes to the left item, and
                        // padding leaves viewIndex at -1.
                        for (ii in parentView.children.iterator().withIndex()) {
                            if (x >= ii.value.left && x <= ii.value.right) {
                                if (y >= ii.value.top && y <= ii.value.bottom) {
                                    viewIndex = ii.index
                                    break
                                }
                            }
                        }

                        // Clears the old highlight first; getChildAt(-1) returns null, so a touch
                        // outside every item only clears.
                        setItemHighlighted(highlightedView, false, viewIndex)

                        highlightedView = parentView.getChildAt(viewIndex)
                        setItemHighlighted(highlightedView, true, viewIndex)

                        // Returning true for a down keeps the row receiving the rest of the
                        // gesture.
                        return true
                    }
                    // A release reports the highlighted item. A cancelled gesture only clears it.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // indexOfChild(null) yields -1, so a release with nothing highlighted
                        // reports nothing.
                        val viewIndex = parentView.indexOfChild(highlightedView)
                        if (event.action == MotionEvent.ACTION_UP && viewIndex >= 0 && !ratingSelected) {
                            // Scores are 1-based: index 0 becomes 1 (poor), index 2 becomes 3
                            // (great).
                            action.invoke(viewIndex + 1)
                            ratingSelected = true
                        }

                        setItemHighlighted(
                            highlightedView,
                            highlighted = false,
                            index = -1
                        )

                        highlightedView = null
                    }
                }
            }

            return false
        }

        /**
         * The receiver is unused, and a null view never contains the point.
         */
        private fun View.containsPoint(view: View?, x: Float, y: Float): Boolean =
            view?.let { x >= it.left && x <= it.right && y >= it.top && y <= it.bottom } == true
    }
}
