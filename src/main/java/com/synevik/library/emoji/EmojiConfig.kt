/*
 * Builds an EmojiCompat configuration whose metadata loader returns at once, without calling back
 * with either metadata or a failure.
 */
package com.synevik.library.emoji

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.emoji.text.EmojiCompat

class EmojiConfig : EmojiCompat.Config(EmptyMetadataLoader()) {

    private class EmptyMetadataLoader : EmojiCompat.MetadataRepoLoader {
        @RequiresApi(Build.VERSION_CODES.KITKAT)
        override fun load(loaderCallback: EmojiCompat.MetadataRepoLoaderCallback) = Unit
    }
}
