package com.synevik.library.extensions

/**
 * Avatar placeholder text: the first letters of the first two words, upper-cased,
 * e.g. "ann lee" gives "AL", "Bob" gives "B"; a blank name gives "?".
 */
object InitialsHelper {

    fun getInitials(name: String): String {
        val letters = name.trim().split(Regex("\\s+"))
            .filter { it.isNotEmpty() }
            .take(2)
            .map { it.first().uppercaseChar() }
        return if (letters.isEmpty()) "?" else letters.joinToString("")
    }
}

/** Initials of a possibly null name, "?" for null or blank. */
fun initials(name: String?): String = InitialsHelper.getInitials(name.orEmpty())

fun String.getInitials(): String = InitialsHelper.getInitials(this)

fun String.makeInitials(): String = InitialsHelper.getInitials(this)
