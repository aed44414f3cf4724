/*
 * Styles the pre-chat form's continue button from the theme and sends its clicks to the adapter
 * listener's submit callback.
 */
package com.synevik.library.utils.views.pre_chat_form.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.extensions.tintDrawable
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.views.pre_chat_form.PreChatAdapter.AdapterListener

internal class ButtonViewHolder(itemView: View, private val theme: HCTheme): RecyclerView.ViewHolder(itemView) {

  fun bind(listener: AdapterListener) {
    itemView.apply {
      if (theme.usesCustomMainColor()) {
        // With a custom main color, the drawable the background currently shows is tinted in place
        // rather than replaced by the selector resource.
        background.current.tintDrawable(context, theme.mainColor)
      } else {
        setBackgroundResource(theme.preChatTheme.buttonContinueBackgroundSelector)
      }

      setOnClickListener {
        listener.onSubmit()
      }
    }
  }
}
