package com.synevik.library.common

import android.view.KeyEvent
import android.view.View

/**
 * A key listener that runs [onEnter] when Enter is released. No key is consumed, so the view
 * still handles Enter itself (a new line in a multi-line field).
 */
class KeyListenerAdapter(private val onEnter: () -> Unit) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_UP) onEnter()
        return false
    }
}
