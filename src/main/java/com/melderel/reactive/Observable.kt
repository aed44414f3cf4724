package com.melderel.reactive

import android.os.Handler
import android.os.Looper

/**
 * A minimal hot stream: values passed to [emit] go to every current subscriber on the main
 * thread. [subscribe] returns the handle that stops the delivery.
 */
class Observable<T> {

    private val subscribers = mutableListOf<(T) -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun subscribe(onNext: (T) -> Unit): Subscription {
        synchronized(subscribers) { subscribers.add(onNext) }
        return Subscription { synchronized(subscribers) { subscribers.remove(onNext) } }
    }

    fun emit(value: T) {
        val current = synchronized(subscribers) { subscribers.toList() }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            current.forEach { it(value) }
        } else {
            mainHandler.post { current.forEach { it(value) } }
        }
    }

    class Subscription(private val onDispose: () -> Unit) {
        fun dispose() = onDispose()
    }
}
