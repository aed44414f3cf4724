/*
 * Converts a dimension resource to whole pixels.
 */
package com.synevik.library.extensions

import android.content.Context
import androidx.annotation.DimenRes

fun Context.getPx(@DimenRes dimen: Int) = resources.getDimensionPixelSize(dimen)
