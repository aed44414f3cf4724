/*
 * Groups the Android color resource ids used for system alerts: dialog headers, message and button
 * text, dialog and welcome-screen backgrounds, and toasts. A theme is made only through Builder,
 * either directly or through the companion build block. Builder starts from library defaults,
 * chained setters override single values, and build copies them into this immutable, Serializable
 * theme.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import com.synevik.library.R
import java.io.Serializable

/**
 * Every field holds a resource id rather than a resolved color. This constructor is private and is
 * reached only through the private Builder constructor below.
 */
class HCSystemAlertsTheme private constructor(
    @ColorRes
    val headerColor: Int,
    @ColorRes
    val warningDialogsHeaderColor: Int,
    @ColorRes
    val messageTextColor: Int,
    @ColorRes
    val acceptButtonTextColor: Int,
    @ColorRes
    val cancelButtonTextColor: Int,
    @ColorRes
    val backgroundColor: Int,
    @ColorRes
    val welcomeScreenBackgroundColor: Int,
    @ColorRes
    val welcomeScreenTextColor: Int,
    @ColorRes
    val toastsBackgroundColor: Int,
    @ColorRes
    val toastsTextColor: Int?
) : Serializable {

    /**
     * Each property has a private setter, so only the set methods change it. The setters do not
     * validate the id and return this so calls can be chained.
     */
    class Builder {

        @ColorRes
        var dialogsHeaderColor: Int = R.color.hc_color_group_chat_text_me_link
            private set
        @ColorRes
        var warningDialogsHeaderColor: Int = R.color.hc_color_group_chat_text_me_link
            private set
        @ColorRes
        var messageTextColor: Int = R.color.hc_color_white
            private set
        @ColorRes
        var dialogAcceptButtonTextColor: Int = R.color.hc_main_dark
            private set
        @ColorRes
        var dialogCancelButtonTextColor: Int = R.color.hc_main_dark
            private set
        /**
         * The default is -1, not a resource; unless it is set, -1 is passed to the theme
         * unchanged.
         */
        @ColorRes
        var toastsBackgroundColor: Int = -1
            private set
        /**
         * It stays null in the built theme unless setToastsTextColor is called.
         */
        @ColorRes
        var toastsTextColor: Int? = null
            private set

        @ColorRes
        var backgroundColor: Int = android.R.color.white
            private set
        @ColorRes
        var welcomeScreenBackgroundColor: Int = android.R.color.white
            private set
        @ColorRes
        var welcomeScreenTextColor: Int = R.color.hc_color_chats_text
            private set

        fun setDialogsHeaderColor(@ColorRes color: Int): Builder {
            this.dialogsHeaderColor = color
            return this
        }

        fun setWarningDialogsHeaderColor(@ColorRes color: Int): Builder {
            this.warningDialogsHeaderColor = color
            return this
        }

        fun setDialogMessageTextColor(@ColorRes color: Int): Builder {
            this.messageTextColor = color
            return this
        }

        fun setDialogAcceptButtonTextColor(@ColorRes color: Int): Builder {
            this.dialogAcceptButtonTextColor = color
            return this
        }

        fun setDialogCancelButtonTextColor(@ColorRes color: Int): Builder {
            this.dialogCancelButtonTextColor = color
            return this
        }

        fun setToastsBackgroundColor(@ColorRes color: Int): Builder {
            this.toastsBackgroundColor = color
            return this
        }

        fun setToastsTextColor(@ColorRes color: Int): Builder {
            this.toastsTextColor = color
            return this
        }

        /**
         * Despite the "Dialog" name, this writes backgroundColor, which the theme exposes as
         * backgroundColor.
         */
        fun setDialogBackgroundColor(@ColorRes color: Int): Builder {
            this.backgroundColor = color
            return this
        }

        /**
         * Writes welcomeScreenBackgroundColor, and the next setter writes welcomeScreenTextColor,
         * so the setter names differ from the property names.
         */
        fun setWelcomeMessageBackgroundColor(@ColorRes color: Int): Builder {
            this.welcomeScreenBackgroundColor = color
            return this
        }

        fun setWelcomeMessageTextColor(@ColorRes color: Int): Builder {
            this.welcomeScreenTextColor = color
            return this
        }

        /** Unused after design changes */
        @Deprecated(message = "Unused after design changes", replaceWith = ReplaceWith(""))
        fun setDialogAcceptButtonDrawableRes(drawable: Any?) = this

        /** Unused after design changes */
        @Deprecated(message = "Unused after design changes", replaceWith = ReplaceWith(""))
        fun setDialogCancelButtonDrawableRes(drawable: Any?) = this

        /**
         * Like the two setters above, this ignores its argument and returns the builder, so older
         * call chains still compile; the replacement hint points to setToastsBackgroundColor.
         */
        @Deprecated(
            message = "Unused after design changes",
            replaceWith = ReplaceWith("setToastsBackgroundColor(color)")
        )
        fun setToastsBackgroundDrawableRes(drawable: Any?) = this


        /**
         * The current values are copied as plain Ints, so later setter calls on the same builder
         * do not change a theme already built.
         */
        fun build() = HCSystemAlertsTheme(this)
    }

    /**
     * Maps the builder names onto the theme names, for example dialogsHeaderColor to headerColor
     * and dialogAcceptButtonTextColor to acceptButtonTextColor.
     */
    private constructor(builder: Builder) : this(
        headerColor = builder.dialogsHeaderColor,
        warningDialogsHeaderColor = builder.warningDialogsHeaderColor,
        messageTextColor = builder.messageTextColor,
        acceptButtonTextColor = builder.dialogAcceptButtonTextColor,
        cancelButtonTextColor = builder.dialogCancelButtonTextColor,
        backgroundColor = builder.backgroundColor,
        welcomeScreenBackgroundColor = builder.welcomeScreenBackgroundColor,
        welcomeScreenTextColor = builder.welcomeScreenTextColor,
        toastsBackgroundColor = builder.toastsBackgroundColor,
        toastsTextColor = builder.toastsTextColor
    )

    companion object {
        // For example, build { setToastsTextColor(c) } makes a fresh builder with all defaults,
        // runs the block on it, and returns a theme that differs from the defaults only in
        // toastsTextColor.
        fun build(block: Builder.() -> Unit): HCSystemAlertsTheme {
            val builder = Builder()
            builder.block()
            return builder.build()
        }
    }
}
