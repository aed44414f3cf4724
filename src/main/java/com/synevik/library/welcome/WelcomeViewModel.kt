/*
 * View model for the welcome screen; it supplies BaseViewModel's options, which WelcomeFragment
 * reads for its theme.
 */
package com.synevik.library.welcome

import android.content.Context
import com.synevik.library.chat.ChatSessionRepository
import com.synevik.library.status.BaseViewModel

internal class WelcomeViewModel(
    context: Context,
    chatSessionRepository: ChatSessionRepository
) : BaseViewModel(context, chatSessionRepository) {

    init {
        chatSessionRepository.getOptions().preChatData
    }
}
