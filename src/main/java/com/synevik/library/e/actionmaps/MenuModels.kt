/*
 * Builds and shows a bottom sheet action menu. A MenuBuilder gathers a listener, color resources,
 * typefaces and a MenuData, and build copies them into a MenuModels. Its show method inflates the
 * sheet layout, fills an optional markdown summary and one row per MessageAction, and opens an
 * HcBottomSheetDialog. MenuData comes from its own builder, which drops items that repeat an
 * action and falls back to the actions for a MessageType when no items were given. Tapping a row
 * reports it to the listener and closes the sheet, and a companion flag tracks whether a menu
 * dialog is open.
 */
package com.synevik.library.e.actionmaps

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.emoji.widget.EmojiAppCompatTextView
import com.synevik.library.R
import com.synevik.library.chat.message.MessageType
import com.synevik.library.chat.message.getActionsFor
import com.synevik.library.bottomsheet.HcBottomSheetDialog
import com.synevik.library.extensions.colorOf
import com.synevik.library.extensions.hide
import com.synevik.library.extensions.color
import com.synevik.library.extensions.setMarkdown
import com.synevik.library.e.text.MarkdownColors

/**
 * Each show call builds a new dialog and new views, so one instance can be shown more than once.
 */
class MenuModels private constructor(
        private val context: Context?,
        val listener: MenuListener?,
        @ColorRes private val textColor: Int,
        @ColorRes private val summaryColor: Int,
        @ColorRes private val iconColor: Int,
        @ColorRes private val backgroundColor: Int,
        private val itemTypeface: Typeface?,
        private val summaryTypeface: Typeface?,
        private val menuData: MenuData?
) {

    fun show() {
        // Without menu data nothing is inflated, and the error is only logged.
        if (menuData == null) {
            Log.e("BottomMenu", "Can't show bottom menu, 'cause menu data is null")
            return
        }
        inflateMenu(menuData)
    }

    private fun inflateMenu(menu: MenuData) {
        // A null context ends the call silently, with no log.
        val context = context ?: return

        val bottomSheetDialog = HcBottomSheetDialog(context)

        val root = LayoutInflater.from(context).inflate(R.layout.layout_hc_menu_sheet_list, null)
        val menuContainer = root.findViewById<LinearLayout>(R.id.menu_container)
        val menuList = root.findViewById<LinearLayout>(R.id.menu_list)
        val summary = root.findViewById<EmojiAppCompatTextView>(R.id.summary)

        // Null, empty or whitespace-only summaries hide the summary view.
        if (menu.summary.isNullOrBlank()) {
            summary.hide()
        } else {
            summary.typeface = summaryTypeface
            summary.setTextColor(summary.colorOf(summaryColor))
            // The icon color resource is reused for every markdown accent in the summary: links,
            // inline code, the code background and quote bars.
            val colors = MarkdownColors.Builder()
                .setLinkColor(iconColor)
                .setCodeColor(iconColor)
                .setCodeBgColor(iconColor)
                .setQuoteBlockColor(iconColor)
                .build()
            summary.setMarkdown(menu.summary, colors)
        }

        menuContainer.setBackgroundColor(menuContainer.context.color(backgroundColor))
        // Clearing first means the list holds only this menu's rows, added in the order of
        // menuItems.
        menuList.removeAllViews()
        for (item in menu.menuItems) {
            val itemView = createItemView(menuList, item)?.apply {
                // The click reports the item's own position and action, and only then dismisses,
                // so the dialog closes after the listener returns.
                setOnClickListener {
                    listener?.onItemClick(item.position, item.action)
                    bottomSheetDialog.dismiss()
                }
            }
            menuList.addView(itemView)
        }

        bottomSheetDialog.setContentView(root)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // These listeners keep the shared companion flag in step with this dialog. With several
        // menus, the last show or dismiss event from any of them sets the value.
        bottomSheetDialog.setOnShowListener { showing = true }
        bottomSheetDialog.setOnDismissListener { showing = false }

        bottomSheetDialog.show()
    }

    /**
     * Inflates one row with the list's layout params but does not attach it, because inflateMenu
     * adds it. If the icon or title is null, the row keeps whatever the layout shows by default.
     * The icon is tinted with iconColor.
     */
    private fun createItemView(layout: LinearLayout, item: MessageAction): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_hc_bottom_popup_menu, layout, false)
        item.iconRes?.let {
            itemView.findViewById<AppCompatImageView>(R.id.icon).apply {
                setImageResource(it)
                setColorFilter(colorOf(iconColor))
            }
        }
        item.titleRes?.let {
            itemView.findViewById<TextView>(R.id.text).apply {
                typeface = itemTypeface
                setText(it)
                setTextColor(colorOf(textColor))
            }
        }
        return itemView
    }

    /**
     * Collects menu options through chainable setters. Every color is a color resource id, not a
     * resolved color. Unset colors default to the chats text color, with a white background.
     */
    class MenuBuilder(val context: Context?) {
        var listener: MenuListener? = null
            private set
        var itemTypeface: Typeface? = null
            private set
        var summaryTypeface: Typeface? = null
            private set
        var menuData: MenuData? = null
            private set

        @ColorRes
        var iconColor: Int = R.color.hc_color_chats_text
            private set
        @ColorRes
        var textColor: Int = R.color.hc_color_chats_text
            private set
        @ColorRes
        var summaryColor: Int = R.color.hc_color_chats_text
            private set
        @ColorRes
        var backgroundColor: Int = android.R.color.white
            private set

        fun setListener(listener: MenuListener): MenuBuilder {
            this.listener = listener
            return this
        }

        fun setItemTypeface(typeface: Typeface?): MenuBuilder {
            itemTypeface = typeface
            return this
        }

        fun setSummaryTypeface(typeface: Typeface?): MenuBuilder {
            summaryTypeface = typeface
            return this
        }

        fun setMenuData(menu: MenuData): MenuBuilder {
            this.menuData = menu
            return this
        }

        fun setBackgroundColor(@ColorRes color: Int): MenuBuilder {
            this.backgroundColor = color
            return this
        }

        fun setSummaryColor(@ColorRes color: Int): MenuBuilder {
            this.summaryColor = color
            return this
        }

        fun setIconColor(@ColorRes color: Int): MenuBuilder {
            this.iconColor = color
            return this
        }

        fun setTextColor(@ColorRes color: Int): MenuBuilder {
            this.textColor = color
            return this
        }

        /**
         * The menu takes the values held at this moment, so later setter calls do not change a
         * MenuModels that was already built.
         */
        fun build(): MenuModels {
            return MenuModels(this)
        }
    }

    class MenuData private constructor(
            val summary: String?,
            val menuItems: List<MessageAction>
    ) {
        companion object {}

        /**
         * Builds a MenuData. If no items were set, build fills the list from getActionsFor for the
         * chosen menu type.
         */
        class MenuDataBuilder {
            var summary: String? = null
                private set
            val menuItems: MutableList<MessageAction> = mutableListOf()
            private var withDefaults = false
            private var menuType: MessageType = MessageType.NONE

            fun setMenuType(type: MessageType): MenuDataBuilder {
                menuType = type
                return this
            }

            /**
             * Replaces any earlier items. distinctBy keeps the first item for each action, so
             * [COPY, OPEN_LINK, COPY] becomes [COPY, OPEN_LINK].
             */
            fun setMenuItems(menuList: List<MessageAction>): MenuDataBuilder {
                menuItems.apply {
                    clear()
                    addAll(menuList.distinctBy { it.action })
                }
                return this
            }

            fun setSummary(summary: String?): MenuDataBuilder {
                this.summary = summary
                return this
            }

            fun build(): MenuData {
                // Defaults are added to the builder's own list. A second build call therefore
                // finds the list non-empty and adds nothing more.
                if (menuItems.isEmpty()) {
                    menuItems.addAll(getActionsFor(menuType, withDefaults))
                }
                return MenuData(this)
            }
        }

        /**
         * The built data holds the builder's menuItems list itself, not a copy.
         */
        private constructor(builder: MenuDataBuilder) : this(
                builder.summary,
                builder.menuItems
        )
    }

    /**
     * Subclass this to receive a tapped row's position and action.
     */
    abstract class MenuListener {
        abstract fun onItemClick(position: Int, action: MessageAction.Action)
    }

    /**
     * Copies the builder's fields. A missing summary typeface falls back to the item typeface, so
     * calling only setItemTypeface styles both the rows and the summary.
     */
    private constructor(builder: MenuBuilder) : this(
            context = builder.context,
            listener = builder.listener,
            iconColor = builder.iconColor,
            textColor = builder.textColor,
            summaryColor = builder.summaryColor,
            backgroundColor = builder.backgroundColor,
            itemTypeface = builder.itemTypeface,
            summaryTypeface = builder.summaryTypeface ?: builder.itemTypeface,
            menuData = builder.menuData
    )

    companion object {
        // Shared by every MenuModels instance. It is true between a dialog's show and dismiss
        // events and is set by the listeners in inflateMenu.
        var showing: Boolean = false
    }

}
