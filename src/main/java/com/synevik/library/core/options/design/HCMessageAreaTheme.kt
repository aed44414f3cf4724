/*
 * Holds Android color and drawable resource ids, plus a button type, for styling a message input
 * area: the send button, attachments icon, input field, message menu and outline. Values are
 * gathered on a mutable Builder whose properties start at library defaults and change only through
 * its chained setters. build() hands the builder to a private constructor that copies every
 * property into an immutable theme. Both constructors are private, so a theme can only be made
 * through Builder.build() or the companion build { } lambda.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.synevik.library.R
import kotlin.DeprecationLevel
import kotlin.ReplaceWith

/**
 * backgroundDrawableRes and buttonIcon are nullable here, while the builder's buttonIcon is not,
 * so through the builder only backgroundDrawableRes can arrive as null.
 */
class HCMessageAreaTheme private constructor(
    val buttonType: ButtonType,
    @ColorRes val buttonTextColor: Int,
    @DrawableRes val backgroundDrawableRes: Int?,
    @ColorRes val backgroundColor: Int,
    @DrawableRes val buttonSendBackgroundSelector: Int,
    @DrawableRes val buttonIcon: Int?,
    @DrawableRes val attachmentsIcon: Int,
    @ColorRes val inputFieldTextColor: Int,
    @DrawableRes val inputFieldBackgroundDrawableRes: Int,
    @ColorRes val inputFieldTextHintColor: Int,
    @ColorRes val messageMenuBackgroundColor: Int,
    @ColorRes val messageMenuTextColor: Int,
    @ColorRes val messageMenuIconColor: Int,
    @ColorRes val messageMenuSummaryTextColor: Int,
    @ColorRes val outlineColor: Int,
) {

    /**
     * Copies the builder's current values once; two names change on the way:
     * buttonBackgroundSelector becomes buttonSendBackgroundSelector and inputOutlineColor becomes
     * outlineColor. Later setter calls on the same builder do not alter a theme already built,
     * since Int values are copied.
     */
    private constructor(builder: Builder) : this(
        buttonType = builder.buttonType,
        buttonTextColor = builder.buttonTextColor,
        backgroundDrawableRes = builder.backgroundDrawableRes,
        backgroundColor = builder.backgroundColor,
        buttonSendBackgroundSelector = builder.buttonBackgroundSelector,
        buttonIcon = builder.buttonIcon,
        attachmentsIcon = builder.attachmentsIcon,
        inputFieldTextColor = builder.inputFieldTextColor,
        inputFieldBackgroundDrawableRes = builder.inputFieldBackgroundDrawableRes,
        inputFieldTextHintColor = builder.inputFieldTextHintColor,
        messageMenuBackgroundColor = builder.messageMenuBackgroundColor,
        messageMenuTextColor = builder.messageMenuTextColor,
        messageMenuIconColor = builder.messageMenuIconColor,
        messageMenuSummaryTextColor = builder.messageMenuSummaryTextColor,
        outlineColor = builder.inputOutlineColor,
    )

    /**
     * The builder defaults to ICON; TEXT is only used when setButtonType is called with it.
     */
    enum class ButtonType {
        TEXT,
        ICON
    }

    class Builder {

        /**
         * Stays 0 unless setButtonTextColorStateList is called; the deprecated setButtonTextColor
         * never changes it.
         */
        @DrawableRes
        var buttonTextColor: Int = 0
            private set

        @ColorRes
        var backgroundColor: Int = android.R.color.white
            private set

        /**
         * Left null unless setBackgroundDrawableRes is called, and then reaches the theme's
         * backgroundDrawableRes as null.
         */
        @DrawableRes
        var backgroundDrawableRes: Int? = null
            private set

        @DrawableRes
        var buttonBackgroundSelector: Int = R.drawable.selector_btn_send
            private set

        @DrawableRes
        var buttonIcon: Int = R.drawable.ic_hc_send
            private set

        @DrawableRes
        var attachmentsIcon: Int = R.drawable.ic_hc_attach_file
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
        var messageMenuBackgroundColor: Int = android.R.color.white
            private set

        @ColorRes
        var messageMenuTextColor: Int = R.color.hc_color_chats_text
            private set

        @ColorRes
        var messageMenuIconColor: Int = R.color.hc_main_color
            private set

        @ColorRes
        var messageMenuSummaryTextColor: Int = R.color.hc_color_chats_text
            private set
        
        @ColorRes 
        var inputOutlineColor: Int = R.color.hc_dialog_divider
            private set

        /**
         * Read by the private constructor as the theme's buttonType; set only through
         * setButtonType.
         */
        var buttonType: ButtonType = ButtonType.ICON
            private set

        /**
         * The attachments button icon
         * @default R.drawable.ic_hc_attach_file
         */
        fun setAttachmentsIcon(@DrawableRes buttonAttachFilesIcon: Int) = apply {
            // Each setter uses apply, so it returns this same builder and calls can be chained,
            // for example
            // Builder().setButtonType(ButtonType.TEXT).setButtonTextColorStateList(id).build().
            this.attachmentsIcon = buttonAttachFilesIcon
        }

        /**
         * The background color of the Input View
         */
        fun setBackgroundColor(@ColorRes backgroundColor: Int) = apply {
            this.backgroundColor = backgroundColor
        }

        /**
         * The background image drawable of the Input View
         */
        fun setBackgroundDrawableRes(@DrawableRes backgroundRes: Int) = apply {
            this.backgroundDrawableRes = backgroundRes
        }

        /**
         * The "Send" button icon
         * @default R.drawable.ic_hc_send
         */
        fun setButtonIcon(@DrawableRes sendButtonIcon: Int) = apply {
            this.buttonIcon = sendButtonIcon
        }

        /**
         * The "Send" button background selector
         * @default R.drawable.selector_btn_send
         */

        fun setButtonSendBackgroundSelector(
            @DrawableRes backgroundButtonSelector: Int
        ) = apply {
            // Stored under buttonBackgroundSelector and copied into the theme's
            // buttonSendBackgroundSelector.
            this.buttonBackgroundSelector = backgroundButtonSelector
        }

        /**
         * The color of the "Send" button text.
         */
        fun setButtonTextColorStateList(@DrawableRes buttonTextColor: Int) = apply {
            // This is the only setter that writes buttonTextColor.
            this.buttonTextColor = buttonTextColor
        }

        /**
         * The "Send" button.
         * @values [HCMessageAreaTheme.ButtonType.TEXT] and [HCMessageAreaTheme.ButtonType.ICON]
         * @default [HCMessageAreaTheme.ButtonType.ICON]
         */
        fun setButtonType(buttonType: ButtonType) = apply { this.buttonType = buttonType }

        /**
         * The background drawable of the Input Field View.
         * @default R.drawable.item_chat_field
         */
        fun setInputFieldBackgroundDrawableRes(
            @DrawableRes inputTextFieldBackgroundDrawableRes: Int
        ) = apply {
            this.inputFieldBackgroundDrawableRes = inputTextFieldBackgroundDrawableRes
        }

        /** The text color of the Input Field View */
        fun setInputFieldTextColor(@ColorRes inputFieldTextColor: Int) = apply {
            this.inputFieldTextColor = inputFieldTextColor
        }

        /**
         * The hint color defaults to the same resource as the input text color, so hint and text
         * share a color until one of them is set.
         */
        fun setInputFieldTextHintColor(@ColorRes inputFieldTextHintColor: Int) = apply {
            this.inputFieldTextHintColor = inputFieldTextHintColor
        }
        
        fun setInputOutlineColor(@ColorRes inputOutlineColor: Int) = apply {
            // Copied into the theme's outlineColor; defaults to R.color.hc_dialog_divider.
            this.inputOutlineColor = inputOutlineColor
        }

        /** The background color of the message menu. */
        fun setMessageMenuBackgroundColor(@ColorRes messageMenuBackgroundColor: Int) = apply {
            this.messageMenuBackgroundColor = messageMenuBackgroundColor
        }

        /** The text color of the message menu. */
        fun setMessageMenuTextColor(@ColorRes messageMenuTextColor: Int) = apply {
            this.messageMenuTextColor = messageMenuTextColor
        }

        /** The icon color of the message menu. */
        fun setMessageMenuIconColor(@ColorRes messageMenuIconColor: Int) = apply {
            this.messageMenuIconColor = messageMenuIconColor
        }

        /** The summary text color of the message menu. */
        fun setMessageMenuSummaryTextColor(@ColorRes messageMenuSummaryTextColor: Int) = apply {
            this.messageMenuSummaryTextColor = messageMenuSummaryTextColor
        }

        @Deprecated(
            message = "Unused after design changes",
            replaceWith = ReplaceWith("setButtonTextColorStateList(resource)"),
            level = DeprecationLevel.WARNING
        )
        /**
         * Returns the builder without touching any field, so the value passed in is discarded and
         * the theme keeps whatever setButtonTextColorStateList stored.
         */
        fun setButtonTextColor(@DrawableRes resource: Int) = this

        /**
         * Can be called repeatedly; each call makes a new theme from the builder's values at that
         * moment.
         */
        fun build() = HCMessageAreaTheme(this)
    }

    companion object {
        /**
         * Creates a fresh Builder for every call, runs block with it as receiver, then builds, for
         * example build { setButtonType(ButtonType.TEXT) } returns a theme with TEXT and all other
         * defaults.
         */
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }
}
