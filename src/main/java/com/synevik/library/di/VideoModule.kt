/*
 * Koin definitions for the library's view models, each built with the Android context from
 * androidContext() plus further constructor arguments resolved by get() from the same Koin graph.
 */
package com.synevik.library.di

import com.synevik.library.core.SyneVikCore
import com.synevik.library.chat.fragment.ChatViewModel
import com.synevik.library.prechat.PreChatViewModel
import com.synevik.library.welcome.WelcomeViewModel
import com.synevik.library.chatlist.viewmodel.ChatListViewModel
import com.synevik.library.features.screens.notifications.notification.NotificationViewModel
import com.synevik.library.ui.screens.main.MainViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

internal object VideoModule {

    /**
     * Apply inside a Koin module; androidContext() works only if startKoin declared a context, and
     * any get() lacking a matching definition fails when that view model is first requested.
     */
    val defineViewModels: Module.() -> Unit = {
        viewModel { SyneVikCore(androidContext(), get()) }
        viewModel { ChatViewModel(androidContext(), get(), get()) }
        viewModel { ChatListViewModel(androidContext(), get()) }
        viewModel { PreChatViewModel(androidContext(), get()) }
        viewModel { MainViewModel(androidContext(), get()) }
        viewModel { WelcomeViewModel(androidContext(), get()) }
        viewModel { NotificationViewModel(androidContext(), get()) }
    }
}
