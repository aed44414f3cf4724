package com.synevik.library.utils.views.toolbar

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import com.synevik.library.R
import com.synevik.library.chat.list.ChatParticipant
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.extensions.colorOf
import com.synevik.library.extensions.hide
import com.synevik.library.extensions.setVisibleOrGone
import com.synevik.library.extensions.setVisibleOrInvisible
import com.synevik.library.extensions.show
import com.synevik.library.extensions.tintColor
import kotlinx.android.synthetic.main.layout_hc_toolbar.view.*
import com.synevik.library.extensions.isLightColor
import com.synevik.library.extensions.setSystemBarLight
import com.synevik.library.extensions.setStatusBarColor
import com.synevik.library.extensions.contrastColor
import com.synevik.library.extensions.contrastColorWithAlpha

internal class HCToolbarView : LinearLayout {
    private var unreadCount = 0
    private var defaultInfoText: CharSequence? = null

    private val textHandler = Handler(Looper.getMainLooper())
    private val updatingTextRunnable = UpdatingTextRunnable(this)

    constructor(context: Context?) : super(context) {
        inflate(getContext(), R.layout.layout_hc_toolbar, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.layout_hc_toolbar, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(getContext(), R.layout.layout_hc_toolbar, this)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        inflate(getContext(), R.layout.layout_hc_toolbar, this)
    }

    fun setNumber(value: Int) {
        unreadCount = value

        unread.setVisibleOrInvisible(unreadCount > 0)
        unread.text = value.toString()
    }

    fun setTitle(title: String) {
        agents_container.hide()
        toolbar_title.show()
        toolbar_title.text = title
    }

    fun setAgents(list: List<ChatParticipant>?) {
        agents_container.show()
        toolbar_title.hide()

        list?.let { agents.setAgents(it) }
        showAgentsNames()
    }

    fun setCloseButtonListener(function: () -> Unit) {
        action_close.setOnClickListener { function() }
    }

    fun setHomeButtonListener(function: () -> Unit) {
        action_back.setOnClickListener { function() }
    }

    fun setCloseButtonVisible(isVisible: Boolean) {
        action_close.setVisibleOrInvisible(isVisible)
    }

    fun setHomeButtonVisible(isVisible: Boolean) {
        action_back_container.setVisibleOrInvisible(isVisible)
    }

    fun setTheme(hcTheme: HCTheme) {
        val toolbar = hcTheme.toolbarArea
        agents.setDesign(hcTheme)
        val bgColor = if (hcTheme.usesCustomMainColor())
            hcTheme.mainColor
        else
            toolbar.backgroundColor?.toInt() ?: android.R.color.white
        agents.setBadgeColors(bgColor, R.color.hc_color_online_bg)

        this.setVisibleOrGone(toolbar.isVisible)
        if (!toolbar.isVisible) return

        val enforcingIconsColour =
            hcTheme.usesCustomMainColor() || hcTheme.shouldPaintIconsAutomatically
        action_back.setImageResource(toolbar.backButtonDrawableRes)
        action_close.setImageResource(toolbar.closeButtonDrawableRes)

        val mainColor = colorOf(hcTheme.mainColor)
        if (enforcingIconsColour) {
            val pureColor = mainColor.contrastColorWithAlpha()
            action_back.tintColor(pureColor)
            action_close.tintColor(pureColor)
        }

        val textColor = when {
            enforcingIconsColour -> mainColor.contrastColor()
            else -> colorOf(toolbar.agentsTextColor)
        }
        info_text.setTextColor(textColor)
        toolbar_title.setTextColor(textColor)

        val needsLightStatusBar =
            toolbar.isStatusBarLight && !hcTheme.usesCustomMainColor() || colorOf(hcTheme.mainColor).isLightColor()

        if (needsLightStatusBar) {
            context?.let { it.setSystemBarLight() }
        }

        toolbar.statusBarColor?.let { statusBarColor ->
            val color = colorOf(statusBarColor)
            context?.let { it.setStatusBarColor(color) }
        }
        toolbar.backgroundColor?.let { backgroundColor ->
            val color = colorOf(backgroundColor)
            setBackgroundColor(color)
            unread.setTextColor(color)
        }
        toolbar.outlineColor?.let { outLineColor ->
            toolbarOutline.setBackgroundColor(colorOf(outLineColor))
        }
    }

    fun setTypingStatus(result: SpannableString?) {
        info_text.text = result ?: defaultInfoText
    }

    fun setAgentOnline(isOnline: Boolean, id: Int) {
        agents.updateAgentStatus(isOnline, id)
    }

    private fun showAgentsNames() {
        val infoText = agents.getAgentsNames()
        info_text.text = infoText
        defaultInfoText = infoText
    }

    private class UpdatingTextRunnable(private val toolbar: HCToolbarView) : Runnable {
        override fun run() {
            toolbar.info_text.text =
                SpannableString(toolbar.context.getString(R.string.hc_messages_updating))
        }
    }
}
