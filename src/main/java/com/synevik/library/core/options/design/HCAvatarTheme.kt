/*
 * Holds avatar display settings: whether the customer avatar is shown, and the color resource ids
 * for the placeholder's text and background. Values are set through Builder's chained setters or
 * the companion's lambda `build { }`. The private constructor then copies them from the builder.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import com.synevik.library.R

class HCAvatarTheme private constructor(
    var isCustomerAvatarVisible: Boolean,
    @ColorRes val avatarPlaceholderTextColor: Int?,
    @ColorRes val avatarPlaceholderBackgroundColor: Int?
) {

    private constructor(builder: Builder) : this(
        isCustomerAvatarVisible = builder.isCustomerAvatarVisible,
        avatarPlaceholderTextColor = builder.avatarPlaceholderTextColor,
        avatarPlaceholderBackgroundColor = builder.avatarPlaceholderBackgroundColor
    )

    class Builder {
        // This is a val with no setter, so every built theme starts with the avatar hidden. Only
        // the instance's var property can change it afterwards.
        val isCustomerAvatarVisible: Boolean = false

        @ColorRes
        var avatarPlaceholderTextColor: Int = R.color.hc_color_group_chat_text_me_link
            private set

        @ColorRes
        var avatarPlaceholderBackgroundColor: Int = R.color.hc_color_chat_bubble_me
            private set

        fun setPlaceholderTextColor(@ColorRes textColor: Int): Builder {
            this.avatarPlaceholderTextColor = textColor
            return this
        }

        fun setPlaceholderBackgroundColor(@ColorRes backgroundColor: Int): Builder {
            this.avatarPlaceholderBackgroundColor = backgroundColor
            return this
        }

        // Reads the builder's fields at call time, so setters called later do not affect an
        // already built theme.
        fun build(): HCAvatarTheme = HCAvatarTheme(this)
    }

    companion object {
        /**
         * Applies the lambda to a new Builder and builds it, e.g. `build {
         * setPlaceholderTextColor(c) }`.
         */
        fun build(block: Builder.() -> Unit): HCAvatarTheme = Builder().apply(block).build()
    }
}
