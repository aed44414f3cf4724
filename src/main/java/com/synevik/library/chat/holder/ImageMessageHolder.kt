/*
 * Binds an image message by loading a preview of its media URL into the image view through the
 * loadPreview extension. A click forwards the author's name, the URL and the message to the shared
 * listener. Loading and base-bubble setup come from BaseLoadingHolder, whose bind runs first.
 */
package com.synevik.library.chat.holder

import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import coil.api.clear
import com.synevik.library.R
import com.synevik.library.chat.message.ChatMessage
import com.synevik.library.chat.message.MessageGroupPosition
import com.synevik.library.chat.message.base.BaseLoadingHolder
import com.synevik.library.chat.messages.MessagesListener
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.loadPreview
import com.synevik.library.transform.ImageTransform

internal class ImageMessageHolder(
    view: View,
    chatAreaTheme: HCChatAreaTheme,
    listener: MessagesListener
) : BaseLoadingHolder(view, chatAreaTheme, listener), ImageTransform {

    private val imageView: AppCompatImageView = itemView.findViewById(R.id.hc_image)

    override fun bind(message: ChatMessage, isFirst: Boolean, position: MessageGroupPosition) {
        super.bind(message, isFirst, position)
        val imageUrl = message.mediaUrl
        if (imageUrl != null) {
            imageView.loadPreview(imageUrl)
        } else {
            // With no URL, the old bitmap is dropped and Coil's clear cancels any pending request.
            // A recycled view then cannot show the previous message's image.
            imageView.setImageBitmap(null)
            imageView.clear()
        }
    }

    override fun onContentClick(message: ChatMessage?) {
        // A null message is only logged and the listener is not called.
        if (message == null) {
            Log.d("BaseHolder", "ImageHolder's message is null")
            return
        }
        getListener().onImageClick(getAuthor()?.name, message.mediaUrl, message)
    }
}
