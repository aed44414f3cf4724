package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import com.synevik.library.R

/**
 * The chat's whole look: the main colour plus one theme per screen area. It is stored as JSON
 * inside HCOptions, so it holds only plain values. Instances come from [Builder].
 */
class HCTheme private constructor(builder: Builder) {

    enum class Type { DEFAULT }

    val type: Type = builder.type

    @ColorRes
    val mainColor: Int = builder.mainColor

    val shouldPaintIconsAutomatically: Boolean = builder.shouldPaintIconsAutomatically

    val chatArea: HCChatAreaTheme = builder.chatArea
    val messageArea: HCMessageAreaTheme = builder.messageArea
    val toolbarArea: HCToolbarAreaTheme = builder.toolbarArea
    val systemAlerts: HCSystemAlertsTheme = builder.systemAlerts
    val preChatTheme: HCPreChatTheme = builder.preChatTheme
    val notifications: HCNotificationsTheme = builder.notifications

    /**
     * True when the main colour was changed from the library's own one, e.g. to the host app's
     * brand colour; icons and buttons are then tinted with it.
     */
    fun usesCustomMainColor(): Boolean = mainColor != R.color.hc_main_color

    class Builder(val type: Type) {
        @ColorRes
        var mainColor: Int = R.color.hc_main_color
            private set
        var shouldPaintIconsAutomatically: Boolean = false
            private set
        var chatArea: HCChatAreaTheme = HCChatAreaTheme.Builder().build()
            private set
        var messageArea: HCMessageAreaTheme = HCMessageAreaTheme.Builder().build()
            private set
        var toolbarArea: HCToolbarAreaTheme = HCToolbarAreaTheme.Builder().build()
            private set
        var systemAlerts: HCSystemAlertsTheme = HCSystemAlertsTheme.Builder().build()
            private set
        var preChatTheme: HCPreChatTheme = HCPreChatTheme.Builder().build()
            private set
        var notifications: HCNotificationsTheme = HCNotificationsTheme.Builder().build()
            private set

        fun setMainColor(@ColorRes color: Int) = apply { mainColor = color }
        fun setShouldPaintIconsAutomatically(value: Boolean) = apply { shouldPaintIconsAutomatically = value }
        fun setChatArea(theme: HCChatAreaTheme) = apply { chatArea = theme }
        fun setMessageArea(theme: HCMessageAreaTheme) = apply { messageArea = theme }
        fun setToolbarArea(theme: HCToolbarAreaTheme) = apply { toolbarArea = theme }
        fun setSystemAlerts(theme: HCSystemAlertsTheme) = apply { systemAlerts = theme }
        fun setPreChatTheme(theme: HCPreChatTheme) = apply { preChatTheme = theme }
        fun setNotifications(theme: HCNotificationsTheme) = apply { notifications = theme }

        fun build(): HCTheme = HCTheme(this)
    }
}
