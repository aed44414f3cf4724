/*
 * Maps a MessageType to a layout resource, either for the content inside a bubble or for the
 * bubble row around it. The boolean resource hc_ltr is read once at construction and decides which
 * side each bubble layout sits on.
 */
package com.synevik.library.chat.layout

import android.content.Context
import androidx.annotation.LayoutRes
import com.synevik.library.R
import com.synevik.library.chat.message.MessageType

class MessageLayoutProvider(context: Context) {
    private val isLtr = context.resources.getBoolean(R.bool.hc_ltr)

    @LayoutRes
    fun layoutForType(type: MessageType): Int {
        // The checks run in order and the first match wins, so a type flagged both loading and
        // text gets the progress layout. A type matching none gets the system layout.
        return when {
            type.isLoading -> R.layout.item_hc_progress
            type.isText -> R.layout.layout_hc_msg_text
            type.isFile -> R.layout.layout_hc_msg_file
            type.isImage -> R.layout.layout_hc_msg_image
            type.isVideo -> R.layout.layout_hc_msg_video
            type.isKnowledgeBase -> R.layout.layout_hc_msg_kb
            else -> R.layout.item_hc_msg_system
        }
    }

    @LayoutRes
    fun layoutForBubble(type: MessageType): Int {
        return when {
            type.isLoading -> R.layout.item_hc_progress
            type.isAgent -> layoutForSide(true)
            type.isCustomer -> layoutForSide(false)
            else -> R.layout.item_hc_msg_system
        }
    }

    // The bubble layouts swap sides when the layout direction is not left-to-right.
    @LayoutRes
    fun layoutForSide(isIncoming: Boolean): Int {
        return if (isIncoming) {
            // For example, when hc_ltr is false an agent message gets item_hc_msg_me and a
            // customer message gets item_hc_msg_othr.
            if (isLtr) R.layout.item_hc_msg_othr else R.layout.item_hc_msg_me
        } else {
            if (isLtr) R.layout.item_hc_msg_me else R.layout.item_hc_msg_othr
        }
    }
}
