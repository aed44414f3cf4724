/*
 * Holds the loading row of the message list. Its only work is done at construction, where it tints
 * the indicator with the theme's progress colour, so it has no bind step.
 */
package com.synevik.library.chat.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.colorOf
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView

internal class ProgressMessageHolder(view: View, chatAreaTheme: HCChatAreaTheme) : RecyclerView.ViewHolder(view) {
    init {
        val progressColor = chatAreaTheme.progressViewsColor
        val indicator = itemView.findViewById<AVLoadingIndicatorView>(R.id.hc_progress_indicator)
        indicator.setIndicatorColor(itemView.colorOf(progressColor))
    }
}
