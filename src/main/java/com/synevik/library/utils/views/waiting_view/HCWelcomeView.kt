package com.synevik.library.utils.views.waiting_view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme

/**
 * The welcome card shown while the user waits for the chat to start; it uses the pre-chat
 * welcome message layout and takes its colours from the pre-chat theme.
 */
class HCWelcomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_hc_pre_chat_welcome_message, this)
    }

    var theme: HCTheme? = null
        set(value) {
            field = value
            val preChatTheme = value?.preChatTheme ?: return
            preChatTheme.backgroundColor?.let { setBackgroundColor(ContextCompat.getColor(context, it)) }
            findViewById<CardView>(R.id.welcome_card)
                .setCardBackgroundColor(ContextCompat.getColor(context, preChatTheme.messageBackgroundColor))
            findViewById<AppCompatTextView>(R.id.welcome_message)
                .setTextColor(ContextCompat.getColor(context, preChatTheme.messageTextColor))
        }
}
