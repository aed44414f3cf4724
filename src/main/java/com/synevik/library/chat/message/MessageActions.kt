/*
 * Builds the action lists a chat message offers: per-type actions from getActionsFor and a fixed
 * pair of picker actions from getPickerActions. getActionsFor fills one list from the message
 * type's flags, appends a debug action on request, then keeps only the first item of each action
 * type.
 */
package com.synevik.library.chat.message

import com.synevik.library.e.actionmaps.MessageAction
import com.synevik.library.e.actionmaps.MessageAction.Action.COPY
import com.synevik.library.e.actionmaps.MessageAction.Action.DEBUG
import com.synevik.library.e.actionmaps.MessageAction.Action.OPEN_FILE_PICKER
import com.synevik.library.e.actionmaps.MessageAction.Action.OPEN_IMAGE_PICKER
import com.synevik.library.e.actionmaps.MessageAction.Action.OPEN_LINK
import com.synevik.library.e.actionmaps.MessageAction.Action.SHARE_FILE

// Builds the actions available for a message of the given type, without duplicate action types
internal fun getActionsFor(type: MessageType, debug: Boolean): List<MessageAction> = arrayListOf<MessageAction>().apply {
    // Only the first true flag adds items, so a type that is both text and file gets just COPY.
    when {
        type.isText -> add(MessageAction.createItem(COPY))
        type.isFile -> {
            add(MessageAction.createItem(COPY))
            add(MessageAction.createItem(OPEN_LINK))
            add(MessageAction.createItem(SHARE_FILE))
        }
        type.isImage -> {
            add(MessageAction.createItem(COPY))
            add(MessageAction.createItem(OPEN_LINK))
            add(MessageAction.createItem(SHARE_FILE))
        }
        // Unlike files and images, videos get no SHARE_FILE.
        type.isVideo -> {
            add(MessageAction.createItem(COPY))
            add(MessageAction.createItem(OPEN_LINK))
        }
    }

    // DEBUG goes last; if no flag matched, the result is just DEBUG, or empty without debug.
    if (debug) add(MessageAction.createItem(DEBUG))
}.distinctBy(MessageAction::action)

internal fun getPickerActions() = listOf(
    MessageAction.createItem(OPEN_IMAGE_PICKER),
    MessageAction.createItem(OPEN_FILE_PICKER),
)
