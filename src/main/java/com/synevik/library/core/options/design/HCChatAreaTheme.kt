/*
 * Holds the resource ids that style a chat area: backgrounds, incoming and outgoing bubbles and
 * links, file, markdown code and block quote colours, the scroll-down button, an optional branding
 * value and an avatar theme. Instances are immutable and are made only through the nested Builder.
 * Its fields start at platform or library defaults and change only through chainable set methods,
 * because their property setters are private. The companion build creates a Builder, runs the
 * caller's block on it, then calls Builder.build, which copies every field into the private
 * constructor.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.synevik.library.R

/**
 * Every parameter is positional and filled only by Builder.build, so adding, removing or
 * reordering one needs the same change there. Most neighbours are plain Int ids of the same type,
 * so a swapped pair would still compile.
 */
class HCChatAreaTheme private constructor(
    @ColorRes val backgroundColor: Int,
    @ColorRes val additionalMessagesBackgroundColor: Int,
    @ColorRes val incomingBubbleColor: Int,
    @ColorRes val outcomingBubbleColor: Int,
    @ColorRes val incomingBubbleTextColor: Int,
    @ColorRes val outcomingBubbleTextColor: Int,
    @ColorRes val incomingBubbleLinkColor: Int,
    @ColorRes val outcomingBubbleLinkColor: Int,
    @ColorRes val systemMessageColor: Int,
    @ColorRes val timeTextColor: Int,
    @ColorRes val progressViewsColor: Int,
    @ColorRes val fabDownBackgroundColor: Int,
    @DrawableRes val fabDownIconRes: Int,
    @ColorRes val fabDownBatchBackgroundColor: Int,
    @ColorRes val fabDownTextColor: Int,
    @ColorRes val incomingFileTextColor: Int,
    @ColorRes val outcomingFileTextColor: Int,
    @ColorRes val incomingFileIconBackgroundColor: Int,
    @ColorRes val outcomingFileIconBackgroundColor: Int,
    @ColorRes val incomingMarkdownCodeBackgroundColor: Int,
    @ColorRes val outcomingMarkdownCodeBackgroundColor: Int,
    @ColorRes val incomingMarkdownCodeTextColor: Int,
    @ColorRes val outcomingMarkdownCodeTextColor: Int,
    @ColorRes val incomingBlockQuoteColor: Int,
    @ColorRes val outcomingBlockQuoteColor: Int,
    @ColorRes val authorNameColor: Int,
    val branding: Branding?,
    val avatarTheme: HCAvatarTheme?
) {
    companion object {
        /**
         * The block runs with the new Builder as receiver, so options are chosen by calling its
         * set methods. For example, build { setIncomingBubbleColor(R.color.hc_main_color) } yields
         * a theme with that one change and every other field at its default.
         */
        fun build(block: Builder.() -> Unit): HCChatAreaTheme = Builder().apply(block).build()
    }

    //region Builder class
    class Builder {
        /**
         * Code outside Builder can read each property below but can change it only through the
         * matching set method. Plain white comes from android.R; the other defaults come from the
         * library's R.
         */
        @ColorRes
        var backgroundColor: Int = android.R.color.white
            private set

        @ColorRes
        var additionalMessagesBackgroundColor: Int = android.R.color.white
            private set

        @ColorRes
        var incomingBubbleColor: Int = R.color.hc_color_chat_bubble_other
            private set

        @ColorRes
        var outcomingBubbleColor: Int = R.color.hc_main_color
            private set

        @ColorRes
        var incomingBubbleTextColor: Int = R.color.hc_color_group_chat_text_other
            private set

        @ColorRes
        var outcomingBubbleTextColor: Int = R.color.hc_color_group_chat_text_me
            private set

        @ColorRes
        var incomingBubbleLinkColor: Int = R.color.hc_main_color
            private set

        @ColorRes
        var outcomingBubbleLinkColor: Int = R.color.hc_color_group_chat_text_me_link
            private set

        @ColorRes
        var systemMessageColor: Int = R.color.hc_color_chats_text_hint
            private set

        @ColorRes
        var timeTextColor: Int = R.color.hc_color_group_chat_text_me_link
            private set

        @ColorRes
        var progressViewsColor: Int = R.color.hc_color_group_chat_text_me_link
            private set

        @ColorRes
        var fabDownBackgroundColor: Int = R.color.hc_main_color
            private set

        @DrawableRes
        var fabDownIconRes: Int = R.drawable.ic_hc_down
            private set

        /**
         * This holds a drawable id, not a colour. build passes it in the
         * fabDownBatchBackgroundColor position, so readers of the theme get this drawable id
         * through that property.
         */
        @DrawableRes
        var fabDownBatchBackgroundRes: Int = R.drawable.hc_bg_batch
            private set

        @ColorRes
        var fabDownTextColor: Int = android.R.color.white
            private set

        @ColorRes
        var incomingFileIconBackgroundColor: Int = R.color.hc_color_group_chat_text_me_link
            private set

        @ColorRes
        var outcomingFileIconBackgroundColor: Int = R.color.hc_color_group_chat_text_me_link
            private set

        @ColorRes
        var incomingFileTextColor: Int = R.color.hc_color_group_chat_text_other
            private set

        /**
         * The default is copied from incomingFileTextColor once, when the Builder is created; the
         * two are not linked. A later setIncomingFileTextColor leaves this at
         * hc_color_group_chat_text_other unless setOutcomingFileTextColor is also called. The copy
         * works because incomingFileTextColor is declared, and so initialised, above this line.
         */
        @ColorRes
        var outcomingFileTextColor: Int = incomingFileTextColor
            private set

        @ColorRes
        var incomingMarkdownCodeBackgroundColor: Int = R.color.hc_color_chats_text_hint
            private set

        /**
         * This is a one-time copy of the incoming default, as with outcomingFileTextColor.
         * Changing the incoming code background does not change this one.
         */
        @ColorRes
        var outcomingMarkdownCodeBackgroundColor: Int = incomingMarkdownCodeBackgroundColor
            private set

        @ColorRes
        var incomingMarkdownCodeTextColor: Int = R.color.hc_color_group_chat_text_other
            private set

        /**
         * This is also a one-time copy. Setting the incoming code text colour alone leaves
         * outgoing code text at hc_color_group_chat_text_other.
         */
        @ColorRes
        var outcomingMarkdownCodeTextColor: Int = incomingMarkdownCodeTextColor
            private set

        @ColorRes
        var incomingBlockQuoteColor: Int = R.color.hc_color_group_chat_text_other
            private set

        @ColorRes
        var outcomingBlockQuoteColor: Int = R.color.hc_color_group_chat_text_other
            private set

        @ColorRes
        var authorNameColor: Int = R.color.hc_color_group_chat_text_other
            private set

        /**
         * Branding stays null unless setBrandingType is called. That method takes a non-null
         * value, so once set, branding cannot be cleared on this Builder.
         */
        var branding: Branding? = null
            private set

        /**
         * A default avatar theme is built for every new Builder. Passing null to setAvatarTheme
         * removes it, so readers of the theme must handle a null avatarTheme.
         */
        var avatarTheme: HCAvatarTheme? = HCAvatarTheme.Builder().build()
            private set

        /**
         * build may be called more than once. Each call makes a new theme from the current values,
         * and later set calls do not alter themes already built, since the constructor stores the
         * values in read-only properties.
         */
        fun build(): HCChatAreaTheme =
            HCChatAreaTheme(
                backgroundColor,
                additionalMessagesBackgroundColor,
                incomingBubbleColor,
                outcomingBubbleColor,
                incomingBubbleTextColor,
                outcomingBubbleTextColor,
                incomingBubbleLinkColor,
                outcomingBubbleLinkColor,
                systemMessageColor,
                timeTextColor,
                progressViewsColor,
                fabDownBackgroundColor,
                fabDownIconRes,
                fabDownBatchBackgroundRes,
                fabDownTextColor,
                incomingFileTextColor,
                outcomingFileTextColor,
                incomingFileIconBackgroundColor,
                outcomingFileIconBackgroundColor,
                incomingMarkdownCodeBackgroundColor,
                outcomingMarkdownCodeBackgroundColor,
                incomingMarkdownCodeTextColor,
                outcomingMarkdownCodeTextColor,
                incomingBlockQuoteColor,
                outcomingBlockQuoteColor,
                authorNameColor,
                branding,
                avatarTheme
            )

        /**
         * Each set method returns the same Builder through apply, so calls chain, as in
         * Builder().setBackgroundColor(a).setTimeTextColor(b).build(). No setter checks its
         * argument, so any Int is stored as given.
         */
        fun setAdditionalMessagesBackgroundColor(@ColorRes additionalMessagesBackgroundColor: Int) =
            apply {
                this.additionalMessagesBackgroundColor = additionalMessagesBackgroundColor
            }

        fun setAuthorNameColor(@ColorRes authorNameColor: Int) =
            apply { this.authorNameColor = authorNameColor }

        fun setAvatarTheme(avatarTheme: HCAvatarTheme?) = apply { this.avatarTheme = avatarTheme }

        fun setBackgroundColor(@ColorRes backgroundColor: Int) =
            apply { this.backgroundColor = backgroundColor }

        /**
         * The method name differs from the property it writes, which is branding.
         */
        fun setBrandingType(branding: Branding) = apply { this.branding = branding }

        fun setFabDownBackgroundColor(@ColorRes fabDownBackgroundColor: Int) =
            apply { this.fabDownBackgroundColor = fabDownBackgroundColor }

        /**
         * This takes a drawable id, which ends up in the theme's fabDownBatchBackgroundColor.
         */
        fun setFabDownBatchBackgroundRes(@DrawableRes resource: Int) =
            apply { this.fabDownBatchBackgroundRes = resource }

        fun setFabDownTextColor(@ColorRes fabDownTextColor: Int) =
            apply { this.fabDownTextColor = fabDownTextColor }

        /**
         * The method name differs from the property it writes, which is fabDownIconRes.
         */
        fun setFabIconRes(@DrawableRes resource: Int) = apply { this.fabDownIconRes = resource }

        fun setIncomingBlockQuoteColor(@ColorRes incomingBlockQuoteColor: Int) =
            apply { this.incomingBlockQuoteColor = incomingBlockQuoteColor }

        fun setIncomingBubbleColor(@ColorRes incomingBubbleColor: Int) =
            apply { this.incomingBubbleColor = incomingBubbleColor }

        fun setIncomingBubbleLinkColor(@ColorRes incomingBubbleLinkColor: Int) =
            apply { this.incomingBubbleLinkColor = incomingBubbleLinkColor }

        fun setIncomingBubbleTextColor(@ColorRes incomingBubbleTextColor: Int) =
            apply { this.incomingBubbleTextColor = incomingBubbleTextColor }

        /**
         * This method and the other Code setters write the MarkdownCode properties. For example,
         * setIncomingCodeBackgroundColor writes incomingMarkdownCodeBackgroundColor.
         */
        fun setIncomingCodeBackgroundColor(@ColorRes incomingMarkdownCodeBackgroundColor: Int) =
            apply { this.incomingMarkdownCodeBackgroundColor = incomingMarkdownCodeBackgroundColor }

        fun setIncomingCodeTextColor(@ColorRes incomingMarkdownCodeTextColor: Int) =
            apply { this.incomingMarkdownCodeTextColor = incomingMarkdownCodeTextColor }

        fun setIncomingFileIconBackgroundColor(@ColorRes incomingFileIconBackgroundColor: Int) =
            apply { this.incomingFileIconBackgroundColor = incomingFileIconBackgroundColor }

        fun setIncomingFileTextColor(@ColorRes incomingFileTextColor: Int) =
            apply { this.incomingFileTextColor = incomingFileTextColor }

        fun setOutcomingBlockQuoteColor(@ColorRes outcomingBlockQuoteColor: Int) =
            apply { this.outcomingBlockQuoteColor = outcomingBlockQuoteColor }

        fun setOutcomingBubbleColor(@ColorRes outcomingBubbleColor: Int) =
            apply { this.outcomingBubbleColor = outcomingBubbleColor }

        fun setOutcomingBubbleLinkColor(@ColorRes outcomingBubbleLinkColor: Int) =
            apply { this.outcomingBubbleLinkColor = outcomingBubbleLinkColor }

        fun setOutcomingBubbleTextColor(@ColorRes outcomingBubbleTextColor: Int) =
            apply { this.outcomingBubbleTextColor = outcomingBubbleTextColor }

        /**
         * This must be called explicitly to differ from the incoming default, since later incoming
         * changes do not carry over.
         */
        fun setOutcomingCodeBackgroundColor(@ColorRes outcomingMarkdownCodeBackgroundColor: Int) =
            apply { this.outcomingMarkdownCodeBackgroundColor = outcomingMarkdownCodeBackgroundColor }

        fun setOutcomingCodeTextColor(@ColorRes outcomingMarkdownCodeTextColor: Int) =
            apply { this.outcomingMarkdownCodeTextColor = outcomingMarkdownCodeTextColor }

        fun setOutcomingFileIconBackgroundColor(@ColorRes outcomingFileIconBackgroundColor: Int) =
            apply { this.outcomingFileIconBackgroundColor = outcomingFileIconBackgroundColor }

        /**
         * This is the only way to change outcomingFileTextColor after the Builder is created.
         */
        fun setOutcomingFileTextColor(@ColorRes outcomingFileTextColor: Int) =
            apply { this.outcomingFileTextColor = outcomingFileTextColor }

        fun setProgressViewsColor(@ColorRes progressViewsColor: Int) =
            apply { this.progressViewsColor = progressViewsColor }

        fun setSystemMessageColor(@ColorRes systemMessageColor: Int) =
            apply { this.systemMessageColor = systemMessageColor }

        fun setTimeTextColor(@ColorRes timeTextColor: Int) =
            apply { this.timeTextColor = timeTextColor }

        /**
         * The argument is ignored and no field changes; the Builder is returned as is, so
         * fabDownBackgroundColor keeps its current value.
         */
        @Deprecated("Unused after design changes", ReplaceWith("setFabDownBackgroundColor(color)"))
        fun setFabDownBackgroundRes(any: Any?) = this
    }
    //endregion

    enum class Branding {
        /**
         * A built theme carries one of these values, or null when setBrandingType was never
         * called.
         */
        LIGHT,
        DARK,
        ;
    }
}
