/*
 * Toolbar callback that resolves colors from the toolbar's context, then asks the fragment's host
 * to close; it returns null without a host.
 */
package com.synevik.library.chat.fragment

import com.synevik.library.extensions.resolveColors
import com.synevik.library.utils.views.toolbar.HCToolbarView

internal class ToolbarActionTwo(private val toolbarView: HCToolbarView, val fragment: ChatFragment): ()-> Unit? {
    override fun invoke(): Unit?  {
        toolbarView.context.resolveColors()
        return fragment.host?.onCloseRequested()
    }
}
