package com.synevik.library.utils.views.messages

import android.content.Context
import android.graphics.Typeface
import android.util.Patterns
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.synevik.library.R
import com.synevik.library.e.text.MarkdownColors
import com.synevik.library.e.text.TextLinkifier
import com.synevik.library.extensions.getPx
import com.synevik.library.extensions.setMarkdown

/**
 * One text part of a message: markdown rendered in the bubble's colours, with web links, e-mail
 * addresses and phone numbers made clickable and reported to the listener.
 */
internal class TextMessageView(
    context: Context,
    text: String,
    onlyEmoji: Boolean,
    @ColorRes colorText: Int,
    @ColorRes linkColor: Int,
    @ColorRes codeColor: Int,
    @ColorRes codeBgColor: Int,
    @ColorRes quoteBlockColor: Int,
    textSize: Float,
    typeface: Typeface?,
    private val listener: HCMessageView.MessageActionListener?
) : AppCompatTextView(context) {

    init {
        setTextColor(ContextCompat.getColor(context, colorText))
        if (textSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        typeface?.let { this.typeface = it }
        val colors = MarkdownColors.Builder()
            .setLinkColor(linkColor)
            .setCodeColor(codeColor)
            .setCodeBgColor(codeBgColor)
            .setQuoteBlockColor(quoteBlockColor)
            .build()
        if (onlyEmoji) this.text = text else setMarkdown(text, colors)

        val link = ContextCompat.getColor(context, linkColor)
        TextLinkifier()
            .addRule(Patterns.WEB_URL, link, object : TextLinkifier.OnMatchClickListener {
                override fun onClick(text: String) {
                    listener?.onLinkClick(text)
                }
            })
            .addRule(Patterns.EMAIL_ADDRESS, link, object : TextLinkifier.OnMatchClickListener {
                override fun onClick(text: String) {
                    listener?.onEmailClick(text)
                }
            })
            .addRule(Patterns.PHONE, link, object : TextLinkifier.OnMatchClickListener {
                override fun onClick(text: String) {
                    listener?.onPhoneClick(text)
                }
            })
            .linkify(this)

        val space = context.getPx(R.dimen.hc_half_default_text_space)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(0, space, 0, space) }
    }
}
