/*
 * Turns regex matches into clickable spans. linkifyText copies the text and attaches one MatchSpan
 * per match for every rule, in rule order, and linkify puts the result into a TextView. On click,
 * a span reads its own bounds back from that view's text and passes the matched string to its
 * rule's listener.
 */
package com.synevik.library.e.text

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import java.util.regex.Pattern

class TextLinkifier {

    private var enabled: Boolean = true
    private val rules = mutableListOf<PatternRule>()

    fun addRule(
        pattern: Pattern, style: MatchStyle?, listener: OnMatchClickListener?
    ): TextLinkifier {
        rules.add(PatternRule(pattern, style, listener))
        return this
    }

    fun addRule(
        pattern: Pattern, color: Int, listener: OnMatchClickListener?
    ): TextLinkifier {
        // The built style sets the paint color and underlines while enabled is true, which is its
        // starting value.
        return addRule(pattern, object : MatchStyle(color) {
            override fun applyStyle(paint: TextPaint) {
                paint.color = color
                paint.isUnderlineText = enabled
            }
        }, listener)
    }

    fun linkify(textView: TextView) {
        val t = textView.text
        with(linkifyText(t)) {
            textView.text = this
        }
        textView.movementMethod = ClickableLinkMovementMethod.getInstance()
    }

    fun linkifyText(text: CharSequence): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(text)

        rules.forEach { rule ->
            val matcher = rule.pattern.matcher(spannable)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                spannable.setSpan(MatchSpan(rule), start, end, 0)
            }
        }
        return spannable
    }

    abstract class MatchStyle(val color: Int) {
        abstract fun applyStyle(paint: TextPaint)
    }

    interface OnMatchClickListener {
        fun onClick(text: String)
    }

    inner class PatternRule(
        val pattern: Pattern,
        val style: MatchStyle?,
        val listener: OnMatchClickListener?
    )

    inner class MatchSpan(private val rule: PatternRule) : ClickableSpan() {
        override fun onClick(widget: View) {
            rule.listener?.let {
                // The widget must be a TextView whose text is Spanned, or the cast throws.
                with((widget as TextView).text as Spanned) {
                    val linkedText = subSequence(getSpanStart(this@MatchSpan), getSpanEnd(this@MatchSpan))
                    it.onClick(linkedText.toString())
                }
            }
            widget.invalidate()
        }

        /**
         * super is not called, so a rule without a style draws its match like plain text, with no
         * default link color or underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            rule.style?.applyStyle(ds)
        }
    }
}
