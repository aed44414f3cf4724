/*
 * Shows a chat message that carries a link, with the link underlined and a video preview card
 * below it. bind lets the base class set up the shared parts first. It then uses video info
 * already stored on the message, or asks the listener to load a preview and stores the result back
 * on the message, so a later bind reuses it. showPreview either fills in the title and image, or,
 * for a "Not found" title, draws a plain placeholder bitmap sized to the message width and hides
 * the title. A content click forwards the stored video info to the listener.
 */
package com.synevik.library.chat.holder

import android.graphics.Bitmap
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.chat.message.ChatMessage
import com.synevik.library.chat.message.MessageGroupPosition
import com.synevik.library.chat.messages.MessagesListener
import com.synevik.library.chat.message.base.BaseMessageViewHolder
import com.synevik.library.extensions.asBitmap
import com.synevik.library.extensions.colorOf
import com.synevik.library.extensions.getPx
import com.synevik.library.extensions.hide
import com.synevik.library.extensions.loadPreview
import com.synevik.library.extensions.scaleValue
import com.synevik.library.extensions.show
import com.synevik.library.transform.ImageTransform
import com.synevik.library.core.options.design.HCChatAreaTheme

internal class UrlPreviewViewHolder(
    view: View,
    chatAreaTheme: HCChatAreaTheme,
    listener: MessagesListener
) : BaseMessageViewHolder(view, chatAreaTheme, listener), ImageTransform {

    private val siteNameView: TextView = view.findViewById(R.id.hc_text_url_preview_site_name)
    private val previewImage: AppCompatImageView = view.findViewById(R.id.hc_image)
    private val titleView: TextView = view.findViewById(R.id.hc_text_url_preview_title)
    private val titleContainer: View = view.findViewById(R.id.hc_title_container)
    private val videoDataView: View = view.findViewById(R.id.hc_video_data)

    /**
     * super.bind must run first, because getMessage, isOwnMessage and isSameAuthor below return
     * the values it stores.
     */
    override fun bind(message: ChatMessage, showDate: Boolean, position: MessageGroupPosition) {
        super.bind(message, showDate, position)
        val url = message.originalText
        val videoInfo = getMessage()?.videoInfo
        // A null originalText leaves the site name view with null text and no span.
        siteNameView.text = url?.let {
            SpannableString(it).apply {
                // The span covers the whole link, from index 0 to its length, with no span flags.
                setSpan(UnderlineSpan(), 0, it.length, 0)
            }
        }
        when {
            // Stored video info takes priority, so a message whose preview was loaded before is
            // shown without a new request.
            videoInfo != null -> showPreview(videoInfo.thumbnailUrl, videoInfo.title)
            url != null -> {
                // The card stays hidden until the load returns, so a recycled holder does not show
                // the previous message's preview.
                videoDataView.hide()
                // The preview is kept on the message that asked for it, and shown only while this
                // holder still shows that message.
                getListener().loadVideoPreview(url) { preview ->
                    message.videoInfo = ChatMessage.VideoInfo(
                        preview.url,
                        preview.thumbnailUrl,
                        preview.videoTitle,
                        preview.videoHosting,
                        preview.linkToPlay
                    )
                    if (getMessage() === message) showPreview(preview.thumbnailUrl, preview.videoTitle)
                }
            }
            else -> videoDataView.hide()
        }
        // Colors are set on every bind because holders are reused for messages from both sides.
        updateTextColors()
    }

    override fun onContentClick(message: ChatMessage?) {
        getMessage()?.videoInfo?.let { videoInfo ->
            getListener().onVideoClick(
                videoInfo.videoUrl,
                videoInfo.thumbnailUrl,
                videoInfo.title,
                videoInfo.hostName,
                videoInfo.linkToPlay
            )
        }
    }

    /**
     * Link and title colors follow the same three cases. An own message whose isSameAuthor is
     * false uses the incoming theme colors, and an own message whose isSameAuthor is true uses the
     * fixed hc_main_dark for both. Any other message uses the outcoming colors.
     */
    private fun updateTextColors() {
        val linkColorId = when {
            isOwnMessage() && !isSameAuthor() -> getChatAreaTheme().incomingBubbleLinkColor
            isOwnMessage() && isSameAuthor() -> R.color.hc_main_dark
            else -> getChatAreaTheme().outcomingBubbleLinkColor
        }

        val textColorId = when {
            isOwnMessage() && !isSameAuthor() -> getChatAreaTheme().incomingBubbleTextColor
            isOwnMessage() && isSameAuthor() -> R.color.hc_main_dark
            else -> getChatAreaTheme().outcomingBubbleTextColor
        }

        siteNameView.setTextColor(itemView.colorOf(linkColorId))
        titleView.setTextColor(itemView.colorOf(textColorId))
    }

    private fun showPreview(url: String?, title: String?) {
        // The title is compared to the exact string, so any other title, null included, takes the
        // normal branch.
        if (title == "Not found") {
            val backgroundColor: Int = itemView.colorOf(R.color.hc_color_not_found_other)
            val textColor: Int = itemView.colorOf(android.R.color.black)
            val previewWidth: Int = itemView.context.getPx(R.dimen.hc_max_preview_elements_wight)

            val originalBitmap: Bitmap = "".asBitmap(
                backgroundColor = backgroundColor,
                color = textColor,
                width = previewWidth,
                height = itemView.context.getPx(R.dimen.hc_video_preview_height),
            )

            previewImage.setImageBitmap(originalBitmap)
            val layoutParams = previewImage.layoutParams
            val maxWidth = previewImage.context.getPx(R.dimen.hc_max_message_elements_wight)

            // The image view takes scaleValue's result as its height and maxWidth as its width,
            // fitting the placeholder bitmap to the message width.
            val scaledHeight = scaleValue(
                originalBitmap.width.toFloat(),
                originalBitmap.height.toFloat(),
                maxWidth
            )

            layoutParams.height = scaledHeight
            layoutParams.width = maxWidth

            titleContainer.hide()
        } else {
            titleView.text = title
            titleContainer.show()
            previewImage.loadPreview(url)
        }
        // The preview card is shown in both branches, after its content is set.
        videoDataView.show()
    }
}
