/*
 * Vertical container that turns a list of message parts into stacked image, video and text child
 * views, capped to a fraction of the available width. setTheme supplies the colours, picking the
 * outgoing or incoming set by the flag from setSide. XML attributes read during construction
 * supply the text sizes and font. setParts reads all of these when it builds the children, so
 * setSide, setTheme and setOnlyEmoji must run before setParts to take effect. Taps in the children
 * go to textListener.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Point
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.Px
import androidx.annotation.RequiresApi
import androidx.core.content.res.ResourcesCompat
import com.galrovan.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.chat.message.MessagePart
import com.synevik.library.core.options.design.HCChatAreaTheme
import kotlin.math.roundToInt

class HCMessageView : LinearLayout {
    /**
     * Chooses emojiTextSize over textSize and drops the padding; setParts reads it when it creates
     * text parts.
     */
    private var onlyEmoji: Boolean = false
    var textListener: MessageActionListener? = null
    /**
     * Both sizes are pixels and stay 0f unless an attribute set is passed to the constructor,
     * because the default dimensions are only fallbacks inside readTypedArray.
     */
    private var textSize: Float = 0f
    private var emojiTextSize: Float = 0f
    private var defaultTextSize: Int = 0
    private var defaultEmojiTextSize: Int = 0
    var typeface: Typeface? = null

    constructor(context: Context?) : super(context) {
        applyAttributes(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(context, attrs)
    }

    @RequiresApi(21)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        applyAttributes(context, attrs)
    }

    /**
     * Kotlin runs this block before the body of whichever secondary constructor is used, so the
     * layout params and orientation are set before applyAttributes runs.
     */
    init {
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.setLayoutParams(layoutParams)
        orientation = VERTICAL
    }

    @Px
    var maxWidth: Int = 0
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }
    /**
     * true selects the outgoing colours in setTheme, false the incoming ones.
     */
    private var side: Boolean = true

    @ColorRes
    var colorText: Int = android.R.color.white

    @ColorRes
    var linkColor: Int = android.R.color.white

    @ColorRes
    var codeColor: Int = android.R.color.white

    @ColorRes
    var codeBgColor: Int = android.R.color.white

    @ColorRes
    var quoteBlockColor: Int = android.R.color.white

    var maxWidthPercent: Float = 2 / 3f
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    // Without an explicit max width the screen width is used as the base
    @Px
    private fun resolveMaxWidth(@Px defaultWidth: Int): Int {
        // A width of 0 or less means no explicit width, so the display width is taken instead;
        // with 1080 px and the default 2/3 the cap is 720 px.
        val width = if (defaultWidth <= 0) {
            val point = Point()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(point)
            point.x
        } else {
            defaultWidth
        }
        return (width * maxWidthPercent).roundToInt()
    }

    private fun setPadding(isOnlyEmoji: Boolean) {
        if (isOnlyEmoji) {
            setPadding(0, 0, 0, 0)
        } else {
            setPadding(
                resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
                resources.getDimensionPixelSize(R.dimen.hc_small_text_space),
                resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
                resources.getDimensionPixelSize(R.dimen.hc_large_text_space)
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveMaxWidth(maxWidth)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)

        // Only narrows: a 1000 px spec with a 720 px cap becomes 720 px in the same mode, while a
        // 600 px spec passes through unchanged.
        super.onMeasure(
            if (width > 0 && widthSize > width)
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.getMode(widthMeasureSpec))
            else
                widthMeasureSpec,
            heightMeasureSpec
        )
    }

    fun setOnlyEmoji(onlyEmoji: Boolean) {
        this.onlyEmoji = onlyEmoji
        setPadding(onlyEmoji)
    }

    @Suppress("DEPRECATION")
    fun setParts(parts: List<MessagePart>?) {
        // Children are cleared first, so a null or empty list leaves the view empty.
        removeAllViews()

        parts ?: run { return }

        if (parts.isEmpty()) return
        parts.forEachIndexed { i, item ->
            val next: MessagePart? = parts.getOrNull(i + 1)
            val isNextText = next?.type?.isText ?: false

            // Non-text parts other than the first get canCollapse true, which ImageMessageView
            // takes as isFirst; isNextText is false for the last part.
            val canCollapse = !item.type.isText && i != 0

            when {
                item.type.isImage -> {
                    addView(ImageMessageView(context, item.value, canCollapse, isNextText, textListener))
                }
                item.type.isVideo -> {
                    addView(VideoMessageView(context, item.value, canCollapse, isNextText, textSize, typeface, textListener))
                }
                else -> {
                    // Colours and sizes are passed as values at this moment, so a later setTheme
                    // does not restyle existing children until setParts runs again.
                    addView(TextMessageView(context, item.value, onlyEmoji, colorText, linkColor, codeColor, codeBgColor, quoteBlockColor, if (onlyEmoji) emojiTextSize else textSize, typeface, textListener))
                }
            }
        }
    }

    fun setSide(side: Boolean) {
        this.side = side
    }

    /**
     * Reads side, so setSide has to come first; each colour property is replaced from the theme.
     */
    fun setTheme(chatAreaTheme: HCChatAreaTheme) {
        colorText =
            if (side) chatAreaTheme.outcomingBubbleTextColor
            else chatAreaTheme.incomingBubbleTextColor

        linkColor =
            if (side) chatAreaTheme.outcomingBubbleLinkColor
            else chatAreaTheme.incomingBubbleLinkColor

        codeColor =
            if (side) chatAreaTheme.outcomingMarkdownCodeTextColor
            else chatAreaTheme.incomingMarkdownCodeTextColor

        codeBgColor =
            if (side) chatAreaTheme.outcomingMarkdownCodeBackgroundColor
            else chatAreaTheme.incomingMarkdownCodeBackgroundColor

        quoteBlockColor =
            if (side) chatAreaTheme.outcomingBlockQuoteColor
            else chatAreaTheme.incomingBlockQuoteColor
    }

    private fun applyAttributes(context: Context?, attrs: AttributeSet?) {
        // With a null context nothing is read, and both sizes stay 0f.
        if (context == null) return
        defaultTextSize = resources.getDimensionPixelSize(R.dimen.hc_messages_text_size)
        defaultEmojiTextSize = resources.getDimensionPixelSize(R.dimen.hc_emoji_text_size)

        attrs?.let {
            val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.HCMessageView, 0, 0
            )

            // finally recycles the TypedArray even if reading throws, since a TypedArray must be
            // returned after use.
            try {
                readTypedArray(a)
            } finally {
                a.recycle()
            }
        }
    }

    private fun readTypedArray(a: TypedArray) {
        //Read text size property
        textSize = a.getDimensionPixelSize(R.styleable.HCMessageView_android_textSize, defaultTextSize).toFloat()

        //Read emoji size property
        emojiTextSize = a.getDimensionPixelSize(R.styleable.HCMessageView_emojiTextSize, defaultEmojiTextSize).toFloat()

        // 0 means the attribute is absent, in which case typeface keeps its current value.
        val fontId = a.getResourceId(R.styleable.HCMessageView_android_fontFamily, 0)
        if (fontId != 0) typeface = ResourcesCompat.getFont(context, fontId)
    }

    /**
     * Callbacks the child views use for taps; for onVideoPreviewRequest the implementer passes the
     * resolved preview to contents.
     */
    interface MessageActionListener {
        fun onImageClick(url: String)
        fun onImageLongClick()
        fun onVideoClick(video: VideoPreviewModel?)
        fun onVideoPreviewRequest(url: String?, contents: (preview: VideoPreviewModel) -> Unit)
        fun onLinkClick(url: String)
        fun onEmailClick(email: String)
        fun onPhoneClick(phone: String)
    }
}
