/*
 * Binds one input row of the pre-chat form: it resolves the hint, sets the input type, IME action
 * and theme colors on the field, shows or hides the required marker, and attaches a text watcher
 * that reports each edit to the adapter listener by item key. Holders are recycled, so each bind
 * detaches the previous watcher before adding a new one. The watcher field is the state that
 * carries over between binds.
 */
package com.synevik.library.utils.views.pre_chat_form.holders

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.extensions.colorOf
import com.synevik.library.extensions.setVisibleOrGone
import com.synevik.library.core.options.design.HCPreChatTheme
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.views.pre_chat_form.PreChatAdapter.AdapterListener
import com.synevik.library.utils.views.pre_chat_form.model.PreChatItem

internal class TextFieldViewHolder(itemView: View, private val theme: HCTheme): RecyclerView.ViewHolder(itemView) {

  /**
   * Holds the watcher added by the last bind so that the next bind can remove it. It is null until
   * the first bind.
   */
  private var watcher: TextWatcher? = null

  fun bind(item: PreChatItem, isFocused: Boolean, listener: AdapterListener) {

    itemView.apply {
      val preChatTheme = theme.preChatTheme
      // A string resource hint takes precedence over the plain hint. If neither is set, the hint
      // is null.
      val hintText = when {
        item.hintRes != null -> context.getString(item.hintRes!!)
        else -> item.hint
      }

      findViewById<AppCompatEditText>(R.id.field).apply {
        hint = hintText
        // A null input type falls back to plain text input.
        inputType = item.inputType ?: InputType.TYPE_CLASS_TEXT
        // An item bound as focused gets the Done action, and any other item gets Next.
        imeOptions = when(isFocused) {
          false -> EditorInfo.IME_ACTION_NEXT
          true -> EditorInfo.IME_ACTION_DONE
        }
        setTextColor(itemView.colorOf(preChatTheme.inputFieldTextColor))
        setBackgroundResource(preChatTheme.inputFieldBackgroundDrawableRes)
        setHintTextColor(itemView.colorOf(preChatTheme.inputFieldTextHintColor))
        // Each bind replaces the watcher of the item bound before; every edit reports the item's
        // key with the full current text.
        removeTextChangedListener(watcher)
        watcher = FieldTextWatcher(
            hintText,
            preChatTheme,
            this@TextFieldViewHolder,
            item,
            isFocused,
            listener
        ).also { addTextChangedListener(it) }
      }

      // The marker shows only for required items and is gone otherwise.
      findViewById<AppCompatTextView>(R.id.required_indicator)
          .setVisibleOrGone(item.required)
    }
  }

  // Only the item and the listener are used; the other arguments are captured but unused.
  private class FieldTextWatcher(hint: String?, theme: HCPreChatTheme, holder: TextFieldViewHolder,
      private val item: PreChatItem, isFocused: Boolean, private val listener: AdapterListener): TextWatcher {

    /**
     * Sends the whole current text after every change. A null editable is reported as null.
     */
    override fun afterTextChanged(editable: Editable?) {
      listener.onFieldChanged(item.key, editable?.toString())
    }

    override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
  }
}
