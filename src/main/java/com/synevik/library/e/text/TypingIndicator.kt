/*
 * Tracks who is typing and builds the text shown for them. onUserTyping adds a user and posts an
 * ExpireTask, or pushes back the deadline of the task already posted; the task removes the user
 * after delayMillis with no fresh call. After each change the listener gets agentTypingText, which
 * the delegate rebuilds from typingUsers on every read. Handler() binds to the creating thread's
 * Looper, so the object must be built on such a thread, and the expiry callbacks run there.
 */
package com.synevik.library.e.text

import android.content.Context
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import androidx.annotation.ColorInt
import com.synevik.library.R
import com.synevik.library.repository.models.socket.TypingUser
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class TypingIndicator(
    private val context: Context,
    private val listener: TypingListener,
    private val delayMillis: Long = 2000,
    @ColorInt private val color: Int? = null
) {
    private val agentTextDelegate = AgentTextDelegate()
    private var agentTypingText: SpannableString? by agentTextDelegate
    private val ignoredIds = mutableListOf<Int>()
    val typingUserIds: List<Int> = ArrayList()

    private val pluralRes = R.plurals.hc_typing
    private val pendingRemovals = SparseArray<Runnable>()
    private val handler = Handler()

    private val typingUsers: ArrayList<TypingUser> = arrayListOf()

    /**
     * Only cancels the posted tasks; their entries stay in pendingRemovals and the users stay in
     * typingUsers, so a later call for the same id re-posts the stored task.
     */
    fun clearPendingRemovals() {
        with(pendingRemovals) {
            repeat(size()) { i ->
                handler.removeCallbacks(valueAt(i))
            }
        }
    }

    fun onUserTyping(user: TypingUser?) {
        if (user == null || ignoredIds.contains(user.id)) return

        val remove = pendingRemovals.get(user.id)
        if (remove != null) {
            handler.removeCallbacks(remove)
            handler.postDelayed(remove, delayMillis)
        } else {
            // The task holds this TypingUser object; later calls with the same id reset its timer
            // but do not replace the stored user.
            val expire = ExpireTask(user)
            pendingRemovals.put(user.id, expire)
            handler.postDelayed(expire, delayMillis)
            typingUsers.add(user)
        }
        listener.onTypingTextChanged(agentTypingText)
    }

    private fun formatTypingText(pluralsId: Int, quantity: Int): String {
        with(context.resources) {
            return getQuantityString(pluralsId, quantity)
        }
    }

    interface TypingListener {
        fun onTypingTextChanged(text: SpannableString?)
    }

    fun addIgnoredIds(vararg ids: Int) {
        ignoredIds.addAll(ids.toList())
    }

    private inner class ExpireTask(private val user: TypingUser) : Runnable {

        override fun run() {
            typingUsers.remove(user)
            pendingRemovals.remove(user.id)
            listener.onTypingTextChanged(agentTypingText)
        }
    }

    private inner class AgentTextDelegate : ReadWriteProperty<Any?, SpannableString?> {
        private var text: SpannableString? = null

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: SpannableString?) {
            value?.apply {
                color?.apply {
                    setSpan(ForegroundColorSpan(this), 0, value.length, Spanned.SPAN_INTERMEDIATE)
                }
            }
            text = value
        }

        override fun getValue(thisRef: Any?, property: KProperty<*>): SpannableString? {
            // With no one typing the value is null, which the listener receives when the last task
            // expires.
            if (typingUsers.isEmpty()) {
                return null
            }
            val str = StringBuilder()
            // A single typing user from typingUserIds gets the text without names
            val txt = if (typingUsers.size == 1 && typingUserIds.contains(typingUsers[0].id)) {
                formatTypingText(pluralRes, 0)
            } else {
                // Otherwise the first word of each name is joined with commas and followed by the
                // plural for the count: "Ann Lee" and "Bo" give "Ann, Bo " plus the quantity-2
                // string.
                typingUsers.forEachIndexed { idx, agent ->
                    agent.name.split(" ").firstOrNull()?.let {
                        str.append(it)
                        if (idx != typingUsers.size - 1) {
                            str.append(",")
                        }
                        str.append(" ")
                    }
                }
                str.append(formatTypingText(pluralRes, typingUsers.size))
                str.toString()
            }
            // When color is set, a foreground span covers the whole text.
            text = SpannableString(txt).apply {
                color?.apply {
                    setSpan(ForegroundColorSpan(this), 0, txt.length, Spanned.SPAN_INTERMEDIATE)
                }
            }
            return text
        }
    }

    companion object
}
