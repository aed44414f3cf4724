package com.synevik.library.core.settings.files.provider

/**
 * File picker settings: whether GIF images are offered.
 */
object FilePickerConfig {

    @Volatile
    private var gifEnabled: Boolean = true

    fun isGifEnabled(): Boolean = gifEnabled

    fun setGifEnabled(enabled: Boolean) {
        gifEnabled = enabled
    }
}
