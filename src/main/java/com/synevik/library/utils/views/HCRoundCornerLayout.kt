/*
 * Clips everything its children draw to a rectangle whose corners can be rounded one by one. The
 * radius and the corner switches come from XML attributes at construction. They can be changed
 * later through radius and setCornersEnabled; both invalidate, so the next dispatchDraw rebuilds
 * the clip path from the new values.
 */
package com.synevik.library.utils.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import com.synevik.library.R

class HCRoundCornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    companion object RoundCornerLayoutDefaults {
        /**
         * In dp; converted to pixels when used as the attribute default.
         */
        private const val defaultRadius = 10f
    }

    /**
     * In pixels; both the attribute value and the dp default are converted before being stored.
     */
    var radius: Float
        get() = cornerRadius
        set(value) {
            cornerRadius = value
            invalidate()
        }

    private var topLeftEnabled = true
    private var topRightEnabled = true
    private var bottomLeftEnabled = true
    private var bottomRightEnabled = true
    private var cornerRadius = 10f

    init {
        setupAttributes(attrs)
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        val roundCornerRadiusDefault = defaultRadius.toPixels()
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HCRoundCornerLayout)

        cornerRadius = typedArray.getDimension(
            R.styleable.HCRoundCornerLayout_cornerRadius, roundCornerRadiusDefault
        )

        // A shared topEnabled attribute, when present, sets both top corners and the per-corner
        // top attributes are ignored. The bottom pair works the same way below. Any corner whose
        // attributes are absent stays rounded.
        if (typedArray.hasValue(R.styleable.HCRoundCornerLayout_topEnabled)) {
            topLeftEnabled = typedArray.getBoolean(R.styleable.HCRoundCornerLayout_topEnabled, true)
            topRightEnabled = topLeftEnabled
        } else {
            topLeftEnabled = typedArray.getBoolean(R.styleable.HCRoundCornerLayout_topLeftEnabled, true)
            topRightEnabled = typedArray.getBoolean(R.styleable.HCRoundCornerLayout_topRightEnabled, true)
        }

        if (typedArray.hasValue(R.styleable.HCRoundCornerLayout_bottomEnabled)) {
            bottomLeftEnabled = typedArray.getBoolean(R.styleable.HCRoundCornerLayout_bottomEnabled, true)
            bottomRightEnabled = bottomLeftEnabled
        } else {
            bottomLeftEnabled = typedArray.getBoolean(R.styleable.HCRoundCornerLayout_bottomLeftEnabled, true)
            bottomRightEnabled = typedArray.getBoolean(R.styleable.HCRoundCornerLayout_bottomRightEnabled, true)
        }

        typedArray.recycle()
    }

    fun setCornersEnabled(
        topLeft: Boolean,
        topRight: Boolean,
        bottomLeft: Boolean,
        bottomRight: Boolean
    ) {
        topLeftEnabled = topLeft
        topRightEnabled = topRight
        bottomLeftEnabled = bottomLeft
        bottomRightEnabled = bottomRight
        invalidate()
    }

    /**
     * Builds the clip path on each draw from the current radius and switches. For example, with
     * radius 20 and only top-left and bottom-right enabled, corners becomes [20,20,0,0,20,20,0,0].
     */
    override fun dispatchDraw(canvas: Canvas) {
        val save = canvas.save()

        val path = Path()
        val rect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        // Radius pairs (x, y) in order: top-left, top-right, bottom-right, bottom-left
        val corners = FloatArray(8) { 0f }

        if (topLeftEnabled) {
            corners[0] = cornerRadius
            corners[1] = cornerRadius
        }

        if (topRightEnabled) {
            corners[2] = cornerRadius
            corners[3] = cornerRadius
        }

        if (bottomRightEnabled) {
            corners[4] = cornerRadius
            corners[5] = cornerRadius
        }

        if (bottomLeftEnabled) {
            corners[6] = cornerRadius
            corners[7] = cornerRadius
        }

        path.addRoundRect(rect, corners, Path.Direction.CW)
        // Only children are clipped; the layout's own background is drawn before dispatchDraw and
        // is not affected.
        canvas.clipPath(path)

        // A failure while drawing children is printed instead of thrown. The finally block
        // restores the canvas to the saved count, so the clip does not carry over into later
        // drawing.
        try {
            super.dispatchDraw(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            canvas.restoreToCount(save)
        }
    }

    private fun Float.toPixels() =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics)

}
