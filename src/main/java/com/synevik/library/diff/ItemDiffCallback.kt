/*
 * Compares two ChatMessage lists for DiffUtil. A row counts as the same message when isSameMessage
 * holds, and as unchanged when equals holds, so message identity and content are judged
 * separately.
 */
package com.synevik.library.diff

import androidx.recyclerview.widget.DiffUtil
import com.synevik.library.chat.message.ChatMessage

class ItemDiffCallback(
    private val oldList: List<ChatMessage>,
    private val newList: List<ChatMessage>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // DiffUtil asks this before areContentsTheSame. Returning false here turns an edit into a
        // remove plus an insert.
        return oldItem.isSameMessage(newItem)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun getNewListSize(): Int = newList.size

    override fun getOldListSize(): Int = oldList.size
}
