/*
 * Holds relative paths to four Roboto font files in a fonts folder; each must match its file name
 * exactly, including case.
 */
package com.app.foodmandu.util.constants

object FontConstants {
    const val RobotoItalic: String = "fonts/Roboto-Italic.ttf"
    const val RobotoMedium: String = "fonts/Roboto-Medium.ttf"
    const val RobotoRegular: String = "fonts/Roboto-Regular.ttf"
    const val RobotoBold: String = "fonts/Roboto-Bold.ttf"
}
