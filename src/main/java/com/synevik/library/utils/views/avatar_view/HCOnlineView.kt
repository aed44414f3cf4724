/*
 * Draws a round status indicator as three stacked filled circles and shows or hides it with a
 * short scale animation. Construction starts it GONE, loads default sizes, and reads border color,
 * border width and outline width from the HCAvatarView attribute set. It also prepares one
 * anti-aliased fill Paint per circle. Each onDraw centers a square of the shorter canvas side and
 * derives the circle radii from that square and the two widths. Colors change through setColors or
 * setColorResources, which update the paints and redraw; show and hide switch visibility around
 * the animation.
 */
package com.synevik.library.utils.views.avatar_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build.VERSION_CODES
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.synevik.library.R
import com.synevik.library.extensions.getPx
import kotlin.math.min

class HCOnlineView : View {

    private var defaultBorderColor = Color.WHITE
    private var defaultBorderWidth = 0
    private var defaultOutlineWidth = 0

    private var borderWidth = 0
    private var outlineWidth = 0
    private var canvasSize = 0

    private var circleRadius = 0
    private var offsetX = 0
    private var offsetY = 0

    /**
     * fillColor and outlineColor are not read from XML; only these initial values or setColors set
     * them.
     */
    private var fillColor = Color.parseColor("#ffffff")
    private var borderColor = Color.parseColor("#ffffff")
    private var outlineColor = Color.parseColor("#5ad782")

    /**
     * Paints hold their own color values, so init and setColors must push each color into them.
     */
    private val fillPaint = Paint()
    private val borderPaint = Paint()
    private val outlinePaint = Paint()

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    @RequiresApi(VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Caps the border at a third of canvasSize, using integer division.
     */
    private fun clampBorderWidth() {
        if (canvasSize / 3 < borderWidth) {
            borderWidth = canvasSize / 3
        }
    }

    private fun setDefaults() {
        defaultBorderColor = ContextCompat.getColor(context, android.R.color.white)
        Color.parseColor("#5ad782")
        defaultBorderWidth = context.getPx(R.dimen.hc_default_border_width)
        defaultOutlineWidth = context.getPx(R.dimen.hc_default_outline_width)
    }

    fun setColors(
        @ColorInt borderColor: Int,
        @ColorInt fillColor: Int,
        @ColorInt outlineColor: Int
    ) {
        this.borderColor = borderColor
        this.fillColor = fillColor
        this.outlineColor = outlineColor

        borderPaint.color = borderColor
        fillPaint.color = fillColor
        outlinePaint.color = outlineColor

        invalidate()
    }

    /**
     * Takes color resource ids, resolves them against the current context, then passes the results
     * to setColors.
     */
    fun setColorResources(
        @ColorRes borderColor: Int,
        @ColorRes fillColor: Int,
        @ColorRes outlineColor: Int
    ) {
        setColors(
            ContextCompat.getColor(context, borderColor),
            ContextCompat.getColor(context, fillColor),
            ContextCompat.getColor(context, outlineColor)
        )
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    /**
     * Circles are drawn largest first, and each smaller one paints over the center of the one
     * before. So fillPaint shows as the outer ring, borderPaint as the middle ring and
     * outlinePaint as the inner disc.
     */
    public override fun onDraw(canvas: Canvas) {
        updateLayoutMetrics(canvas)

        if (canvasSize == 0) return

        // Moves the origin to the top-left of the centered square, so all circles share the center
        // radiusWithBorderAndOutline on both axes.
        canvas.translate(offsetX.toFloat(), offsetY.toFloat())

        val radiusWithBorder = circleRadius + borderWidth
        val radiusWithBorderAndOutline = radiusWithBorder + outlineWidth

        canvas.drawCircle(
            radiusWithBorderAndOutline.toFloat(),
            radiusWithBorderAndOutline.toFloat(),
            radiusWithBorderAndOutline.toFloat(),
            fillPaint
        )

        canvas.drawCircle(
            radiusWithBorderAndOutline.toFloat(),
            radiusWithBorderAndOutline.toFloat(),
            radiusWithBorder.toFloat(),
            borderPaint
        )

        canvas.drawCircle(
            radiusWithBorderAndOutline.toFloat(),
            radiusWithBorderAndOutline.toFloat(),
            circleRadius.toFloat(),
            outlinePaint
        )
    }

    fun show() {
        // If already visible, grows back from the current scale instead of restarting from
        // scale 0. The hide listener is dropped first, as scaleY/scaleX cancel a running shrink
        // at once and that cancel would run it.
        if (visibility == View.VISIBLE) {
            animate()
                .setListener(null)
                .scaleY(1f)
                .scaleX(1f)
                .setDuration(200)
                .start()
            return
        }

        // From any state other than VISIBLE, including INVISIBLE, the view grows from scale 0 to
        // full size over 200 ms, and clearing the listener leaves this grow with no end action.
        visibility = View.VISIBLE

        scaleX = 0f
        scaleY = 0f

        animate()
            .scaleY(1f)
            .scaleX(1f)
            .setDuration(200)
            .setListener(null)
            .start()
    }

    fun hide() {
        // If the view is already GONE this returns at once. Otherwise it shrinks to scale 0 over
        // 200 ms and only then becomes GONE, staying at scale 0 until show resets it.
        if (visibility == View.GONE) return

        animate()
            .scaleY(0f)
            .scaleX(0f)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    visibility = View.GONE
                }
            })
            .start()
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Starts hidden so the indicator appears only through show.
        visibility = View.GONE

        setDefaults()

        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.HCAvatarView, 0, 0)
            try {
                readAttributes(typedArray)
            } finally {
                typedArray.recycle()
            }
        }

        // All three paints fill rather than stroke; the rings come from drawing order, not stroke
        // widths.
        borderPaint.isAntiAlias = true
        borderPaint.style = Paint.Style.FILL
        borderPaint.color = borderColor

        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = fillColor

        outlinePaint.isAntiAlias = true
        outlinePaint.style = Paint.Style.FILL
        outlinePaint.color = outlineColor
    }

    private fun readAttributes(arr: TypedArray) {
        borderColor = arr.getColor(R.styleable.HCAvatarView_av_border_color, defaultBorderColor)
        borderWidth = arr.getDimensionPixelSize(R.styleable.HCAvatarView_av_border_width, defaultBorderWidth)
        outlineWidth = arr.getDimensionPixelSize(R.styleable.HCAvatarView_av_outline_width, defaultOutlineWidth)
    }

    /**
     * With a 30 by 40 canvas, border 3 and outline 2, canvasSize is 30 and the offsets are 0 and
     * 5. circleRadius is (30 - 6 - 4) / 2 = 10, so onDraw's radii come to 10, 13 and 15.
     */
    private fun updateLayoutMetrics(canvas: Canvas) {
        val canvasHeight = canvas.height
        val canvasWidth = canvas.width

        canvasSize = min(canvasWidth, canvasHeight)

        val cornerX = (canvasWidth - canvasSize) / 2
        val cornerY = (canvasHeight - canvasSize) / 2

        offsetX = cornerX
        offsetY = cornerY

        val backgroundCircleDiameter = canvasSize - borderWidth * 2 - outlineWidth * 2
        val backgroundDrawingBound = backgroundCircleDiameter / 2
        val center = Rect(0, 0, canvasSize, canvasSize)

        circleRadius = backgroundDrawingBound

        clampBorderWidth()
    }
}
