/*
 * Base holder for chat message rows in a RecyclerView. It finds the shared views once at
 * construction, and bind records the message, its author and flags, then sets the date header,
 * status icon, time, bubble corners, avatar, author name, click listeners and colors. Subclasses
 * must call super.bind (CallSuper), because the protected getters return the state that bind
 * stores; before the first bind they give null or false. Long clicks on registered views open the
 * context menu through the listener, and plain clicks go to the subclass's onContentClick.
 */
package com.synevik.library.chat.message.base

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.chat.list.ChatParticipant
import com.synevik.library.chat.message.ChatMessage
import com.synevik.library.chat.message.MessageGroupPosition
import com.synevik.library.chat.messages.MessagesListener
import com.synevik.library.extensions.colorOf
import com.synevik.library.extensions.formatDate
import com.synevik.library.extensions.hide
import com.synevik.library.extensions.isToday
import com.synevik.library.extensions.isYesterday
import com.synevik.library.extensions.makeInvisible
import com.synevik.library.extensions.color
import com.synevik.library.extensions.setAvatar
import com.synevik.library.extensions.setVisibleOrGone
import com.synevik.library.extensions.show
import com.synevik.library.extensions.tintWithColorRes
import com.synevik.library.image.getImageUrl
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.utils.views.HCRoundCornerLayout
import com.synevik.library.utils.views.avatar_view.HCAvatarView

internal abstract class BaseMessageViewHolder(
    view: View,
    private val chatAreaTheme: HCChatAreaTheme,
    private val listener: MessagesListener,
) : RecyclerView.ViewHolder(view) {

    private val dateText: TextView = view.findViewById(R.id.hc_date_text)
    private val icContainer: View = view.findViewById(R.id.hc_ic_container)
    private val avatarView: HCAvatarView = view.findViewById(R.id.hc_avatar)
    private val messageContainer: HCRoundCornerLayout = view.findViewById(R.id.hc_card_group_chat_message)
    private val noAvatarSpace: View = view.findViewById(R.id.hc_no_avatar_space)
    private val groupMessageContainer: LinearLayout = view.findViewById(R.id.hc_group_chat_message_container)
    private val sentStatusView: AppCompatImageView = view.findViewById(R.id.hc_sent_status)
    private val updatedStatusView: AppCompatImageView = view.findViewById(R.id.hc_updated_status)
    private val timeView: TextView = view.findViewById(R.id.hc_text_group_chat_time)
    private val authorView: TextView = view.findViewById(R.id.hc_text_author)
    /**
     * Nullable because findViewById returns null when the layout has no such view, so every use
     * goes through a safe call.
     */
    private val nameSpace: Space? = view.findViewById(R.id.name_space)
    private var replyTextView: TextView = view.findViewById(R.id.hc_text_re)

    /**
     * Read from a boolean resource, so its value can change with resource qualifiers; bind
     * combines it with isAgent to pick bubble corners.
     */
    private val isLtr = view.context.resources.getBoolean(R.bool.hc_ltr)
    private val typeface: Typeface? = ResourcesCompat.getFont(view.context, R.font.avenir_regular)

    init {
        // The medium font is loaded but not kept
        ResourcesCompat.getFont(view.context, R.font.avenir_medium)
    }

    private var message: ChatMessage? = null
    private var author: ChatParticipant? = null
    private var isOwnMessage: Boolean = false
    private var isSameAuthor: Boolean = false

    private var hasStatus: Boolean = false

    /**
     * Only stored here; subclasses read it through getMessageMaxWidth.
     */
    private var messageMaxWidth: Int? = null

    @CallSuper
    open fun bind(message: ChatMessage, showDate: Boolean, position: MessageGroupPosition) {
        this.message = message
        // isSameAuthor takes the message's isUnread value, and bindAuthorName and subclass color
        // choices read it later.
        this.isSameAuthor = message.isUnread
        val orderId = message.orderId
        // Without an orderId the author is the current participant; otherwise it is the agent
        // looked up by that id, which may be null.
        author = if (orderId == null) listener.getCurrentParticipant() else listener.getAgentById(orderId)

        // Worked cases: isLtr true with a non-agent message gives true, and isLtr true with an
        // agent message gives false. isLtr false flips both.
        val isRtl = isLtr && !message.isAgent || !isLtr && message.isAgent
        isOwnMessage = message.isAgent
        hasStatus = message.isCustomer
        updatedStatusView.setVisibleOrGone(message.isInternal)

        // hasStatus and isSameAuthor are assigned above, before the date, status icon and author
        // name are bound, because those steps read them.
        bindDate(showDate, message)
        updateStatusIcon(message)

        timeView.text = message.formattedTime
        timeView.typeface = typeface

        bindBubbleCorners(position, isRtl)
        bindAvatar(position, message.isAgent, author)

        // The reply text is hidden on every bind so a recycled row does not keep a previous reply.
        replyTextView.hide()

        bindAuthorName(hasStatus, message.isAgent, message)

        setClickListeners(messageContainer)
        applyColors(message)
    }

    /**
     * The cases are checked in order, so localId 0 shows the watch icon whatever the read and sent
     * flags are. Otherwise, an unread message gets no icon and a sent one gets the double tick.
     * For example, localId 5, isUnread false and isSent false gives hc_ic_done.
     */
    private fun updateStatusIcon(message: ChatMessage) {
        sentStatusView.setVisibleOrGone(hasStatus)
        if (hasStatus) {
            val statusIcon = when {
                message.localId == 0 -> R.drawable.hc_ic_watch_later
                message.isUnread -> 0
                !message.isUnread && message.isSent -> R.drawable.hc_ic_done_all
                !message.isSent && !message.isUnread -> R.drawable.hc_ic_done
                else -> 0
            }
            // 0 stands for no icon, and the drawable is cleared instead of set.
            if (statusIcon != 0) {
                sentStatusView.setImageResource(statusIcon)
            } else sentStatusView.setImageDrawable(null)
        } else sentStatusView.setImageDrawable(null)
    }

    private fun applyColors(message: ChatMessage) {
        val own = message.isCustomer

        chatAreaTheme.run {
            // update background
            groupMessageContainer.setBackgroundColor(getBubbleColor(message))

            dateText.setTextColor(itemView.colorOf(systemMessageColor))

            timeView.setTextColor(itemView.colorOf(timeTextColor))
            // Both status icons are tinted with the time text color so they match the time.
            sentStatusView.tintWithColorRes(timeTextColor)
            updatedStatusView.tintWithColorRes(timeTextColor)
        }
    }

    protected fun getAuthor() = author

    protected fun getChatAreaTheme() = chatAreaTheme

    protected fun getContext(): Context = itemView.context

    protected fun getTypeface() = typeface

    protected fun getListener(): MessagesListener = listener

    protected fun getMessageMaxWidth() = messageMaxWidth

    /**
     * Subclasses overriding this must call super so that getMessageMaxWidth sees the value.
     */
    @CallSuper
    open fun setMessageMaxWidth(width: Int?) {
        messageMaxWidth = width
    }

    protected fun getMessage() = this.message

    protected fun isOwnMessage() = this.isOwnMessage

    protected fun isSameAuthor() = this.isSameAuthor

    /**
     * Does nothing until a message has been bound; the author name passed may be null.
     */
    open fun showContextMenu() {
        message?.let {
            listener.onLongClick(author?.name, it)
        }
    }

    /**
     * Messages with empty text get color int 0, which is fully transparent; otherwise customer
     * messages use the outcoming color and all others the incoming color.
     */
    protected fun getBubbleColor(message: ChatMessage): Int = when {
        message.isTextEmpty -> 0
        message.isCustomer -> itemView.colorOf(chatAreaTheme.outcomingBubbleColor)
        else -> itemView.colorOf(chatAreaTheme.incomingBubbleColor)
    }

    /**
     * Today and yesterday use localized strings, and other dates use formatDate. When showDate is
     * false, the view is gone and its text is left as it was.
     */
    private fun bindDate(showDate: Boolean, message: ChatMessage) {
        dateText.setVisibleOrGone(showDate)
        if (showDate) {
            val date = message.timestamp
            dateText.typeface = typeface
            dateText.text = when {
                date.isToday() -> itemView.context.getString(R.string.hc_time_today)
                date.isYesterday() -> itemView.context.getString(R.string.hc_time_yesterday)
                else -> date.formatDate()
            }
        }
    }

    /**
     * Each group position rounds a different set of corners, with isRtl choosing the side. For
     * example, MIDDLE with isRtl false rounds only topRight and bottomRight. SINGLE and any other
     * position round all four.
     */
    private fun bindBubbleCorners(
        position: MessageGroupPosition,
        isRtl: Boolean,
    ) = when (position) {
        MessageGroupPosition.FIRST -> {
            messageContainer.setCornersEnabled(
                topLeft = true,
                topRight = true,
                bottomLeft = isRtl,
                bottomRight = !isRtl
            )
        }
        MessageGroupPosition.MIDDLE -> {
            messageContainer.setCornersEnabled(
                topLeft = isRtl,
                topRight = !isRtl,
                bottomLeft = isRtl,
                bottomRight = !isRtl
            )
        }
        MessageGroupPosition.LAST -> {
            messageContainer.setCornersEnabled(
                topLeft = isRtl,
                topRight = !isRtl,
                bottomLeft = true,
                bottomRight = true
            )
        }
        else -> messageContainer.setCornersEnabled(
            topLeft = true,
            topRight = true,
            bottomLeft = true,
            bottomRight = true
        )
    }

    /**
     * The color falls back in order: the author's avatarColor, then the theme placeholder color
     * when the author is null or has color 0, then a fixed constant. The image is set only for
     * SINGLE and LAST, since bindAvatarVisibility makes the container invisible at other
     * positions.
     */
    private fun bindAvatar(
        position: MessageGroupPosition,
        isOwn: Boolean,
        author: ChatParticipant?
    ) {
        val avatarTheme = chatAreaTheme.avatarTheme
        val customerAvatarVisible = avatarTheme?.isCustomerAvatarVisible ?: false

        bindAvatarVisibility(customerAvatarVisible, position, isOwn)
        val color = when {
            author == null || author.avatarColor == 0 ->
                chatAreaTheme.avatarTheme?.avatarPlaceholderBackgroundColor?.let {
                    itemView.context.color(it)
                } ?: -0xbe7b0d
            else -> author.avatarColor
        }
        if (position == MessageGroupPosition.SINGLE || position == MessageGroupPosition.LAST) {
            bindAvatarImage(
                url = author?.avatarUrl,
                username = author?.initials ?: "?",
                avatarColor = color
            )
        }
    }

    private fun bindAvatarVisibility(
        customerAvatarVisible: Boolean,
        position: MessageGroupPosition,
        isOwn: Boolean
    ) {
        // When customer avatars are off and the message is not an agent's, the avatar container is
        // hidden and a spacer takes its place.
        if (!customerAvatarVisible && !isOwn) {
            icContainer.hide()
            noAvatarSpace.show()
        } else {
            noAvatarSpace.hide()
            when (position) {
                MessageGroupPosition.LAST, MessageGroupPosition.SINGLE -> icContainer.show()
                else -> icContainer.makeInvisible()
            }
        }
    }

    private fun bindAvatarImage(
        url: String?,
        username: String,
        avatarColor: Int
    ) {
        avatarView.setAvatar(getImageUrl(0, url), username, avatarColor)
    }

    /**
     * All three color cases give authorNameColor. The name is hidden for customer messages
     * (checked first) and for non-agent messages. For agent messages it is shown only when the
     * author has a name and the message mode is FIRST or SINGLE. The spacer is visible for direct
     * types while the name shows, and otherwise only for non-direct types.
     */
    private fun bindAuthorName(hasStatus: Boolean, isOwn: Boolean, message: ChatMessage) {
        val authorColorRes = when {
            isOwn && !isSameAuthor && !message.isTextEmpty -> chatAreaTheme.authorNameColor
            isOwn && (isSameAuthor || message.isTextEmpty) -> chatAreaTheme.authorNameColor
            else -> chatAreaTheme.authorNameColor
        }

        authorView.setTextColor(itemView.colorOf(authorColorRes))
        when {
            hasStatus -> {
                authorView.hide()
                nameSpace?.setVisibleOrGone(!message.type.isDirect)
            }
            !isOwn -> {
                authorView.hide()
                nameSpace?.setVisibleOrGone(!message.type.isDirect)
            }
            isOwn -> {
                val isVisible =
                    author?.name != null && (message.mode == MessageGroupPosition.FIRST || message.mode == MessageGroupPosition.SINGLE)
                authorView.setVisibleOrGone(isVisible)
                authorView.text = author?.name
                if (isVisible) nameSpace?.setVisibleOrGone(message.type.isDirect)
                else nameSpace?.setVisibleOrGone(!message.type.isDirect)
            }
        }
    }

    /**
     * Each view gets both listeners. The long click returns true, so it consumes the gesture and
     * no plain click follows. The click reads getMessage when it fires, so it always passes the
     * currently bound message.
     */
    protected fun setClickListeners(vararg views: View) {
        for (view in views) {
            view.setOnLongClickListener {
                showContextMenu()
                true
            }
            view.setOnClickListener { onContentClick(getMessage()) }
        }
    }

    /**
     * Receives the message bound at click time, which is null if none has been bound.
     */
    protected abstract fun onContentClick(message: ChatMessage?)
}
