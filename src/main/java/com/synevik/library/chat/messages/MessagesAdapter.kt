/*
 * Shows a chat conversation in a RecyclerView, keeping messages newest-first and adding an
 * optional loading row after the last message. Public mutators copy the list, edit the copy, clear
 * the cached group mode of neighbours whose context changed, re-sort where needed, then apply it
 * through a DiffUtil pass. At bind time each message's group position and day break are worked out
 * from its neighbours. Agent and customer bubble views come from small pools filled by
 * asynchronous inflation, with synchronous inflation as the fallback. The class also supplies
 * per-row spacing to an item decoration.
 */
package com.synevik.library.chat.messages

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.chat.message.ChatMessage
import com.synevik.library.chat.message.MessageGroupPosition
import com.synevik.library.chat.message.MessageType
import com.synevik.library.chat.holder.ArticleMessageHolder
import com.synevik.library.chat.holder.DateMessageHolder
import com.synevik.library.chat.holder.FileMessageHolder
import com.synevik.library.chat.holder.ImageMessageHolder
import com.synevik.library.chat.holder.ProgressMessageHolder
import com.synevik.library.chat.holder.TextMessageHolder
import com.synevik.library.chat.holder.UrlPreviewViewHolder
import com.synevik.library.chat.message.base.BaseLoadingHolder
import com.synevik.library.chat.message.base.BaseMessageViewHolder
import com.synevik.library.chat.layout.MessageLayoutProvider
import com.synevik.library.diff.ItemDiffCallback
import com.synevik.library.extensions.DateFormatter
import com.synevik.library.extensions.convertDpToPixel
import com.synevik.library.extensions.convertDpToPx
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.utils.views.pre_chat_form.ItemSpacingDecoration

class MessagesAdapter(
    private val parentView: ViewGroup,
    private val chatAreaTheme: HCChatAreaTheme,
    private val isAgentSide: Boolean,
    private val messageListener: MessagesListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemSpacingDecoration.SpacingProvider {

    /**
     * Ordered newest first: the insert and update paths sort by descending timestamp, and position
     * 0 is the newest row.
     */
    private val messages = mutableListOf<ChatMessage>()
    private val inflater by lazy { LayoutInflater.from(parentView.context) }
    private val viewFactory = MessageLayoutProvider(parentView.context)
    /**
     * When true, one extra row follows the last message, at index messages.size.
     */
    private var showLoading = false
    /**
     * Each pool holds bubble views inflated ahead of time for one side; views are taken out and
     * never returned.
     */
    private val agentViewPool = mutableListOf<View>()
    private val clientViewPool = mutableListOf<View>()
    private val asyncInflater = AsyncLayoutInflater(parentView.context)
    /**
     * Passed to every BaseMessageViewHolder before each bind; null is passed through unchanged.
     */
    private var messageMaxWidth: Int? = null

    /**
     * Starts four asynchronous inflations per side when the adapter is built, so early rows can
     * skip the inflater.
     */
    init {
        prefillViewPool(false)
        prefillViewPool(true)
    }

    private fun getMessageAt(position: Int) = messages.getOrNull(position)

    /**
     * Only position 0, the newest row, gets bottom space: 26dp on the agent side and 10dp
     * otherwise.
     */
    override fun getBottomSpacing(position: Int): Int =
        when {
            isAgentSide && position == 0 -> parentView.context.convertDpToPixel(26)
            !isAgentSide && position == 0 -> parentView.context.convertDpToPixel(10)
            else -> 0
        }

    override fun getItemCount() = messages.size + if (showLoading) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // The loading row always takes the last position, so it is checked before message lookup.
        if (showLoading && position == itemCount - 1) {
            return MessageType.LOADING.code
        } else {
            return (getMessageAt(position)?.type ?: MessageType.NONE).code
        }
    }

    /**
     * Position + 1 is the older neighbour and position - 1 the newer one, because the list is
     * newest first.
     */
    @Suppress("ComplexMethod")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ProgressMessageHolder) return

        // A position with no message, such as one already removed, binds nothing.
        val currentMessage = getMessageAt(position) ?: return
        if (holder is DateMessageHolder) {
            holder.bindDate(currentMessage)
            return
        }

        val nextMessage = getMessageAt(position + 1)
        val prevMessage = getMessageAt(position - 1)
        // A day break is marked when this message and the older one fall on different days.
        val isNewDay = !DateFormatter.isSameDay(
                currentMessage.timestamp,
                nextMessage?.timestamp
        )
        if (isNewDay) {
            Log.d("NEw day", "${currentMessage.timestamp}, ${nextMessage?.timestamp}")
        }
        val firstGroup = isSameGroup(currentMessage, nextMessage)
        val secondGroup = isSameGroup(prevMessage, currentMessage)
        // Example: three same-group messages at positions 0, 1 and 2. Position 0 matches only the
        // older one and becomes LAST, 1 matches both and becomes MIDDLE, and 2 matches only the
        // newer one and becomes FIRST. So the oldest message of a run is FIRST.
        val groupPosition = when {
            !firstGroup && !secondGroup -> MessageGroupPosition.SINGLE
            !firstGroup && secondGroup -> MessageGroupPosition.FIRST
            firstGroup && secondGroup -> MessageGroupPosition.MIDDLE
            firstGroup && !secondGroup -> MessageGroupPosition.LAST
            else -> MessageGroupPosition.SINGLE
        }
        // The computed values are written back onto the message, and getTopSpacing reads mode
        // later.
        currentMessage.mode = groupPosition
        currentMessage.isArchived = isNewDay
        if (holder is BaseMessageViewHolder) {
            // The max message width is set before bind.
            holder.setMessageMaxWidth(messageMaxWidth)
            holder.bind(
                currentMessage,
                isNewDay,
                groupPosition
            )
        }
    }

    /**
     * Two messages group only if both exist and agree on tech flag, order id, role and calendar
     * day, so a null neighbour always ends a group.
     */
    private fun isSameGroup(first: ChatMessage?, second: ChatMessage?): Boolean {
        return first != null
            && second != null
            && first.isTech == second.isTech
            && first.orderId == second.orderId
            && first.role == second.role
            && DateFormatter.isSameDay(first.timestamp, second.timestamp)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val messageType = MessageType.fromCode(viewType)
        val view = createItemView(parent, messageType)

        // The first matching flag decides the holder. A type with none of these flags gets a
        // ProgressMessageHolder.
        return when {
            messageType.isText -> TextMessageHolder(view,
                chatAreaTheme,
                messageListener
            )
            messageType.isVideo -> UrlPreviewViewHolder(view,
                chatAreaTheme,
                messageListener
            )
            messageType.isImage -> ImageMessageHolder(view,
                chatAreaTheme,
                messageListener
            )
            messageType.isFile -> FileMessageHolder(view,
                chatAreaTheme,
                messageListener
            )
            messageType.isKnowledgeBase -> ArticleMessageHolder(view,
                chatAreaTheme,
                messageListener
            )
            messageType.isSystem -> DateMessageHolder(view, chatAreaTheme, messageListener)
            else -> ProgressMessageHolder(view, chatAreaTheme)
        }
    }

    @Suppress("MagicNumber")
    private fun createItemView(group: ViewGroup, e: MessageType): View {
        val messageView = obtainItemView(group, e)

        // The type-specific body layout goes into the content_stub frame. It is skipped quietly
        // when the outer view has no such frame.
        if (!(e.isLoading && e.isSystem)) {
            val childResId = viewFactory.layoutForType(e)
            val container = messageView.findViewById<FrameLayout?>(R.id.content_stub)
            container?.addView(inflater.inflate(childResId, container, false))
        }
        return messageView
    }

    private fun obtainItemView(group: ViewGroup, e: MessageType): View {
        // Types that belong to neither side get a fresh bubble layout inflated directly and never
        // touch the pools.
        if (!e.isAgent && !e.isCustomer) {
            val viewResId = viewFactory.layoutForBubble(e)
            return inflater.inflate(viewResId, group, false)
        }
        val isAgent = e.isAgent

        val viewPool = if (isAgent) agentViewPool else clientViewPool
        // A refill started here finishes asynchronously, so it cannot help this call. An empty
        // pool falls through to synchronous inflation below.
        if (viewPool.size < 1) {
            prefillViewPool(isAgent)
        }
        return if (viewPool.isNotEmpty()) {
            val messageView = viewPool[0]
            viewPool.remove(messageView)
            messageView
        } else {
            val viewResId = viewFactory.layoutForSide(isAgent)
            inflater.inflate(viewResId, group, false)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Holders with upload state refresh it when shown and reset it when scrolled away.
        if (holder is BaseLoadingHolder) {
            holder.updateUploadState()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is BaseLoadingHolder) {
            holder.resetState()
        }
    }

    /**
     * The new message goes to the head first. The old head, now at index 1, has its cached mode
     * cleared because its neighbour changed, and the sort then moves the message to its timestamp
     * slot.
     */
    private fun insertMessage(message: ChatMessage) {
        val currentItems = ArrayList(this.messages)
        currentItems.add(0, message)
        resetMessageStateAt(1, currentItems)
        currentItems.sortWith(DescendingDateComparatorAlt<ChatMessage>())
        applyMessages(currentItems)
    }

    fun setMessageMaxWidth(width: Int?) {
        messageMaxWidth = width
    }

    /**
     * Loading, system and missing rows get no top gap. Rows that continue a group (MIDDLE or LAST)
     * get 3dp, and all others, including NONE, get 10dp.
     */
    override fun getTopSpacing(position: Int): Int {
        val message: ChatMessage? = try {
            getMessageAt(position)
        } catch (e: Exception) {
            null
        }

        if (message == null || message.type == MessageType.LOADING || message.type == MessageType.SYSTEM) return 0

        return when (message.mode) {
            MessageGroupPosition.MIDDLE,
            MessageGroupPosition.LAST -> parentView.context.convertDpToPixel(3)
            else -> parentView.context.convertDpToPixel(10)
        }
    }

    fun clearMessages() {
        val prevSize = messages.size
        messages.clear()
        notifyItemRangeRemoved(0, prevSize)
    }

    /**
     * Pre fill pools with view to reduce inflater work
     */
    @Suppress("MagicNumber")
    private fun prefillViewPool(isAgent: Boolean) {
        val resId = viewFactory.layoutForSide(isAgent)
        val pool = if (isAgent) agentViewPool else clientViewPool

        repeat(4) {
            asyncInflater.inflate(resId, parentView
            ) { inflatedView: View, _: Int, _: ViewGroup? ->
                pool.add(inflatedView)
            }
        }
    }

    /**
     * New data is appended after the existing, newer messages. The diff is computed first against
     * messages + data, and the first appended item, at index prevSize, has its mode cleared before
     * the list is swapped.
     */
    fun setMessages(data: MutableList<ChatMessage>) {
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(
            messages,
            messages + data
        ))
        val currentItems = ArrayList(this.messages)
        val prevSize = this.messages.size
        currentItems.addAll(data)
        resetMessageStateAt(prevSize, currentItems)
        this.messages.clear()
        this.messages.addAll(currentItems)
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * The row is removed and notified at once. The item now at the same index and the one before
     * it border each other newly, so both get their mode cleared before a second diff pass.
     */
    fun removeMessage(message: ChatMessage) {
        val index = indexOfMessage(message, messages)
        Log.d("MessagesChanges", "delete: index ($index), ${getMessageAt(index)}")
        if (index !in 0 until itemCount) return
        messages.removeAt(index)
        notifyItemRemoved(index)
        val currentItems = ArrayList(this.messages)

        resetMessageStateAt(index, currentItems)
        resetMessageStateAt(index - 1, currentItems)
        applyMessages(currentItems)
    }

    /**
     * An existing entry is merged with the incoming data through copyWith. Its older neighbour at
     * index + 1 has its mode reset, and the list is re-sorted in case the timestamp moved.
     */
    fun addOrUpdateMessage(message: ChatMessage) {
        val index = indexOfMessage(message, messages)
        Log.d("MessagesChanges", "addOrUpdate: index ($index), ${getMessageAt(index)}")
        if (index < 0 || index >= itemCount) {
            insertMessage(message)
            return
        }
        val currentItems = ArrayList(this.messages)
        val oldMessage = currentItems[index]
        val newMessage = oldMessage.copyWith(message)
        Log.d("MessagesChanges", "newMessage: $newMessage")
        currentItems[index] = newMessage

        resetMessageStateAt(index + 1, currentItems)
        currentItems.sortWith(DescendingDateComparator<ChatMessage>())
        applyMessages(currentItems)
    }

    fun markMessagesAsRead(messagesIds: List<Int>) {
        val currentItems = ArrayList(this.messages)

        // Matching entries are replaced by read copies, not changed in place, so the diff can
        // compare the old instance with the new one.
        for (index in 0 until currentItems.size) {
            val message = currentItems[index]
            if (message.localId in messagesIds) {
                currentItems.removeAt(index)
                val readMessage = ChatMessage(message)
                readMessage.isRead = true
                currentItems.add(index, readMessage)
            }
        }

        applyMessages(currentItems)
    }

    /**
     * calculateDiff runs right away, before messages is cleared, so it compares the old contents
     * with items. Updates are dispatched only after the new list is in place, so rebinding reads
     * the new data.
     */
    private fun applyMessages(items: MutableList<ChatMessage>) {
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(
            messages,
            items
        ))
        messages.clear()
        messages.addAll(items)
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * The loading row's index is messages.size both when it is added and when it is removed.
     */
    fun setShowLoading(show: Boolean) {
        val wasShowing = showLoading
        if (wasShowing != show) {
            showLoading = show
            if (wasShowing) {
                notifyItemRemoved(messages.size)
            } else {
                notifyItemInserted(messages.size)
            }
        } else if (show && wasShowing != show) {
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * An out-of-range index does nothing. Otherwise the entry is replaced by a copy with mode
     * NONE, so the list no longer holds the instance bound earlier.
     */
    private fun resetMessageStateAt(index: Int, currentItems: ArrayList<ChatMessage>) {
        val message = currentItems.getOrNull(index) ?: return
        val messageCopy = ChatMessage(message)
        messageCopy.mode = MessageGroupPosition.NONE
        currentItems.removeAt(index)
        currentItems.add(index, messageCopy)
    }

    /**
     * Returns the newest message's local id, or -1 when the list is empty.
     */
    fun getFirstMessageId(): Int = messages.getOrNull(0)?.localId ?: -1

    // Matches by local id when one is set, otherwise by non-blank text
    private fun indexOfMessage(message: ChatMessage, messages: MutableList<ChatMessage>): Int {
        // Because && binds tighter than ||, an item with localId 0 can match only by text. The
        // first match in list order wins.
        messages.forEachIndexed { index, item ->
            if (item.localId != 0 && item.localId == message.localId || item.text.isNotBlank() && item.text == message.text) {
                return index
            }
        }
        return -1
    }

    /**
     * Arguments are swapped before compareValues to sort newest first. For timestamps 5 and 9,
     * compare(5, 9) returns compareValues(9, 5) > 0, so 9 sorts first. Any T that is not a
     * ChatMessage fails the cast.
     */
    class DescendingDateComparator<T> : Comparator<T> {
        override fun compare(p0: T, p1: T): Int {
            val sec = (p1 as ChatMessage).timestamp
            val first = (p0 as ChatMessage).timestamp
            return compareValues(sec, first)
        }
    }

    /**
     * Gives the same descending-timestamp ordering as DescendingDateComparator and has the same
     * cast requirement.
     */
    class DescendingDateComparatorAlt<T> : Comparator<T> {
        override fun compare(
            p0: T,
            p1: T
        ): Int {
            val sec = (p1 as ChatMessage).timestamp
            val first = (p0 as ChatMessage).timestamp
            return compareValues(sec, first)
        }
    }
}
