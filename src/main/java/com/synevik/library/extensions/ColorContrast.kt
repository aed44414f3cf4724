/*
 * Picks black or white to stay readable on a given colour, treating luminance above 0.54 as light,
 * and parses colour strings without throwing.
 */
package com.synevik.library.extensions

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

@ColorInt
fun Int.contrastColor(): Int =
	if (isLightColor()) Color.BLACK else Color.WHITE

@ColorInt
fun Int.contrastColorWithAlpha(): Int =
	contrastColorFor(
		light = ColorUtils.calculateLuminance(this) > 0.54
	)

fun Int.isLightColor(): Boolean =
	ColorUtils.calculateLuminance(this) > 0.54

/**
 * Light backgrounds get black at alpha 221 of 255, and dark ones get opaque white.
 */
private fun contrastColorFor(light: Boolean): Int =
	ColorUtils.setAlphaComponent(
		if (light) Color.BLACK else Color.WHITE,
		if (light) 221 else 255
	)

@ColorInt
fun parseColorOrNull(string: String): Int? {
	return try {
		Color.parseColor(string)
	} catch (e: Exception) {
		null
	}
}
