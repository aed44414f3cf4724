/*
 * Holds the toolbar's colors, icons, visibility and avatar theme, and can only be created through
 * its nested Builder because both constructors are private. Callers either chain Builder setters
 * and call build(), or pass a configuration block to the companion build. build() hands the
 * builder to a private constructor that copies each getter's value into the final properties.
 * Setters called later on the same builder do not change themes already built.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.synevik.library.R

/**
 * Toolbar theme class that provides colors and settings to the toolbar
 */
class HCToolbarAreaTheme private constructor(
    val agentsTextColor: Int,
    val isVisible: Boolean,
    @ColorRes val backgroundColor: Int?,
    @DrawableRes val backButtonDrawableRes: Int,
    @DrawableRes val closeButtonDrawableRes: Int,
    @DrawableRes val statusBarColor: Int?,
    @DrawableRes val outlineColor: Int?,
    val isStatusBarLight: Boolean,
    val avatarTheme: HCAvatarTheme?
) {

    /**
     * Reads the builder through its getters. The builder's background, status bar and outline
     * colors are non-null, so a theme built this way never has them null even though the
     * properties allow it.
     */
    private constructor(builder: Builder): this(
        agentsTextColor = builder.getAgentsTextColor(),
        isVisible = builder.isVisible(),
        backgroundColor = builder.getBackgroundColor(),
        backButtonDrawableRes = builder.getBackButtonDrawableRes(),
        closeButtonDrawableRes = builder.getCloseButtonDrawableRes(),
        statusBarColor = builder.getStatusBarColor(),
        outlineColor = builder.getOutlineColor(),
        isStatusBarLight = builder.isStatusBarLight(),
        avatarTheme = builder.getAvatarTheme()
    )

    /**
     * Mutable holder of settings whose getters exist for the theme's private constructor, since an
     * outer class cannot read a nested class's private fields.
     */
    class Builder {

        // Stores a color resource id, not a resolved color, defaulting to a library resource.
        @ColorRes
        private var agentsTextColor: Int = R.color.hc_color_chats_text

        private var isVisible: Boolean = true

        // Background, status bar and outline colors all default to the platform white resource.
        @ColorRes
        private var backgroundColor: Int = android.R.color.white

        @ColorRes
        private var statusBarColor: Int = android.R.color.white

        @ColorRes
        private var outlineColor: Int = android.R.color.white

        // Back and close icons default to library drawables; the setters replace only the resource
        // id.
        @DrawableRes
        private var backButtonDrawableRes: Int = R.drawable.ic_hc_arrow_back

        @DrawableRes
        private var closeButtonDrawableRes: Int = R.drawable.ic_hc_close

        private var isStatusBarLight: Boolean = true

        // Each Builder creates its own default avatar theme; setAvatarTheme(null) leaves the built
        // theme with a null avatarTheme.
        private var avatarTheme: HCAvatarTheme? = HCAvatarTheme.Builder().build()

        /** Text color of agents */
        @ColorRes
        fun getAgentsTextColor(): Int {
            return agentsTextColor
        }

        /** Background color of Agent in toolbar */
        @ColorRes
        fun getBackgroundColor(): Int {
            return backgroundColor
        }

        /** Visibility of agent in Toolbar */
        fun isVisible(): Boolean {
            return isVisible
        }

        /** Image that used instead of standard back button icon */
        @DrawableRes
        fun getBackButtonDrawableRes(): Int {
            return backButtonDrawableRes
        }

        /** Image that used instead of standard close button icon */
        @DrawableRes
        fun getCloseButtonDrawableRes(): Int {
            return closeButtonDrawableRes
        }

        /** Color of status bar */
        fun getStatusBarColor(): Int {
            return statusBarColor
        }

        /** Is status bar items light */
        fun isStatusBarLight(): Boolean {
            return isStatusBarLight
        }

        /** Spinner and outline around messenger window color */
        fun getOutlineColor(): Int {
            return outlineColor
        }

        /** Theme of avatar */
        fun getAvatarTheme(): HCAvatarTheme? {
            return avatarTheme
        }

        // Every setter returns the same builder so calls chain, e.g.
        // Builder().setVisible(false).setStatusBarLight(false).build().
        fun setAgentsTextColor(@ColorRes agentsTextColor: Int): Builder {
            this.agentsTextColor = agentsTextColor
            return this
        }

        fun setBackgroundColor(@ColorRes backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor
            return this
        }

        fun setVisible(visible: Boolean): Builder {
            this.isVisible = visible
            return this
        }

        fun setBackButtonDrawableRes(@DrawableRes resource: Int): Builder {
            this.backButtonDrawableRes = resource
            return this
        }

        fun setCloseButtonDrawableRes(@DrawableRes resource: Int): Builder {
            this.closeButtonDrawableRes = resource
            return this
        }

        fun setStatusBarColor(@ColorRes statusBarColor: Int): Builder {
            this.statusBarColor = statusBarColor
            return this
        }

        fun setStatusBarLight(value: Boolean): Builder {
            this.isStatusBarLight = value
            return this
        }

        fun setOutlineColor(@ColorRes outlineColor: Int): Builder {
            this.outlineColor = outlineColor
            return this
        }

        fun setAvatarTheme(avatarTheme: HCAvatarTheme?): Builder {
            this.avatarTheme = avatarTheme
            return this
        }

        // Each call makes a new theme from the current values, so one builder can produce several
        // themes.
        fun build(): HCToolbarAreaTheme {
            return HCToolbarAreaTheme(this)
        }
    }

    companion object {

        /**
         * Builds new theme instance by provided [block] init function
         */
        inline fun build(block: Builder.() -> Unit): HCToolbarAreaTheme {
            // Runs block with a fresh Builder as receiver, then builds; e.g. build {
            // setVisible(false) } gives isVisible false with every other default.
            return Builder().apply(block).build()
        }
    }
}
