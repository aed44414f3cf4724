package com.synevik.library.network.read

import android.os.Handler
import android.util.Log
import android.util.SparseArray

/**
 * Обработчик для слияния отметок о прочтении сообщений в рамках одного чата.
 */
class ReadMessagesHandler(
    private val delayMillis: Long = 300L,
    private val listener: Listener
) {

    companion object {
        private const val TAG = "HCReadMessagesHandler"
    }

    // Обработчик для отложенного выполнения операции
    private val handler = Handler()

    // SparseArray для хранения отметки о прочтении сообщений, где ID чата - ключ.
    private val pendingReads = SparseArray<PendingRead>()

    // Метод удаления отложенного выполнения отметки о прочтении сообщений.
    private val removeCallback: (Int) -> Unit = {
        try {
            pendingReads.apply {
                // Dropping the entry makes the next markRead for this chat create a fresh
                // PendingRead, so the list already handed to the listener gets no further ids.
                remove(it)
            }
        } catch (ignored: Exception) {
            // Ignored
        }
    }

    // region Public methods
    /**
     * Метод планирует прочтение сообщения. Сообщения с минимальной задержкой объединяются.
     * @param chatId ID чата
     * @param messageId ID прочитанного сообщения
     */
    fun markRead(chatId: Int, messageId: Int) {
        // Ids marked within the delay share the chat's existing entry, so they reach the listener
        // in one call.
        with (pendingReads[chatId] ?: PendingRead(chatId, listener, removeCallback).also { pendingReads.put(chatId, it) }) {
            addId(messageId)
            // Cancelling before reposting restarts the delay: with the default 300 ms, marks at 0,
            // 200 and 400 ms fire once at 700 ms with all three ids.
            handler.removeCallbacks(this)
            // The no-argument Handler runs this on the thread whose Looper was current at
            // construction.
            handler.postDelayed(this, delayMillis)
        }
    }
    // endregion

    // region Helpers
    interface Listener {
        /**
         * Метод срабатывает спустя заданное время при срабатывании отметки о прочтении сообщения
         */
        fun onMessagesRead(chatId: Int, ids: List<Int>)
    }

    /**
     * Класс, конструирующий ID сообщений друг за другом за указанное время в один вызов слушателя.
     */
    class PendingRead(
        private val chatId: Int,
        private val listener: Listener,
        private val removeItselfCallback: (Int) -> Unit
    ) : Runnable {

        /**
         * Keeps call order and duplicates; it is never cleared, because the whole instance is
         * replaced instead.
         */
        private val ids = mutableListOf<Int>()

        /**
         * Метод добавления во внутреннюю последовательность ID сообщения
         */
        fun addId(id: Int) {
            ids.add(id)
        }

        /**
         * Метод, который должен разослать прочтение сообщений через делегата
         */
        override fun run() {
            listener.onMessagesRead(chatId, ids)
            removeItselfCallback.invoke(chatId)
            Log.d(TAG, "messagesSent: $chatId, ids: $ids")
        }
    }
    // endregion
}
