/*
 * Keeps a process-wide emoji catalogue loaded from app assets and answers lookups on it.
 * loadEmojis must run first. findEmoji tries the simple text map, then an exact match on the emoji
 * string, then an alias match. replaceShortcodes and containsEmoji are built on findEmoji.
 */
package com.synevik.library.emoji

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

object EmojiManager: EmojiTextEncoder() {

    private var emojisByCode: MutableMap<String, Emoji> = HashMap()
    private val allEmojis = mutableListOf<Emoji>()
    private val simpleEmojis = SimpleEmojiMap()

    fun loadEmojis(context: Context) {
        // This runs outside the try and on every call, so a failure here reaches the caller and
        // repeated calls re-read the asset.
        simpleEmojis.loadSimpleEmojis(context)

        if (emojisByCode.isEmpty()) {
            try {
                val gson = GsonBuilder().enableComplexMapKeySerialization().setLenient().create()
                val emojis: List<Emoji> = gson.fromJson(
                    context.assets.open("emoticons/emoji.json").bufferedReader().use { it.readText() },
                    EmojiListTypeToken().type
                )
                allEmojis.addAll(emojis)

                emojisByCode.putAll(allEmojis.map { it.emoji to it })

            } catch (exception: Exception) {
                // A failure while reading or parsing is only printed. The code map stays empty, so
                // a later call parses again.
                exception.printStackTrace()
            }
        }
    }

    fun findEmoji(input: String?): Emoji? {
        if (input == null) return null
        simpleEmojis.getSimpleEmoji(input)?.let {
            return Emoji().apply { emoji = it }
        }
        val emoji = emojisByCode[input] ?: emojisByCode[""] ?: run {
            val matcher = shortcodePattern.matcher(input)
            // For ":smile:" the key is "smile". Input without a colon-wrapped word is used whole
            // as the alias.
            val key = if (matcher.find()) matcher.group(1) ?: "" else input
            allEmojis.find { key in it.aliases }
        }
        return emoji
    }

    fun replaceShortcodes(input: String?): String? {
        // Colons are stripped before lookup. A :word: with no emoji found is replaced by nothing.
        return input?.replace("(:\\w+:)".toRegex()) { match ->
            findEmoji(match.value.replace(":", ""))?.emoji ?: ""
        }
    }

    fun containsEmoji(input: String?): Boolean {
        return input?.let { findEmoji(it) } != null
    }

    /**
     * True when the text holds emoji and nothing else (whitespace, joiners, variation selectors and
     * skin tones aside), e.g. "👍 🎉"; false for null, blank or any other character.
     */
    fun isEmptyEmojis(input: String?): Boolean {
        if (input.isNullOrBlank()) return false
        var i = 0
        while (i < input.length) {
            val cp = input.codePointAt(i)
            val emojiPart = Character.isWhitespace(cp) || cp == 0x200D || cp in 0xFE00..0xFE0F ||
                    cp in 0x1F000..0x1FAFF || cp in 0x2600..0x27BF || cp in 0xE0020..0xE007F ||
                    Character.getType(cp) == Character.OTHER_SYMBOL.toInt()
            if (!emojiPart) return false
            // Steps over both UTF-16 units of a supplementary code point, so its low surrogate is
            // never tested on its own.
            i += Character.charCount(cp)
        }
        return true
    }

    private class EmojiListTypeToken: TypeToken<List<Emoji>>()
}
