package com.synevik.library.chat.message

import com.synevik.library.ui.actionmaps.MessageAction
import com.synevik.library.ui.actionmaps.MessageAction.Type.COPY
import com.synevik.library.ui.actionmaps.MessageAction.Type.DEBUG
import com.synevik.library.ui.actionmaps.MessageAction.Type.OPEN_FILE_PICKER
import com.synevik.library.ui.actionmaps.MessageAction.Type.OPEN_IMAGE_PICKER
import com.synevik.library.ui.actionmaps.MessageAction.Type.OPEN_LINK
import com.synevik.library.ui.actionmaps.MessageAction.Type.SHARE_FILE

// Builds the actions available for a message of the given type, without duplicate action types
internal fun getActionsFor(type: MessageType, debug: Boolean): List<MessageAction> = arrayListOf<MessageAction>().apply {
    // Only the first matching check applies, so a type passing several predicates gets the
    // earliest branch's actions. A type matching none gets none.
    when {
        type.isText() -> add(MessageAction.create(COPY))
        type.isFile() -> {
            add(MessageAction.create(COPY))
            add(MessageAction.create(OPEN_LINK))
            add(MessageAction.create(SHARE_FILE))
        }
        type.isImage() -> {
            add(MessageAction.create(COPY))
            add(MessageAction.create(OPEN_LINK))
            add(MessageAction.create(SHARE_FILE))
        }
        type.isVideo() -> {
            add(MessageAction.create(COPY))
            add(MessageAction.create(OPEN_LINK))
        }
    }

    // Added last, after the type's actions, so it still appears when no branch matched.
    if (debug) add(MessageAction.create(DEBUG))
}.distinctBy(MessageAction::type)

internal fun getPickerActions() = listOf(
    MessageAction.create(OPEN_IMAGE_PICKER),
    MessageAction.create(OPEN_FILE_PICKER),
)
