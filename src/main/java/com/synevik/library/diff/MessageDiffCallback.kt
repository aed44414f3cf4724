/*
 * Compares two ChatListItem lists for DiffUtil. Rows are matched by chatId and their content is
 * judged by equals. When a matched row's content differs, DiffUtil asks getChangePayload and
 * passes the resulting ChangePayload on to the adapter as that update's payload.
 */
package com.synevik.library.diff

import androidx.recyclerview.widget.DiffUtil
import com.synevik.library.chat.list.ChatListItem

class MessageDiffCallback(
    private val oldList: List<ChatListItem>,
    private val newList: List<ChatListItem>
) : DiffUtil.Callback() {

    class ChangePayload(oldItem: ChatListItem, newItem: ChatListItem)

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        /**
         * Two items with the same chatId are treated as one row, even if every other field
         * changed.
         */
        return oldItem.chatId == newItem.chatId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return ChangePayload(oldItem, newItem)
    }

    override fun getNewListSize(): Int = newList.size

    override fun getOldListSize(): Int = oldList.size
}
