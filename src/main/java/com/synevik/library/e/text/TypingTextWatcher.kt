/*
 * Turns edit events into typing and text-presence callbacks. Each change cancels the pending idle
 * check, reports typing at most about once per repeatInterval, and re-posts the idle check. The
 * idle check reports that typing stopped once idleDelay passes with no change. Presence is
 * reported only when the text switches between blank and non-blank. Handler() binds to the
 * creating thread's Looper.
 */
package com.synevik.library.e.text

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher

class TypingTextWatcher(
    private val idleDelay: Long = 1000,
    private val repeatInterval: Long = 2000,
    private val listener: TypingWatcherListener
) : TextWatcher {

    interface TypingWatcherListener {
        fun onTypingStateChanged(isTyping: Boolean)
        fun onTextPresenceChanged(hasText: Boolean)
    }

    private var isTyping: Boolean = false
    private var hasText: Boolean = false
    private var typingStartTime: Long = 0L
    private var lastChangeTime: Long = 0L
    private val handler = Handler()

    private val idleRunnable = object : Runnable {
        override fun run() {
            // With the default 1000 ms delay and a last change at t, the check runs near t+1000
            // against a threshold of t+500, so it normally passes.
            val start = lastChangeTime + idleDelay - 500
            val now = System.currentTimeMillis()
            if (now > start) {
                isTyping = false
                listener.onTypingStateChanged(false)
            }
        }
    }

    init {
        listener.onTextPresenceChanged(false)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        handler.removeCallbacks(idleRunnable)
    }

    override fun afterTextChanged(text: Editable) {
        if (text.toString().isNotEmpty() && !isTyping) {
            listener.onTypingStateChanged(true)
        }
        if (!isTyping) {
            typingStartTime = System.currentTimeMillis()
        }
        // Repeat the typing notification while typing goes on
        val now = System.currentTimeMillis()
        // A fresh start time puts the threshold 1500 ms ahead with the default interval, so the
        // first edit is not reported twice; with typing started at 0, an edit at 1600 reports
        // again and restarts the window.
        val start = typingStartTime + repeatInterval - 500
        if (now > start) {
            typingStartTime = System.currentTimeMillis()
            listener.onTypingStateChanged(true)
        }
        isTyping = true
        lastChangeTime = System.currentTimeMillis()
        handler.postDelayed(idleRunnable, idleDelay)

        if (text.isBlank() && hasText) {
            hasText = false
            listener.onTextPresenceChanged(false)
        } else if (text.isNotBlank() && !hasText) {
            hasText = true
            listener.onTextPresenceChanged(true)
        }
    }

    companion object
}
