/*
 * Holds four color resource IDs for markdown rendering: link, code text, code background and quote
 * block. Instances come only from Builder, whose setters return the builder for chaining; build()
 * hands it to a private constructor that copies its four current values.
 */
package com.synevik.library.e.text

import androidx.annotation.ColorRes
import com.synevik.library.R

/**
 * Values are resource IDs, not resolved colors, so a consumer still has to look each one up
 * through Resources.
 */
class MarkdownColors private constructor(
    @ColorRes val linkColor: Int,
    @ColorRes val codeColor: Int,
    @ColorRes val codeBgColor: Int,
    @ColorRes val quoteBlockColor: Int
) {

    companion object {}

    private constructor(builder: Builder) : this(
        builder.getLinkColor(),
        builder.getCodeColor(),
        builder.getCodeBgColor(),
        builder.getQuoteBlockColor()
    )

    class Builder {
        // All four builder fields start at the same resource, so any color left unset matches the
        // others.
        @ColorRes
        private var linkColor: Int = R.color.hc_color_group_chat_text_me_link

        @ColorRes
        private var codeColor: Int = R.color.hc_color_group_chat_text_me_link

        @ColorRes
        private var codeBgColor: Int = R.color.hc_color_group_chat_text_me_link

        @ColorRes
        private var quoteBlockColor: Int = R.color.hc_color_group_chat_text_me_link

        fun getCodeColor() = codeColor
        fun setCodeColor(@ColorRes color: Int): Builder {
            codeColor = color
            return this
        }

        fun getCodeBgColor() = codeBgColor
        fun setCodeBgColor(@ColorRes color: Int): Builder {
            codeBgColor = color
            return this
        }

        fun getLinkColor() = linkColor
        fun setLinkColor(@ColorRes color: Int): Builder {
            linkColor = color
            return this
        }

        fun getQuoteBlockColor() = quoteBlockColor
        fun setQuoteBlockColor(@ColorRes color: Int): Builder {
            quoteBlockColor = color
            return this
        }

        fun build() = MarkdownColors(this)
    }
}
