/*
 * Image view that renders an avatar entirely through AvatarDrawable instead of the usual image
 * drawing. Construction applies defaults and then any XML attributes. On each onDraw the view
 * measures the canvas, caps the border width, and copies its public properties and current
 * drawable into an AvatarOptions. A fresh AvatarDrawable then draws from those options. Property
 * setters do not invalidate, so changes appear on the next draw.
 */
package com.synevik.library.utils.views.avatar_view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build.VERSION_CODES
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R
import com.synevik.library.extensions.getPx
import kotlin.math.max
import kotlin.math.min

open class HCAvatarView : AppCompatImageView {

    companion object AvatarViewDefaults

    @ColorInt var borderColor = 0
    var borderWidth = 0
    var backgroundGradient = false
    var avatarGradient = false
    /**
     * Multiplier applied to the text size, whether that size is set directly or derived.
     */
    var textSizePercentage = 1f

    private var defaultBorderColor = Color.WHITE
    private var defaultBorderWidth = 0
    var textTypeface: Typeface? = null
    private var canvasSize = 0

    @ColorInt var textColor = 0
    @ColorInt var backgroundPlaceholderColor = Color.TRANSPARENT
    var placeholderText: CharSequence? = "?"

    /**
     * Zero or less means onDraw derives the text size from the view size.
     */
    var textSize = -1f

    var iconDrawableScale = 0.5f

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

    private fun init(context: Context, attrs: AttributeSet?) {
        // Defaults are set first because readAttributes uses them as fallbacks for missing
        // attributes.
        setDefaults()

        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.HCAvatarView, 0, 0)
            try {
                readAttributes(typedArray)
            } finally {
                typedArray.recycle()
            }
        }
    }

    private fun setDefaults() {
        defaultBorderColor = Color.WHITE
        defaultBorderWidth = context.getPx(R.dimen.hc_default_border_width)
    }

    /**
     * Redraws on drawable state changes, since the current drawable is handed to AvatarDrawable on
     * every draw.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    public override fun onDraw(canvas: Canvas) {
        updateLayoutMetrics(canvas)

        // Nothing is drawn until layout gives the canvas a size.
        if (canvasSize == 0) return

        val options = AvatarDrawable.AvatarOptions().apply {
            avatarDrawable = drawable
            placeholderText = this@HCAvatarView.placeholderText
            size = min(width, height).toFloat()
            textColor = this@HCAvatarView.textColor
            // With a 96 by 120 view, size is 96; an unset textSize gives 32, and a percentage of
            // 0.5 brings it to 16.
            textSize = (if (this@HCAvatarView.textSize <= 0) size / 3 else this@HCAvatarView.textSize) * textSizePercentage
            borderColor = this@HCAvatarView.borderColor
            backgroundColor = backgroundPlaceholderColor
            borderWidth = this@HCAvatarView.borderWidth
            backgroundGradient = this@HCAvatarView.backgroundGradient
            avatarGradient = this@HCAvatarView.avatarGradient
            typeface = textTypeface
            iconScale = iconDrawableScale
        }

        AvatarDrawable(options).draw(canvas)
    }

    private fun readAttributes(arr: TypedArray) {
        backgroundPlaceholderColor =
            arr.getColor(R.styleable.HCAvatarView_av_background_color, Color.TRANSPARENT)
        borderColor = arr.getColor(R.styleable.HCAvatarView_av_border_color, defaultBorderColor)
        borderWidth = arr.getDimensionPixelSize(R.styleable.HCAvatarView_av_border_width, defaultBorderWidth)
        textSizePercentage = arr.getFloat(R.styleable.HCAvatarView_av_text_size_percentage, 1f)
        avatarGradient = arr.getBoolean(R.styleable.HCAvatarView_av_avatar_gradient, false)
        backgroundGradient = arr.getBoolean(R.styleable.HCAvatarView_av_background_gradient, false)

        // A resource id of 0 means no font was given, and textTypeface keeps its current value.
        val fontResource = arr.getResourceId(R.styleable.HCAvatarView_android_fontFamily, 0)
        if (fontResource != 0) textTypeface = ResourcesCompat.getFont(context, fontResource)
    }

    private fun updateLayoutMetrics(canvas: Canvas) {
        val canvasHeight = canvas.height
        val canvasWidth = canvas.width

        // canvasSize is the shorter canvas side and sets the border cap below.
        canvasSize = min(canvasWidth, canvasHeight)

        val x = (canvasWidth - canvasSize) / 2
        val y = (canvasHeight - canvasSize) / 2

        val circleDiameter = canvasSize - borderWidth * 2
        var avatarDrawingBound = circleDiameter / 2
        val center = Rect(0, 0, canvasSize, canvasSize)

        clampBorderWidth()
    }

    /**
     * Caps the border at a third of canvasSize using integer division, so 90 allows at most 30.
     * This overwrites the public borderWidth itself, so a value once cut stays cut even if the
     * view later grows.
     */
    private fun clampBorderWidth() {
        if (canvasSize / 3 < borderWidth) {
            borderWidth = canvasSize / 3
        }
    }
}
