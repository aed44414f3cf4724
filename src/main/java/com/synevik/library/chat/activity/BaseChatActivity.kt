package com.synevik.library.chat.activity

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.synevik.library.R
import com.synevik.library.core.SyneVik
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * It handles the **dependency injection** and basic `Theme` setup.
 */
internal open class BaseChatActivity(
    @LayoutRes layoutResId: Int,
) : AppCompatActivity(layoutResId), KoinComponent {

    /**
     * Dependencies resolve from the library's own Koin app instead of the default global context.
     */
    override fun getKoin(): Koin = SyneVik.koinApp.koin


    /**
     * The theme is applied before super.onCreate, which inflates the layout from the constructor
     * argument.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Apply the base theme
        setTheme(R.style.SynevikChatsTheme)

        super.onCreate(savedInstanceState)
    }
}
