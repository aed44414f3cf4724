/*
 * Callbacks that each message holder receives from the adapter. Some report taps and long presses
 * on links, emails, phones, images, files and videos, and others look up participants.
 */
package com.synevik.library.chat.messages

import com.galrovan.library.api.models.video.VideoPreviewModel
import com.synevik.library.chat.list.ChatParticipant
import com.synevik.library.chat.message.ChatMessage

interface MessagesListener {

    fun getLastMessage(): ChatParticipant?
    fun onLinkClick(
        url: String?,
        broadcastType: ChatMessage.Broadcast.BroadcastType?,
        broadcastId: Int?
    )

    fun onEmailClick(email: String?, broadcastType: ChatMessage.Broadcast.BroadcastType?, broadcastId: Int?)

    fun onPhoneClick(
        phone: String?,
        broadcastType: ChatMessage.Broadcast.BroadcastType?,
        broadcastId: Int?
    )

    fun onImageClick(authorName: String?, imageUrl: String?, message: ChatMessage)

    fun getCurrentParticipant(): ChatParticipant?

    fun onLongClick(authorName: String?, message: ChatMessage, summary: String? = null)

    fun getAgentById(id: Int?): ChatParticipant?

    fun onFileClick(url: String?, fileName: String?)

    fun onVideoClick(
        videoUrl: String?,
        thumbnailUrl: String?,
        title: String?,
        hostName: String?,
        linkToPlay: String?
    )

    /**
     * Returns at once, and the preview model is delivered later through the callback.
     */
    fun loadVideoPreview(videoUrl: String?, callback: (VideoPreviewModel) -> Unit)
}
