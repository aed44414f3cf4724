/*
 * Opens the message context menu from a possibly null Context. showMessageMenu picks colors from
 * the HCTheme and the bundled regular font. showMessageMenuWithStyle then feeds those values to
 * MenuModels.MenuBuilder and shows the built menu. A null receiver makes either function do
 * nothing.
 */
package com.synevik.library.dialog

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R
import com.synevik.library.e.actionmaps.MenuModels
import com.synevik.library.core.options.design.HCTheme

internal fun Context?.showMessageMenu(
    menuData: MenuModels.MenuData,
    theme: HCTheme,
    listener: MenuModels.MenuListener
) {
    this?.let {
        showMessageMenuWithStyle(
            menuData = menuData,
            summaryTextColor = theme.messageArea.messageMenuSummaryTextColor,
            textColor = theme.messageArea.messageMenuTextColor,
            iconColor = if (theme.usesCustomMainColor()) {
                theme.mainColor
            } else {
                theme.messageArea.messageMenuIconColor
            },
            menuBackground = theme.messageArea.messageMenuBackgroundColor,
            font = ResourcesCompat.getFont(it, R.font.avenir_regular),
            iconFont = null,
            listener1 = listener,
        )
    }
}

internal fun Context?.showMessageMenuWithStyle(
    menuData: MenuModels.MenuData,
    @ColorRes summaryTextColor: Int,
    @ColorRes textColor: Int,
    @ColorRes iconColor: Int,
    @ColorRes menuBackground: Int,
    font: Typeface?,
    iconFont: Typeface?,
    listener1: MenuModels.MenuListener
) {
    this?.let {
        val builder = MenuModels.MenuBuilder(it)
        builder.setMenuData(menuData)
        builder.setSummaryColor(summaryTextColor)
        builder.setTextColor(textColor)
        builder.setIconColor(iconColor)
        builder.setBackgroundColor(menuBackground)
        builder.setItemTypeface(font)
        builder.setSummaryTypeface(iconFont)
        builder.setListener(listener1)
        // The builder is configured with every setter before build(), and the menu is shown right
        // away.
        builder.build().show()
    }
}
