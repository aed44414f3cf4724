/*
 * Shows one system line, such as a date separator, in the message list. bindDate sets the font and
 * builds the text with buildSystemMessage. It passes the message, the order id of the listener's
 * last message, and the agent the listener returns for this message's order id, then tints the
 * text with the theme's system colour.
 */
package com.synevik.library.chat.holder

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.chat.message.ChatMessage
import com.synevik.library.chat.messages.MessagesListener
import com.synevik.library.chat.text.buildSystemMessage
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.colorOf

internal class DateMessageHolder(
    view: View,
    private val theme: HCChatAreaTheme,
    private val listener: MessagesListener
) : RecyclerView.ViewHolder(view) {

    private val dateText: TextView = view.findViewById(R.id.hc_date_text)

    fun bindDate(message: ChatMessage) {
        dateText.typeface = ResourcesCompat.getFont(itemView.context, R.font.avenir_regular)
        dateText.text = buildSystemMessage(
            itemView.context,
            message,
            listener.getLastMessage()?.orderId(),
            listener.getAgentById(message.orderId)
        )
        applySystemColor()
    }

    private fun applySystemColor() {
        val systemColor = theme.systemMessageColor
        dateText.setTextColor(itemView.colorOf(systemColor))
    }
}
