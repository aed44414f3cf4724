/*
 * Binds a text message into an HCMessageView, which renders the text and reports taps on links,
 * phone numbers, emails, images and videos. Each tap is passed to the shared MessagesListener
 * together with the message's broadcast type and id where it has them. A long press copies the
 * text, and bind configures side, theme, typeface and width before handing over the content.
 */
package com.synevik.library.chat.holder

import android.view.View
import com.galrovan.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.chat.message.ChatMessage
import com.synevik.library.chat.message.MessageGroupPosition
import com.synevik.library.chat.message.base.BaseMessageViewHolder
import com.synevik.library.chat.messages.MessagesListener
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.copyToClipboard
import com.synevik.library.transform.ImageTransform
import com.synevik.library.utils.views.messages.HCMessageView

internal class TextMessageHolder(
    view: View,
    chatAreaTheme: HCChatAreaTheme,
    listener: MessagesListener
) : BaseMessageViewHolder(view, chatAreaTheme, listener), ImageTransform {

    private val messageView: HCMessageView = view.findViewById(R.id.hc_text_group_chat_message)

    /**
     * A new listener object is made on every bind and captures that bind's message. Taps on a
     * recycled view therefore report the message now shown.
     */
    private fun createActionListener(message: ChatMessage) = object : HCMessageView.MessageActionListener {
        override fun onImageLongClick() {
            showContextMenu()
        }

        override fun onPhoneClick(phone: String) {
            getListener().onPhoneClick(phone, message.broadcast?.type, message.broadcast?.broadcastId)
        }

        override fun onLinkClick(link: String) {
            getListener().onLinkClick(link, message.broadcast?.type, message.broadcast?.broadcastId)
        }

        override fun onEmailClick(email: String) {
            getListener().onEmailClick(email, message.broadcast?.type, message.broadcast?.broadcastId)
        }

        override fun onImageClick(url: String) {
            getListener().onImageClick(getAuthor()?.name, url, message)
        }

        override fun onVideoClick(model: VideoPreviewModel?) {
            // A null video model is ignored, so the listener only receives a complete set of video
            // fields.
            if (model == null) {
                return
            }

            getListener().onVideoClick(model.url, model.thumbnailUrl, model.videoTitle, model.videoHosting, model.linkToPlay)
        }

        // Preview loading is delegated to the listener, which hands the loaded model to the view
        // through the callback.
        override fun onVideoPreviewRequest(url: String?, callback: (VideoPreviewModel) -> Unit) {
            getListener().loadVideoPreview(url, callback)
        }
    }

    override fun bind(message: ChatMessage, isFirst: Boolean, position: MessageGroupPosition) {
        super.bind(message, isFirst, position)
        // The handler returns true even when there is no text to copy, so the long press is always
        // consumed.
        itemView.setOnLongClickListener {
            val text = message.originalText
            if (text != null) {
                itemView.context.copyToClipboard(text)
            }

            return@setOnLongClickListener true
        }

        messageView.textListener = createActionListener(message)
        messageView.typeface = getTypeface()
        // The view is told which side to use with the inverse of isOwnMessage, so messages from
        // others and own messages are drawn on opposite sides.
        messageView.setSide(!isOwnMessage())
        messageView.setTheme(getChatAreaTheme())
        messageView.setOnlyEmoji(message.isTextEmpty)
        // A null max width becomes 0, and the view also receives a 0.7 fraction cap. How the two
        // limits combine is decided inside HCMessageView.
        messageView.maxWidth = getMessageMaxWidth() ?: 0
        messageView.maxWidthPercent = 0.7f
        // The content is handed over last, after typeface, side, theme and width are set.
        messageView.setParts(message.recipients)
    }

    override fun onContentClick(message: ChatMessage?) {
    }
}
