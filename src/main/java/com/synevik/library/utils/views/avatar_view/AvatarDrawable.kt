/*
 * Draws a circular avatar: placeholder text on a filled circle when there is no picture, otherwise
 * a picture cropped to the circle or an icon centred on it, with an optional border ring and
 * highlight gradient. Each draw builds the circle in an offscreen size × size bitmap that the
 * drawable owns, then copies that bitmap onto the target canvas at the bounds' top-left corner.
 * All inputs, the text layout and its first-line metrics are fixed at construction. AvatarOptions
 * holds the same inputs as mutable defaults for the secondary constructor.
 */
package com.synevik.library.utils.views.avatar_view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import androidx.annotation.ColorInt

class AvatarDrawable(
    private val placeholderText: CharSequence?,
    private val size: Float,
    private val textSize: Float,
    private val borderWidth: Int,
    @ColorInt private val backgroundColor: Int,
    @ColorInt private val textColor: Int,
    @ColorInt private val borderColor: Int,
    private val avatarDrawable: Drawable?,
    private val iconDrawableScale: Float,
    private val backgroundGradient: Boolean,
    private val avatarGradient: Boolean,
    private val textTypeface: Typeface?
) : Drawable() {

	/**
	 * Copies each option field in order; iconScale becomes iconDrawableScale and typeface becomes
	 * textTypeface.
	 */
	constructor(options: AvatarOptions) : this(
		options.placeholderText,
		options.size,
		options.textSize,
		options.borderWidth,
		options.backgroundColor,
		options.textColor,
		options.borderColor,
		options.avatarDrawable,
		options.iconScale,
		options.backgroundGradient,
		options.avatarGradient,
		options.typeface
	)

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        this.textSize = this@AvatarDrawable.textSize
        color = textColor

        textTypeface?.let { this.typeface = it }
    }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColor
    }

    /**
     * The shader runs vertically from transparent at 94% of the height to its second colour at y =
     * 0, so it tints the upper part of any circle drawn with it; with size 133 the fade starts
     * near y = 125.
     */
    private val gradientPaint = Paint().apply {
        isAntiAlias = true
        shader = LinearGradient(
            0.0f, size * 0.94f, 0.0f, 0.0f, 0x00000000,
            0x66ffffff, Shader.TileMode.CLAMP
        )
    }

    private val borderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = borderColor
    }

    /**
     * SRC_IN keeps source pixels only where the offscreen bitmap already has pixels, so a picture
     * drawn with this paint after the base circle is cropped to that circle.
     */
    private val maskPaint = Paint().apply {
        color = 0xffffffff.toInt()
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    private val layout: StaticLayout

    private var textLeft = 0f
    private var textWidth = 0f
    private var textBottom = 0f

    private val bitmap: Bitmap
    private val canvas: Canvas

    init {
        // Width is size in whole pixels with centred alignment, so each line is already centred
        // horizontally inside the layout; a null placeholder lays out an empty string.
        layout = StaticLayout(
            placeholderText ?: "",
            textPaint,
            size.toInt(),
            Layout.Alignment.ALIGN_CENTER,
            1f,
            1f,
            false
        )

        // Only the first line is measured, so centring in draw ignores any further wrapped lines.
        if (layout.lineCount > 0) {
            textLeft = layout.getLineLeft(0)
            textWidth = layout.getLineWidth(0)
            textBottom = layout.getLineBottom(0).toFloat()
        }

        // Bitmap.createBitmap rejects a width or height below 1, so size must be at least 1 or
        // construction throws.
        bitmap = Bitmap.createBitmap(size.toInt(), size.toInt(), Bitmap.Config.ARGB_8888)
        canvas = Canvas(bitmap)
    }

    override fun draw(canvas: Canvas) {
        // Radius of the inner circle; with the defaults size 133 and border 33 it is 66.5 − 33 =
        // 33.5.
        val outerRadius = size / 2f - borderWidth
        canvas.drawARGB(0, 0, 0, 0)

        if (borderWidth > 0) {
            // Centre and radius are outerRadius + borderWidth, which equals size / 2, so the ring
            // fills the whole square; it goes to the target canvas before the bounds translation.
            canvas.drawCircle(
                outerRadius + borderWidth,
                outerRadius + borderWidth,
                outerRadius + borderWidth,
                borderPaint
            )
        }

        canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())

        var isDraw = false
        // A BitmapDrawable's own bitmap is used unscaled; any other drawable is rasterised into a
        // new square of size × iconDrawableScale, e.g. 133 × 0.5 → 66 pixels, and isDraw records
        // that.
        val bitmap = if (avatarDrawable is BitmapDrawable) {
            avatarDrawable.bitmap
        } else {
            avatarDrawable?.let {
                val scaledIconSize = (size * iconDrawableScale).toInt()
                val bitmap = Bitmap.createBitmap(
                    scaledIconSize,
                    scaledIconSize, Bitmap.Config.ARGB_8888
                )
                it.setBounds(0, 0, scaledIconSize, scaledIconSize)
                it.draw(Canvas(bitmap))
                isDraw = true
                bitmap
            }
        }

        if (bitmap == null) {
            if (borderWidth != 0) {
                this.canvas.drawCircle(
                    size / 2f, size / 2f, outerRadius,
                    this.borderPaint
                )
            }

            this.canvas.drawCircle(
                size / 2f, size / 2f, outerRadius,
                this.backgroundPaint
            )

            if (this.backgroundGradient) {
                this.canvas.drawCircle(
                    size / 2f, size / 2f, outerRadius,
                    this.gradientPaint
                )
            }

            // Keep the text offset from accumulating on the reused canvas across draws
            this.canvas.save()
            // The layout already centres the line, so textLeft cancels the first term: size 133
            // and width 20 give textLeft 56.5 and x = 56.5 − 56.5 = 0; textBottom 40 gives y =
            // 46.5.
            this.canvas.translate(
                (size - textWidth) / 2f - textLeft, (size - textBottom) / 2f
            )
            this.layout.draw(this.canvas)
            this.canvas.restore()
            canvas.drawBitmap(this.bitmap, 0f, 0f, null)
        } else {

            this.canvas.drawCircle(
                size / 2f, size / 2f, outerRadius,
                this.borderPaint
            )
            if (isDraw) {
                this.canvas.drawCircle(
                    size / 2f, size / 2f, outerRadius,
                    this.backgroundPaint
                )
                // The rasterised icon is centred without masking; with size 133 and a 66-pixel
                // icon it sits at 33.5, 33.5.
                this.canvas.drawBitmap(
                    bitmap, (size - bitmap.width) / 2f,
                    (size - bitmap.height) / 2f, null
                )
            } else {
                // Drawn at the origin without scaling, so only the part of the bitmap inside the
                // centred circle remains.
                this.canvas.drawBitmap(bitmap, 0f, 0f, this.maskPaint)
            }

            if (this.avatarGradient) {
                this.canvas.drawCircle(
                    size / 2f, size / 2f, outerRadius,
                    this.gradientPaint
                )
            }
            canvas.drawBitmap(this.bitmap, 0f, 0f, null)
        }
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
//        do nothing
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
//        do nothing
    }

    /**
     * Reported as translucent because the offscreen pixels outside the circle stay transparent.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * The secondary constructor reads these once; changing them later does not affect a drawable
     * that is already built.
     */
    class AvatarOptions {
        var placeholderText: CharSequence? = "?"
        var size = 133f
        var textSize = 33f
        var borderWidth = 33
        @ColorInt var backgroundColor = Color.BLACK
        @ColorInt var textColor = Color.WHITE
        @ColorInt var borderColor = Color.BLACK
        var avatarDrawable: Drawable? = null
        var iconScale = 0.5f
        var backgroundGradient = false
        var avatarGradient = false
        var typeface: Typeface? = null
    }
}
