/*
 * Switches a single inflated layout between a progress indicator and a text view. The methods look
 * up both children by id on each call, so the layout inflated in init must contain
 * progress_indicator and placeholders_text. The two visibility methods always hide the text and
 * then call one of a(), b(), c() or d() on the indicator. The text-showing methods call a() on the
 * indicator before filling and showing the text. reset calls a() and hides the text. The colour
 * setters only restyle one child each.
 */
package com.synevik.library.utils.views.placeholder

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.emoji.widget.EmojiAppCompatTextView
import com.synevik.library.R
import com.synevik.library.extensions.hide
import com.synevik.library.extensions.show
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView

class PlaceholderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this as the root attaches the inflated children directly to this FrameLayout, so
        // findViewById on this view finds them.
        inflate(context, R.layout.layout_data_placeholder, this)
        // Calling a() here puts the indicator in the same state that reset and the text methods
        // leave it in.
        findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).a()
    }

    /**
     * The text is hidden in both branches. isVisible true, the default, calls c(), and false calls
     * a().
     */
    fun setPlaceholderVisible(isVisible: Boolean = true) {
        val placeholderView = findViewById<EmojiAppCompatTextView>(R.id.placeholders_text)
        placeholderView.hide()
        if (isVisible) {
            findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).c()
        } else {
            findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).a()
        }
    }

    /**
     * Same shape as setPlaceholderVisible, but true calls d() and false calls b().
     */
    fun setProgressVisible(isVisible: Boolean = true) {
        val placeholderView = findViewById<EmojiAppCompatTextView>(R.id.placeholders_text)
        placeholderView.hide()
        if (isVisible) {
            findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).d()
        } else {
            findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).b()
        }
    }

    fun toggleProgress(isVisible: Boolean) {
        // toggleProgress(true) reaches d() through setProgressVisible(true). toggleProgress(false)
        // calls setPlaceholderVisible with its default true, so it reaches c(), not b() or a().
        if (isVisible) {
            setProgressVisible()
        } else {
            setPlaceholderVisible()
        }
    }

    /**
     * Runs the same steps as showMessage: a() on the indicator, then set the text and show the
     * view.
     */
    fun showText(text: String) {
        findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).a()
        val placeholderView = findViewById<EmojiAppCompatTextView>(R.id.placeholders_text)
        placeholderView.text = text
        placeholderView.show()
    }

    fun showTextRes(@StringRes text: Int) {
        // The id is resolved with this view's context, and an id that does not exist throws
        // Resources.NotFoundException.
        val string = context.getString(text)
        showText(string)
    }

    fun showMessage(message: String) {
        findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).a()
        val placeholderView = findViewById<EmojiAppCompatTextView>(R.id.placeholders_text)
        placeholderView.text = message
        placeholderView.show()
    }

    fun showMessageRes(@StringRes message: Int) {
        val textString = context.getString(message)
        showMessage(message = textString)
    }

    fun reset() {
        findViewById<AVLoadingIndicatorView>(R.id.progress_indicator).a()
        findViewById<EmojiAppCompatTextView>(R.id.placeholders_text)
                .hide()
    }

    fun setPlaceholderColor(@ColorInt color: Int) {
        // Changes only the text colour. The indicator keeps its own colour until setProgressColor
        // is called.
        val message: EmojiAppCompatTextView = this
                .findViewById(R.id.placeholders_text)
        message.setTextColor(color)
    }

    fun setProgressColor(@ColorInt color: Int) {
        findViewById<AVLoadingIndicatorView>(R.id.progress_indicator)
                .setIndicatorColor(color)
    }
}
