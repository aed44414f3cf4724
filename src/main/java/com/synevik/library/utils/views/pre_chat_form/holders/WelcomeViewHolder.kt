/*
 * Applies the pre-chat theme's message background color to the welcome card and its message text
 * color to the welcome text. Bind takes no item, so the theme alone decides how every welcome row
 * looks.
 */
package com.synevik.library.utils.views.pre_chat_form.holders

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.extensions.colorOf
import com.synevik.library.core.options.design.HCTheme

internal class WelcomeViewHolder(itemView: View, private val theme: HCTheme): RecyclerView.ViewHolder(itemView) {

  fun bind() {
    itemView.apply {
      val preChatTheme = theme.preChatTheme

      findViewById<CardView>(R.id.welcome_card).apply {
        setCardBackgroundColor(itemView.colorOf(preChatTheme.messageBackgroundColor))
      }

      findViewById<AppCompatTextView>(R.id.welcome_message).apply {
        setTextColor(itemView.colorOf(preChatTheme.messageTextColor))
      }
    }
  }
}
