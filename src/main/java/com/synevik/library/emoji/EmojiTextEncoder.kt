package com.synevik.library.emoji

import java.util.Locale
import java.util.regex.Pattern

abstract class EmojiTextEncoder {

    /**
     * Matches ":name:" made of word characters; group 1 is the name without colons.
     */
    val shortcodePattern: Pattern = Pattern.compile(":(\\w+):")

    /**
     * Escapes the characters of a string above code point 128 as HTML numeric character references.
     * Characters from 129 to 158 and lone surrogates are left out of the result.
     *
     * @param text the string to encode
     * @param escapeZeroToThirtyTwo if true, write the references in hexadecimal form
     * @param surrogatePairs if true and the hexadecimal form is not used, write the references as UTF-16 surrogate pairs
     * @return the given string, escaped as specified by the flags given
     */
    fun escapeHtml(text: String, escapeZeroToThirtyTwo: Boolean, surrogatePairs: Boolean): String {
        val s = StringBuilder()
        val n = text.length;
        // Steps by char index. At the low half of a pair, codePointAt returns that lone surrogate,
        // which the range test drops, so each supplementary character is written once.
        for(i in 0 until n) {
            val c = text.codePointAt(i);
            if (c <= 128) {
                s.appendCodePoint(c);
            } else if (c <= 128 || (c >= 159 && (c < 55296 || c > 57343))) {
                if(escapeZeroToThirtyTwo) {
                    s.append("&#x");
                    s.append(Integer.toHexString(c));
                    s.append(";");
                } else if(surrogatePairs && c >= 65536) {
                    // For U+1F600 (128512): 62976 / 1024 = 61 and 62976 % 1024 = 512, giving 55357
                    // and 56832, written as "&#55357;&#56832;".
                    val foo = Math.floor((((c-65536) / 1024)).toDouble()) + 55296;
                    val bar = (((c-65536) % 1024) + 56320).toDouble();

                    s.append("&#");
                    // A fixed locale keeps the digits ASCII whatever the device locale is.
                    s.append(String.format(Locale.ENGLISH,"%.0f",foo))
                    s.append(";&#");
                    s.append(String.format(Locale.ENGLISH,"%.0f",bar))
                    s.append(";");
                }else{
                    s.append("&#");
                    s.append(c);
                    s.append(";");
                }
            }
        }
        return s.toString();
    }
}
