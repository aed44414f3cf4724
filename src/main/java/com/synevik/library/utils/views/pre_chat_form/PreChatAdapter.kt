/*
 * Feeds a RecyclerView with a form laid out as one title row, then one text-field row per distinct
 * key, then one button row. updateItems rebuilds that list and forces a full rebind.
 * getItemViewType exposes each item's type value. onCreateViewHolder and onBindViewHolder map that
 * value back through ItemType.fromValue to choose the layout and holder. The theme goes to every
 * holder, while the listener goes only to field and button holders.
 */
package com.synevik.library.utils.views.pre_chat_form

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.views.pre_chat_form.holders.ButtonViewHolder
import com.synevik.library.utils.views.pre_chat_form.holders.TextFieldViewHolder
import com.synevik.library.utils.views.pre_chat_form.holders.WelcomeViewHolder
import com.synevik.library.utils.views.pre_chat_form.model.PreChatItem
import com.synevik.library.utils.views.pre_chat_form.model.PreChatItem.ItemType

class PreChatAdapter(
    private val listener: AdapterListener,
    private val theme: HCTheme
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<PreChatItem>()

    fun updateItems(data: List<PreChatItem>) {
        // Example: data with keys name, email, name gives TITLE, name, email, BUTTON, with size 4.
        // Empty data still gives TITLE and BUTTON.
        items.clear()
        items.add(PreChatItem(ItemType.TITLE))

        // keep only the first item for each key
        val ids = HashSet<String>()
        val uniqueList = data.filter { ids.add(it.key) }
        items.addAll(uniqueList)

        items.add(PreChatItem(ItemType.BUTTON))
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on onCreateViewHolder having built the matching holder type for the same
        // view type value.
        when (ItemType.fromValue(holder.itemViewType)) {
            ItemType.TITLE -> (holder as WelcomeViewHolder).bind()
            ItemType.ITEM -> (holder as TextFieldViewHolder).bind(
                items[position],
                position == itemCount - 2,
                listener
            )
            ItemType.BUTTON -> (holder as ButtonViewHolder).bind(listener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (ItemType.fromValue(viewType)) {
            ItemType.TITLE -> {
                val view = inflater.inflate(
                    R.layout.layout_hc_pre_chat_welcome_message,
                    parent,
                    false
                )
                WelcomeViewHolder(view, theme)
            }
            ItemType.ITEM -> {
                val view = inflater.inflate(
                    R.layout.layout_hc_pre_chat_item,
                    parent,
                    false
                )
                TextFieldViewHolder(view, theme)
            }
            ItemType.BUTTON -> {
                val view = inflater.inflate(
                    R.layout.layout_hc_pre_chat_button,
                    parent,
                    false
                )
                ButtonViewHolder(view, theme)
            }
        }
    }

    interface AdapterListener {
        fun onSubmit()
        /**
         * value is nullable and is forwarded as received, so receivers must accept null.
         */
        fun onFieldChanged(key: String, value: String?)
    }
}
