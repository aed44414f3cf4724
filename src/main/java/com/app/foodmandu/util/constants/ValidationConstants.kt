/*
 * Holds regular expression pattern strings used to check full names and passwords.
 */
package com.app.foodmandu.util.constants

object ValidationConstants {
    const val fullNameRegex = "([a-zA-Z]|(\\s)|[\\.\\,])*"
    const val passwordRegex = "^[a-zA-Z0-9-_\\!\\@\\#\\$\\%\\^&amp;*]{6,}+$"
}
