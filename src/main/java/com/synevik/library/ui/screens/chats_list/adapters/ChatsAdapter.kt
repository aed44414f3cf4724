package com.synevik.library.ui.screens.chats_list.adapters

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.content.res.ColorStateList
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.chat.list.ChatListItem
import com.synevik.library.chat.list.ChatParticipant
import com.synevik.library.extensions.convertDpToPixel
import com.synevik.library.extensions.setAvatar
import com.synevik.library.utils.views.avatar_view.HCAvatarView
import com.synevik.library.utils.views.pre_chat_form.ItemSpacingDecoration

/**
 * The rows of the chats list: avatar, participant name, last message, time and unread count,
 * plus a progress row at the end while the next page loads.
 */
internal class ChatsAdapter(
    private val context: Context,
    private val theme: ThemeModel,
    private val listener: ChatListListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemSpacingDecoration.SpacingProvider {

    class ThemeModel(
        @DrawableRes val unreadLabelDrawable: Int,
        @ColorInt val mainColor: Int,
        @ColorInt val textContrastMainColor: Int,
        @ColorInt val textPrimary: Int,
        @ColorInt val textSecondary: Int,
        @ColorInt val textUnreadPrimary: Int,
        @ColorInt val textUnreadSecondary: Int,
        @ColorInt val avatarPlaceholderBackground: Int,
        @ColorInt val progressColor: Int,
        @ColorInt val backgroundColor: Int
    )

    interface ChatListListener {
        fun onChatClick(chatListItem: ChatListItem)
        fun getCurrentUser(): ChatParticipant?
        fun findUser(userId: Int?): ChatParticipant?
        fun isUserOnline(userId: Int): Boolean
    }

    private val items = mutableListOf<ChatListItem>()
    private var progressVisible = false

    fun setItems(list: List<ChatListItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun setProgressVisible(visible: Boolean) {
        if (visible == progressVisible) return
        progressVisible = visible
        if (visible) notifyItemInserted(items.size) else notifyItemRemoved(items.size)
    }

    fun addItemToTop(item: ChatListItem) {
        val index = items.indexOfFirst { it.chatId == item.chatId }
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
        items.add(0, item)
        notifyItemInserted(0)
    }

    fun updateItem(item: ChatListItem) {
        val index = items.indexOfFirst { it.chatId == item.chatId }
        if (index < 0) {
            addItemToTop(item)
            return
        }
        items[index] = item
        notifyItemChanged(index)
    }

    fun removeItem(item: ChatListItem) {
        val index = items.indexOfFirst { it.chatId == item.chatId }
        if (index < 0) return
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    /** Rebinds the row of the chat without moving it. */
    fun refreshItem(item: ChatListItem) {
        val index = items.indexOfFirst { it.chatId == item.chatId }
        if (index >= 0) notifyItemChanged(index)
    }

    override fun getItemCount(): Int = items.size + if (progressVisible) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position >= items.size) TYPE_PROGRESS else TYPE_CHAT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_PROGRESS) ProgressHolder(createProgressRow()) else ChatHolder(ChatRow(context))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChatHolder) holder.bind(items[position])
    }

    override fun getTopSpacing(position: Int): Int = 0

    override fun getBottomSpacing(position: Int): Int =
        if (position == itemCount - 1) context.convertDpToPixel(8) else 0

    private fun createProgressRow(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.convertDpToPixel(56))
        addView(ProgressBar(context).apply {
            indeterminateTintList = ColorStateList.valueOf(theme.progressColor)
        })
    }

    private class ProgressHolder(view: View) : RecyclerView.ViewHolder(view)

    private inner class ChatRow(context: Context) : LinearLayout(context) {
        val avatar = HCAvatarView(context)
        val name = text(16f, Typeface.BOLD)
        val message = text(14f, Typeface.NORMAL)
        val time = text(12f, Typeface.NORMAL)
        val unread = text(12f, Typeface.BOLD).apply {
            gravity = Gravity.CENTER
            setBackgroundResource(theme.unreadLabelDrawable)
            setTextColor(theme.textContrastMainColor)
            val padding = context.convertDpToPixel(6)
            setPadding(padding, 0, padding, 0)
            minWidth = context.convertDpToPixel(20)
        }

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val padding = context.convertDpToPixel(12)
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(theme.backgroundColor)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val size = context.convertDpToPixel(48)
            addView(avatar, LayoutParams(size, size).apply { marginEnd = padding })
            addView(LinearLayout(context).apply {
                orientation = VERTICAL
                addView(name)
                addView(message)
            }, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.END
                addView(time)
                addView(unread)
            })
        }

        private fun text(size: Float, style: Int) = AppCompatTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
            setTypeface(typeface, style)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    private inner class ChatHolder(private val row: ChatRow) : RecyclerView.ViewHolder(row) {

        fun bind(item: ChatListItem) {
            val participant = item.participant ?: listener.findUser(item.assigneeId)
            val unread = item.unreadCount > 0
            row.name.text = participant?.name.orEmpty()
            row.name.setTextColor(if (unread) theme.textUnreadPrimary else theme.textPrimary)
            row.message.text = item.lastMessage?.originalText.orEmpty()
            row.message.setTextColor(if (unread) theme.textUnreadSecondary else theme.textSecondary)
            row.time.text = item.lastMessage?.formattedTime.orEmpty()
            row.time.setTextColor(theme.textSecondary)
            row.unread.text = item.unreadCount.toString()
            row.unread.visibility = if (unread) View.VISIBLE else View.GONE
            row.avatar.setAvatar(
                participant?.avatarUrl,
                participant?.name,
                participant?.avatarColor?.takeIf { it != 0 } ?: theme.avatarPlaceholderBackground,
                participant?.avatarDrawable
            )
            row.setOnClickListener { listener.onChatClick(item) }
        }
    }

    private companion object {
        const val TYPE_CHAT = 0
        const val TYPE_PROGRESS = 1
    }
}
