/*
 * Binds a message that carries a file attachment, showing an icon box with the extension, the file
 * name and the formatted size. Every colour is chosen by whether the message is from an agent,
 * picking the theme's incoming or outgoing variant. A click hands the media URL and file name to
 * the shared listener.
 */
package com.synevik.library.chat.holder

import android.view.View
import android.widget.TextView
import com.synevik.library.R
import com.synevik.library.chat.message.ChatMessage
import com.synevik.library.chat.message.MessageGroupPosition
import com.synevik.library.chat.message.base.BaseLoadingHolder
import com.synevik.library.chat.messages.MessagesListener
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.colorOf

internal class FileMessageHolder(
    view: View,
    chatAreaTheme: HCChatAreaTheme,
    listener: MessagesListener
) : BaseLoadingHolder(view, chatAreaTheme, listener) {
    private val fileIconText: TextView = view.findViewById(R.id.hc_file_d)
    private val fileNameText: TextView = view.findViewById(R.id.hc_file_name)
    private val fileSizeText: TextView = view.findViewById(R.id.hc_file_size)

    override fun bind(message: ChatMessage, isFirst: Boolean, position: MessageGroupPosition) {
        super.bind(message, isFirst, position)
        val attachment = message.attachment
        val isIncoming = message.isAgent
        val textColor =
            if (isIncoming) itemView.colorOf(getChatAreaTheme().incomingBubbleTextColor) else itemView.colorOf(
                getChatAreaTheme().outcomingBubbleTextColor
            )
        // The icon box takes its background from the file-icon background colour and its glyph
        // colour from the file text colour, both chosen by side like the text colour.
        val bgColor =
            if (isIncoming) itemView.colorOf(getChatAreaTheme().incomingFileIconBackgroundColor) else itemView.colorOf(
                getChatAreaTheme().outcomingFileIconBackgroundColor
            )
        val iconColor =
            if (isIncoming) itemView.colorOf(getChatAreaTheme().incomingFileTextColor) else itemView.colorOf(
                getChatAreaTheme().outcomingFileTextColor
            )

        fileIconText.setBackgroundColor(bgColor)
        fileIconText.setTextColor(iconColor)
        fileNameText.setTextColor(textColor)
        fileSizeText.setTextColor(textColor)

        // The fallbacks always overwrite all three texts, so a recycled view never keeps an
        // earlier file's details. A message without an attachment shows "?", "N/A" and "0B".
        fileIconText.text = attachment?.extension ?: "?"
        fileNameText.text = attachment?.name ?: "N/A"
        fileSizeText.text = attachment?.sizeFormatted ?: "0B"
    }

    override fun onContentClick(message: ChatMessage?) {
        // Either value may be null when the message or its attachment is null, and both are passed
        // to the listener as they are.
        val url = message?.mediaUrl
        val fileName = message?.attachment?.name
        getListener().onFileClick(url, fileName)
    }
}
