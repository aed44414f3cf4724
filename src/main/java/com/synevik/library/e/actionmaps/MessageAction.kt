/*
 * Describes one menu row as an icon drawable, a title string and the Action it reports when
 * tapped. The companion's createItem maps every Action value to a private factory. Each factory
 * returns a new instance with that action's preset icon and title, so callers get a separate
 * object on every call.
 */
package com.synevik.library.e.actionmaps

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.synevik.library.R

/**
 * All three display properties stay publicly writable, so callers can change the icon, title or
 * action after creation. position can be changed only inside this class.
 */
class MessageAction {

    @DrawableRes
    var iconRes: Int? = null
        set(value) {
            field = value
        }

    @StringRes
    var titleRes: Int? = null
        set(value) {
            field = value
        }

    /**
     * A plain MessageAction() reports COPY until action is assigned.
     */
    var action: Action = Action.COPY
        set(value) {
            field = value
        }

    /**
     * The value is -1 until this class assigns one. MenuModels passes it unchanged to its listener
     * when the row is tapped.
     */
    var position: Int = -1
        private set

    enum class Action {
        COPY, OPEN_LINK, OPEN_PREVIEW_IMAGE, OPEN_FILE_PICKER, OPEN_IMAGE_PICKER, DOWNLOAD_FILE, SHARE_FILE, DEBUG
    }

    companion object {

        fun createItem(action: Action): MessageAction {
            // This when is an expression over the enum, so a new Action value will not compile
            // until it gets a branch here.
            return when (action) {
                Action.COPY -> createCopyItem(action)
                Action.OPEN_LINK -> createLinkItem(action)
                Action.OPEN_PREVIEW_IMAGE -> createPreviewItem(action)
                Action.OPEN_FILE_PICKER -> createFileItem(action)
                Action.OPEN_IMAGE_PICKER -> createImageItem(action)
                Action.DOWNLOAD_FILE -> createDownloadItem(action)
                Action.SHARE_FILE -> createShareItem(action)
                Action.DEBUG -> createDebugItem(action)
            }
        }

        /**
         * Every factory below follows the same pattern. It sets the row's drawable and string
         * resources and stores the given action, which matches the branch that called it.
         */
        private fun createCopyItem(action: Action): MessageAction {
            return MessageAction().apply {
                iconRes = R.drawable.hc_ic_content_copy
                titleRes = R.string.hc_menu_copy
                this.action = action
            }
        }

        private fun createLinkItem(action: Action): MessageAction {
            return MessageAction().apply {
                iconRes = R.drawable.hc_ic_open_in_browser
                titleRes = R.string.hc_menu_open
                this.action = action
            }
        }

        private fun createPreviewItem(action: Action): MessageAction {
            return MessageAction().apply {
                iconRes = R.drawable.hc_ic_view_image
                titleRes = R.string.hc_menu_view_image
                this.action = action
            }
        }

        private fun createImageItem(action: Action): MessageAction {
            return MessageAction().apply {
                iconRes = R.drawable.ic_hc_image
                titleRes = R.string.hc_menu_item_photo
                this.action = action
            }
        }

        private fun createFileItem(action: Action): MessageAction {
            return MessageAction().apply {
                iconRes = R.drawable.ic_hc_attach_file
                titleRes = R.string.hc_menu_item_file
                this.action = action
            }
        }

        private fun createDownloadItem(action: Action): MessageAction {
            return MessageAction().apply {
                iconRes = R.drawable.ic_hc_file_download
                titleRes = R.string.hc_download
                this.action = action
            }
        }

        private fun createShareItem(action: Action): MessageAction {
            return MessageAction().apply {
                iconRes = R.drawable.ic_hc_share
                titleRes = R.string.hc_share
                this.action = action
            }
        }

        private fun createDebugItem(action: Action): MessageAction {
            return MessageAction().apply {
                iconRes = R.drawable.ic_hc_bug_report
                titleRes = R.string.hc_debug
                this.action = action
            }
        }

    }

}
