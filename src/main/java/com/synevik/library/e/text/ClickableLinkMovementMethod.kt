package com.synevik.library.e.text

import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod

/**
 * Dispatches taps on clickable spans, as the framework's link movement method does.
 */
class ClickableLinkMovementMethod : LinkMovementMethod() {

    companion object {
        private val instance by lazy { ClickableLinkMovementMethod() }

        fun getInstance(): MovementMethod = instance
    }
}
