/*
 * Koin definition block that registers a single shared SocketRepository, built from one injected
 * dependency.
 */
package com.synevik.library.di

import com.synevik.library.chat.socket.SocketRepository
import org.koin.core.module.Module

internal object SerializationModule {

    val defineBeans: Module.() -> Unit = {
        single { SocketRepository(get()) }
    }
}
