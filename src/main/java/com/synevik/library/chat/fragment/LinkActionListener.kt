/*
 * Handles the copy and open actions from a BottomVideoController bottom menu for a link in
 * ChatFragment. Copying uses the builder's context and shows a themed "copied" toast, while
 * opening passes the link back into the fragment.
 */
package com.synevik.library.chat.fragment

import com.galrovan.library.ui.bottom_menu.BottomVideoController
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.extensions.copyToClipboard
import com.synevik.library.extensions.toast
import com.synevik.library.chat.message.ChatMessage

internal class LinkActionListener(private val builder: BottomVideoController.Builder,
                                  private val fragment: ChatFragment,
                                  reply: String?,
                                  edit: String?,
                                  copy: String?,
                                  delete: String?,
                                  private val theme: HCTheme)
    : BottomVideoController.Listener  {

    /**
     * If the builder has no context, nothing is copied and no toast appears. The toast is shown
     * only through the callback passed to copyToClipboard.
     */
    override fun copyLink(link: String) {
        builder.context.let {
            it?.copyToClipboard(link) {
                showCopiedToast()
            }
        }
    }

    /**
     * The link goes to the fragment as an image click, not to another app.
     */
    override fun openLinkIn(link: String) {
        fragment.onImageClick(link, null, ChatMessage())
    }

    private fun showCopiedToast() {
        // Uses the fragment for the string resource and the builder's context for display, styled
        // with the theme's systemAlerts.
        builder.context?.toast(
            fragment.getString(R.string.hc_copied),
            theme = theme.systemAlerts
        )
    }



}
