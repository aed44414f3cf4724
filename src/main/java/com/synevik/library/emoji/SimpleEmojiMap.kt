/*
 * Holds a text-to-emoji string map that Gson reads from an asset. Lookups return null until
 * loadSimpleEmojis has run, and a failure to open or parse the asset reaches the caller.
 */
package com.synevik.library.emoji

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class SimpleEmojiMap {

    private val entries = mutableMapOf<String, String>()

    fun loadSimpleEmojis(context: Context) {
        val gson = GsonBuilder().enableComplexMapKeySerialization().setLenient().create()
        val emojis: Map<String, String> = gson.fromJson(
            context.assets.open("emoticons/simple_emoji.json").bufferedReader().use { it.readText() },
            SimpleEmojiMapTypeToken().type
        )
        // Earlier entries are kept, so repeated loads merge, and the file's values replace those
        // under the same keys.
        entries.putAll(emojis)
    }

    fun getSimpleEmoji(text: String): String? {
        return entries[text]
    }

    companion object SimpleEmojiMapHelper {
        class SimpleEmojiMapTypeToken : TypeToken<Map<String, String>>()
    }
}
