package com.synevik.library.extensions

import android.widget.TextView
import com.synevik.library.e.text.MarkdownColors
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.core.MarkwonTheme

/** Renders [text] as markdown into the view, links, code and quotes in the given colours. */
fun TextView.setMarkdown(text: String?, colors: MarkdownColors) {
    val ctx = context
    val markwon = Markwon.builder(ctx)
        .usePlugin(object : AbstractMarkwonPlugin() {
            override fun configureTheme(builder: MarkwonTheme.Builder) {
                builder.linkColor(ctx.color(colors.linkColor))
                    .codeTextColor(ctx.color(colors.codeColor))
                    .codeBackgroundColor(ctx.color(colors.codeBgColor))
                    .blockQuoteColor(ctx.color(colors.quoteBlockColor))
            }
        })
        .build()
    markwon.setMarkdown(this, text.orEmpty())
}
