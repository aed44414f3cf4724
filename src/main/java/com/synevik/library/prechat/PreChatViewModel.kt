/*
 * Exposes the pre-chat form items, read once from the repository's options when the view model is
 * created, alongside BaseViewModel's shared state.
 */
package com.synevik.library.prechat

import android.content.Context
import com.synevik.library.chat.ChatSessionRepository
import com.synevik.library.status.BaseViewModel
import com.synevik.library.utils.views.pre_chat_form.model.PreChatItem

internal class PreChatViewModel(
    context: Context,
    chatSessionRepository: ChatSessionRepository
) : BaseViewModel(context, chatSessionRepository) {

    val preChatItems: List<PreChatItem> = chatSessionRepository.getOptions().preChatData
}
