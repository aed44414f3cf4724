/*
 * Splits text into typed message parts by regex rules. Every match start and end becomes a cut in
 * one sorted set. Each piece between neighbouring cuts is trimmed and typed by the rule that
 * matched exactly that piece, or else by the default type. Blank pieces are dropped.
 */
package com.synevik.library.e.text

import com.synevik.library.chat.message.MessagePart
import com.synevik.library.chat.message.MessageType
import java.util.regex.Pattern

class MarkupParser {

    private var defaultType = MessageType.NONE
    private val rules = mutableListOf<ParserRule>()

    fun addRule(pattern: Pattern, type: MessageType): MarkupParser {
        rules.add(ParserRule(pattern, type))
        return this
    }

    fun setDefaultType(type: MessageType): MarkupParser {
        defaultType = type
        return this
    }

    fun parse(text: CharSequence): List<MessagePart> {
        val lines = sortedSetOf<Int>(0)
        val map = mutableMapOf<IntRange, MessageType>()
        rules.forEach { rule ->
            val matcher = rule.pattern.matcher(text)

            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                lines.add(start)
                lines.add(end)
                // A later rule matching the same range overwrites the type; where matches overlap,
                // the extra cut splits them and those pieces get the default type.
                map[IntRange(start, end)] = rule.type
            }
        }
        // Empty text already ends at 0, leaving one boundary and no segments. "ab" with no matches
        // yields {0, 2}, one segment.
        if (lines.last() != text.length) {
            lines.add(text.length)
        }

        // Each pair of neighbouring boundaries is one segment; unmatched segments get the default type
        val pairs = lines.zipWithNext().map { line ->
            text.substring(line.first until line.second)
                .trim()
                .toString() to (map[line.first..line.second] ?: defaultType)
        }
        // For "a *b* c" with one match from 2 to 5 the cuts are {0, 2, 5, 7}, giving "a" with the
        // default type, "*b*" with the rule type and "c" with the default type.
        return pairs
            .map { MessagePart(it.first, it.second) }
            .filterNot { it.value.isBlank() || "([\\\\n]*)".toRegex().matches(it.value) }
    }

    inner class ParserRule(val pattern: Pattern, val type: MessageType)
}
