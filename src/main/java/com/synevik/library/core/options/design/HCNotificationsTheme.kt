/*
 * Holds notification settings: a channel title given as a string or a string resource, a small
 * icon drawable, a message counter flag, a packed accent color and an optional avatar theme. The
 * same pattern applies as in the other themes: a Builder with defaults and chained setters, copied
 * into an immutable object through a private constructor or the companion build { } lambda.
 */
package com.synevik.library.core.options.design

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.synevik.library.R

/**
 * channelTitle and channelTitleRes are stored independently, so a theme can carry both, either or
 * neither.
 */
class HCNotificationsTheme private constructor(
    val channelTitle: String?,
    @StringRes val channelTitleRes: Int?,
    @DrawableRes val smallIcon: Int,
    val messagesCounterEnabled: Boolean,
    @ColorInt val color: Int,
    val avatarTheme: HCAvatarTheme?
) {

    private constructor(builder: Builder) : this(
        channelTitle = builder.channelTitle,
        channelTitleRes = builder.channelTitleRes,
        smallIcon = builder.smallIcon,
        messagesCounterEnabled = builder.messagesCounterEnabled,
        color = builder.color,
        avatarTheme = builder.avatarTheme
    )

    class Builder {

        var channelTitle: String? = null
            private set

        @DrawableRes
        var smallIcon: Int = R.drawable.hc_logo
            private set

        var messagesCounterEnabled: Boolean = true
            private set

        @StringRes
        var channelTitleRes: Int? = null
            private set

        // This is a packed ARGB color int, not a resource id; Color.parseColor runs once for each
        // new Builder.
        @ColorInt
        var color: Int = Color.parseColor("#4c82f8")
            private set

        var avatarTheme: HCAvatarTheme? = null
            private set

        /** Notification channel title */
        fun setChannelTitle(channelName: String) = apply {
            this.channelTitle = channelName
        }

        /** The resource of notification small icon */
        fun setSmallIconRes(@DrawableRes smallIcon: Int) = apply {
            this.smallIcon = smallIcon
        }

        fun setMessagesCounterEnabled(messagesCounterEnabled: Boolean) = apply {
            this.messagesCounterEnabled = messagesCounterEnabled
        }

        fun setChannelTitleRes(@StringRes titleRes: Int) = apply {
            this.channelTitleRes = titleRes
        }


        /**
         * The accent color of the notification
         */
        fun setColor(@ColorInt color: Int) = apply {
            this.color = color
        }

        /**
         * The avatar theme of the notification
         */
        fun setAvatarTheme(avatarTheme: HCAvatarTheme?) = apply {
            // Passing null clears an avatar theme set earlier on this builder.
            this.avatarTheme = avatarTheme
        }

        fun build() = HCNotificationsTheme(this)
    }

    companion object {
        /**
         * Runs block on a new Builder and returns the built theme.
         */
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

}
