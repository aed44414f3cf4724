/*
 * Binds a chat message shown as an article card, with a title taken from the message's original
 * text and a tappable button that opens the message's preview link. The base holder binds first,
 * and then this holder sets colours from the chat-area theme and rebuilds the button background
 * with DrawableBuilder on every bind. Taps go to the shared MessagesListener, and onContentClick
 * is left empty.
 */
package com.synevik.library.chat.holder

import android.graphics.PorterDuff
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.emoji.widget.EmojiAppCompatTextView
import com.synevik.library.R
import com.synevik.library.chat.message.ChatMessage
import com.synevik.library.chat.message.MessageGroupPosition
import com.synevik.library.chat.message.base.BaseMessageViewHolder
import com.synevik.library.chat.messages.MessagesListener
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.colorOf
import com.synevik.library.extensions.contrastColor
import com.synevik.library.extensions.convertDpToPixel
import com.synevik.library.extensions.convertDpToPx
import com.synevik.library.extensions.color
import top.defaults.drawabletoolbox.DrawableBuilder

internal class ArticleMessageHolder(
    view: View,
    chatAreaTheme: HCChatAreaTheme,
    listener: MessagesListener
) : BaseMessageViewHolder(view, chatAreaTheme, listener) {

    private val titleText: EmojiAppCompatTextView = itemView.findViewById(R.id.hc_article_title)
    private val buttonView: View = itemView.findViewById(R.id.hc_article_button)
    private val buttonText: EmojiAppCompatTextView = itemView.findViewById(R.id.hc_article_button_text)
    private val buttonIcon: AppCompatImageView = itemView.findViewById(R.id.hc_article_button_icon)

    override fun bind(message: ChatMessage, isFirst: Boolean, position: MessageGroupPosition) {
        super.bind(message, isFirst, position)

        // Agent messages use the incoming text colour and all others use the outgoing one. The
        // button label gets the same colour, so title and label match on either side.
        val textColor =
            if (message.isAgent) itemView.colorOf(getChatAreaTheme().incomingBubbleTextColor) else itemView.colorOf(
                getChatAreaTheme().outcomingBubbleTextColor
            )
        titleText.setTextColor(textColor)
        titleText.text = message.originalText
        buttonText.setTextColor(textColor)

        // The icon tint is the contrast colour of the theme's incoming bubble colour, whichever
        // side the message is on.
        val activeColor = itemView.context.color(
            getChatAreaTheme().incomingBubbleColor
        ).contrastColor()
        buttonIcon.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN)

        // The chat background colour is used for both the 2dp border and the ripple, while the
        // fill reuses the bubble colour from the base holder.
        val rippleColor = itemView.context.color(getChatAreaTheme().backgroundColor)
        buttonView.background = DrawableBuilder()
            .rectangle()
            .cornerRadius(10)
            .solidColor(getBubbleColor(message))
            .strokeColor(rippleColor)
            .strokeWidth(getContext().convertDpToPixel(2))
            .ripple()
            .rippleColor(rippleColor)
            .build()

        // The click listener is replaced on each bind, so a recycled view reports the message it
        // now shows. The URL, broadcast type and broadcast id are each null when the preview or
        // broadcast is absent.
        buttonView.setOnClickListener {
            getListener().onLinkClick(message.preview?.url, message.broadcast?.type, message.broadcast?.broadcastId)
        }
    }

    override fun onContentClick(message: ChatMessage?) {
    }
}
