/*
 * Shows a branding icon inflated from a layout and picks a light or dark image to suit the theme's
 * message area.
 */
package com.synevik.library.utils.views

import android.content.Context
import android.os.Build.VERSION_CODES
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.extensions.isLightColor
import com.synevik.library.extensions.color

class HCBrandingView : LinearLayout {

    /**
     * Every constructor inflates the same layout into this view, so brandingIcon exists whichever
     * constructor is used.
     */
    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.layout_hc_branding_view, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_hc_branding_view, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_hc_branding_view, this)
    }

    @RequiresApi(VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.layout_hc_branding_view, this)
    }

    fun setBrandingTheme(theme: HCTheme) {
        // The message-area background is resolved to a color through the context and then tested
        // for lightness.
        val isMessageAreaColorDark = !context.color(theme.messageArea.backgroundColor).isLightColor()

        // The light image is used when the message area is dark or the chat area asks for LIGHT
        // branding. The dark image is used only when the background is light and branding is not
        // LIGHT, so a dark background overrides the branding setting.
        if (
            isMessageAreaColorDark || theme.chatArea.branding == HCChatAreaTheme.Branding.LIGHT
        ) {
            findViewById<AppCompatImageView>(R.id.brandingIcon).setImageResource(R.drawable.hc_branding_light)
        } else {
            findViewById<AppCompatImageView>(R.id.brandingIcon).setImageResource(R.drawable.hc_branding_dark)
        }
    }
}
