/*
 * A Toast that shows the inflated item_toast layout instead of the standard text view, with
 * theming and text sent to that layout's views. applyTheme colours the text and tints the
 * container background, and both setText overrides write into the layout's text view.
 */
package com.synevik.library.utils.views.toast

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import androidx.emoji.widget.EmojiTextView
import com.synevik.library.R
import com.synevik.library.extensions.contrastColor

class CustomToast(context: Context?) : Toast(context) {

    /**
     * Either colour may be left null so that applyTheme falls back to a default.
     */
    class ToastTheme(
        @field:ColorInt val backgroundColor: Int? = null,
        @field:ColorInt val textColor: Int? = null,
    )

    init {
        view = LayoutInflater.from(context).inflate(R.layout.item_toast, null)
    }

    /**
     * A missing background colour defaults to white, and a missing text colour to the background's
     * contrastColor.
     */
    fun applyTheme(theme: ToastTheme) = with(this.view) {
        val background = theme.backgroundColor ?: Color.WHITE
        val text = theme.textColor ?: background.contrastColor()
        with(findViewById<EmojiTextView>(R.id.custom_toast_text)) {
            // Each theme call also reapplies the regular font to the text view.
            typeface = ResourcesCompat.getFont(this.context, R.font.avenir_regular)
            setTextColor(text)
        }
        with(findViewById<FrameLayout>(R.id.container)) {
            // SRC_IN keeps the container drawable's shape but replaces its colour; nothing is
            // tinted when the container has no background.
            this.background?.colorFilter = PorterDuffColorFilter(background, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * The resource text goes into the custom layout's text view, because the toast shows that
     * layout.
     */
    override fun setText(resId: Int) = with(this.view) {
        with(findViewById<EmojiTextView>(R.id.custom_toast_text)) {
            setText(resId)
        }
    }

    override fun setText(s: CharSequence?) = with(this.view) {
        with(findViewById<EmojiTextView>(R.id.custom_toast_text)) {
            text = s
        }
    }
}
