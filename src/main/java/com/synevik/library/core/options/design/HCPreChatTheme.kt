package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.synevik.library.R

/**
 * As a data class, its primary constructor is public, so it can be created without the Builder and
 * without its defaults. equals, hashCode and copy cover all seven fields.
 */
data class HCPreChatTheme(
    @ColorRes val backgroundColor: Int?,
    @DrawableRes val buttonContinueBackgroundSelector: Int,
    @ColorRes val inputFieldTextColor: Int,
    @DrawableRes val inputFieldBackgroundDrawableRes: Int,
    @ColorRes val inputFieldTextHintColor: Int,
    @ColorRes val messageBackgroundColor: Int,
    @ColorRes val messageTextColor: Int,
) {

    /**
     * Maps buttonBackgroundSelector to buttonContinueBackgroundSelector. backgroundColor is never
     * null on this path, since the Builder field is non-null and defaults to white.
     */
    private constructor(builder: Builder) : this(
        backgroundColor = builder.backgroundColor,
        buttonContinueBackgroundSelector = builder.buttonBackgroundSelector,
        inputFieldTextColor = builder.inputFieldTextColor,
        inputFieldBackgroundDrawableRes = builder.inputFieldBackgroundDrawableRes,
        inputFieldTextHintColor = builder.inputFieldTextHintColor,
        messageBackgroundColor = builder.messageBackgroundColor,
        messageTextColor = builder.messageTextColor
    )

    /**
     * Shares its resource defaults with HCMessageAreaTheme.Builder: the same send selector, field
     * drawable, text colors and white backgrounds.
     */
    class Builder {
        @ColorRes
        var backgroundColor: Int = android.R.color.white
            private set

        @DrawableRes
        var buttonBackgroundSelector: Int = R.drawable.selector_btn_send
            private set

        @ColorRes
        var inputFieldTextColor: Int = R.color.hc_color_chats_text
            private set

        @DrawableRes
        var inputFieldBackgroundDrawableRes: Int = R.drawable.item_chat_field
            private set

        @ColorRes
        var inputFieldTextHintColor: Int = R.color.hc_color_chats_text
            private set

        @ColorRes
        var messageBackgroundColor: Int = android.R.color.white
            private set

        @ColorRes
        var messageTextColor: Int = R.color.hc_color_chats_text
            private set

        /**
         * The background color of the PreChat Form
         */
        fun setBackgroundColor(@ColorRes backgroundColor: Int) = apply {
            this.backgroundColor = backgroundColor
        }

        /**
         * The "Continue" button background selector
         * @default R.drawable.selector_btn_send
         */
        fun setButtonContinueBackgroundSelector(@DrawableRes selector: Int) = apply {
            this.buttonBackgroundSelector = selector
        }

        /**
         * The background drawable of the EditText with user input in PreChat Form
         * @default R.drawable.item_chat_field
         */
        fun setInputFieldBackgroundDrawableRes(
            @DrawableRes inputFieldBackgroundDrawableRes: Int
        ) = apply {
            this.inputFieldBackgroundDrawableRes = inputFieldBackgroundDrawableRes
        }

        /** The text color of the EditText with user input in PreChat Form */
        fun setInputFieldTextColor(@ColorRes inputFieldTextColor: Int) = apply {
            this.inputFieldTextColor = inputFieldTextColor
        }

        /** The text hint color of the EditText with user input in PreChat Form */
        fun setInputFieldTextHintColor(@ColorRes inputFieldTextHintColor: Int) = apply {
            this.inputFieldTextHintColor = inputFieldTextHintColor
        }

        /**
         * The background color of the message in the PreChat Form
         */
        fun setMessageBackgroundColor(@ColorRes messageBackgroundColor: Int) = apply {
            this.messageBackgroundColor = messageBackgroundColor
        }

        /**
         * The text color of the message in the PreChat Form
         */
        fun setMessageTextColor(@ColorRes messageTextColor: Int) = apply {
            this.messageTextColor = messageTextColor
        }

        fun build() = HCPreChatTheme(this)
    }

    companion object {
        /**
         * Each call starts from a fresh Builder, so fields the block does not set keep their
         * defaults.
         */
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

}
