package com.synevik.library.core.options

import androidx.annotation.StringRes
import com.synevik.library.utils.views.pre_chat_form.model.PreChatItem

/**
 * The fields asked before a chat starts. Only required fields the user has not filled in yet
 * are shown (see ChatSessionRepository.getPreChatFormFields). A default-built form has no fields.
 */
data class HCPreChatForm(val data: List<PreChatItem>?) {

    private constructor(builder: Builder) : this(builder.items.toList())

    class Builder {
        internal val items = mutableListOf<PreChatItem>()

        fun addTitle() = apply { items.add(PreChatItem(PreChatItem.ItemType.TITLE)) }

        fun addField(hint: String, key: String, required: Boolean, inputType: Int? = 1, validationRegex: String? = null) =
            apply { items.add(PreChatItem(hint, key, required, inputType, validationRegex)) }

        fun addField(@StringRes hint: Int, key: String, required: Boolean, inputType: Int? = 1, validationRegex: String? = null) =
            apply { items.add(PreChatItem(hint, key, required, inputType, validationRegex)) }

        fun addButton() = apply { items.add(PreChatItem(PreChatItem.ItemType.BUTTON)) }

        fun build(): HCPreChatForm = HCPreChatForm(this)
    }
}
