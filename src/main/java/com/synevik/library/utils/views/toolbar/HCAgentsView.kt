/*
 * Shows the chat participants in a toolbar as up to three overlapping avatars, plus a "+N" badge
 * when there are more, and builds a matching text of their first names. setAgents is the entry
 * point: it stores the list in agents, then either builds the views, re-applies online states, or
 * fades out and rebuilds. Each avatar view is handed to itemAnimator (an OnlineAvatarsController)
 * by its slot index, and online states are pushed to it later by index. visibleCount and
 * lastAnimatedIndex are shared by the layout, reveal and animation steps. setDesign must be called
 * before any agents are laid out.
 */
package com.synevik.library.utils.views.toolbar

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import com.synevik.library.R
import com.synevik.library.chat.list.ChatParticipant
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.extensions.colorOf
import com.synevik.library.extensions.getPx
import com.synevik.library.extensions.loadAvatar
import com.synevik.library.extensions.makeInitials
import com.synevik.library.extensions.show
import com.synevik.library.utils.views.avatar_view.HCAvatarView

class HCAgentsView : FrameLayout {

    /**
     * When false, views appear at once and their online-view callbacks run right away instead of
     * after a fade-in.
     */
    private var animationEnabled = false

    /**
     * Runs the optional callback when the animation ends or is cancelled, so the follow-up action
     * still happens if the fade is interrupted.
     */
    private class CallbackAnimatorListener : Animator.AnimatorListener {

        private val callback: (() -> Unit)?

        constructor(callback: (() -> Unit)?) {
            this.callback = callback
        }

        override fun onAnimationStart(animation: Animator) = Unit

        override fun onAnimationEnd(animation: Animator) = callback?.invoke() ?: Unit

        override fun onAnimationCancel(animation: Animator) = callback?.invoke() ?: Unit

        override fun onAnimationRepeat(animation: Animator) = Unit
    }

    constructor(context: Context) : super(context) {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        // Layout is fixed to left-to-right whatever the locale; the hc_ltr flag only changes the
        // order of text in getAgentsNames.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        context.resources.getBoolean(R.bool.hc_ltr)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        context.resources.getBoolean(R.bool.hc_ltr)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        context.resources.getBoolean(R.bool.hc_ltr)
    }

    @RequiresApi(21)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        context.resources.getBoolean(R.bool.hc_ltr)
    }

    companion object {

        /**
         * At most three avatars are drawn; ANIMATION_DURATION spaces the fade-ins per slot and
         * REVEAL_STEP_DELAY sets how long to wait before pushing online states.
         */
        private const val MAX_ITEMS = 3
        private const val ANIMATION_DURATION = 150L
        private const val REVEAL_STEP_DELAY = 450L
    }

    /**
     * Read by createAgentView, so setDesign must come before setAgents or an
     * uninitialized-property exception is thrown.
     */
    private lateinit var hcTheme: HCTheme

    /**
     * Highest slot index already shown; showItemView skips any index at or below it, and setAgents
     * resets it to -1.
     */
    private var lastAnimatedIndex = -1

    private val agents: MutableList<ChatParticipant> = mutableListOf()
    private val itemAnimator = OnlineAvatarsController(this)

    /**
     * Equals min(agents.size, MAX_ITEMS); it is recomputed in layoutAgents and in getAgentsNames.
     */
    private var visibleCount = 0

    /**
     * With five agents in LTR this gives "A, B, C " followed by the hc_more_agents text for 2;
     * when hc_ltr is false the "more" text and a space come first.
     */
    fun getAgentsNames() : String {
        visibleCount =  if (agents.size > MAX_ITEMS) MAX_ITEMS else agents.size
        val res = StringBuilder()
        val isLtr = context.resources.getBoolean(R.bool.hc_ltr)

        if (visibleCount < agents.size && !isLtr) {
            res.append(context.getString(R.string.hc_more_agents, agents.size - visibleCount))
            res.append(" ")
        }

        for (i in 0 until visibleCount) {
            val agent = agents[i]

            // Agents with a null firstName add nothing, but the separator choice still depends on
            // their position.
            agent.firstName?.let {
                res.append(it)
                if (i < visibleCount - 1) {
                    res.append(", ")
                } else {
                    res.append(" ")
                }
            }
        }
        if (visibleCount < agents.size && isLtr) {
            res.append(context.getString(R.string.hc_more_agents, agents.size - visibleCount))
        }
        return res.toString()
    }

    fun setAnimationEnabled(enabled: Boolean) {
        animationEnabled = enabled
    }

    fun setDesign(design: HCTheme) {
        this.hcTheme = design
    }

    private fun rebuildViews() {
        removeAllViews()
        alpha = 1f
        layoutAgents()
    }

    /**
     * Null or empty input leaves the current agents and views untouched; otherwise the views are
     * removed and the list replaced, but nothing is laid out here.
     */
    private fun setItems(data: List<ChatParticipant>?) {
        if (data == null || data.isEmpty()) {
            return
        } else {
            removeAllViews()
            agents.clear()
            agents.addAll(data)
        }
    }

    fun setBadgeColors(@ColorRes baseColor: Int, @ColorRes accentColor: Int) {
        itemAnimator.setColors(baseColor, accentColor)
    }

    /**
     * Null or empty input is ignored, so the last non-empty list stays shown.
     */
    fun setAgents(users: List<ChatParticipant>?) {
        if (users == null || users.isEmpty()) {
            return
        }

        lastAnimatedIndex = -1
        if (agents.isEmpty()) {
            setItems(users)
            layoutAgents()
        } else {
            // If every current agent is still present, no views are rebuilt: the current order is
            // kept, and each agent is replaced by the first equal element of users so that
            // element's isAgentOnline is used. Extra new users are not drawn.
            if (users.containsAll(agents)) {
                revealAgentsDelayed(agents.map { agent -> users.first { it == agent } })
            } else {
                // With animation the list is replaced at once, but the views are only rebuilt
                // after the 500 ms fade-out ends.
                if (animationEnabled) {
                    agents.clear()
                    agents.addAll(users)
                    fadeOutAndRebuild()
                } else {
                    setItems(users)
                    rebuildViews()
                }
            }
        }
    }

    private fun layoutAgents() {
        visibleCount = if (agents.size > MAX_ITEMS) MAX_ITEMS else agents.size
        for (i in 0 until visibleCount) {
            addAgentView(agents[i], i)
        }

        if (visibleCount < agents.size) {
            val badgeIndex = visibleCount
            // The badge takes the slot after the last avatar; here visibleCount already equals
            // MAX_ITEMS, so both arguments are 3.
            addOverflowBadge(badgeIndex, MAX_ITEMS)
        }

        revealAgentsDelayed(agents)
    }

    private fun revealAgentsDelayed(participants: List<ChatParticipant>) {
        // The wait grows with the number of slots: 5 agents give 450 * (3 + 2) = 2250 ms, and 2
        // agents give 450 * (2 + 1) = 1350 ms.
        val delay = (REVEAL_STEP_DELAY * (visibleCount + if (visibleCount < agents.size) 2 else 1))
        this.postDelayed({
            for (i in 0 until visibleCount) {
                // Each slot is guarded on its own, so a short participants list or a failing
                // controller call only skips that slot.
                try {
                    itemAnimator.setOnlineState(participants[i].isAgentOnline, i)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, delay)
    }

    /**
     * rebuildViews restores alpha to 1; a cancelled fade leaves the view faded and not rebuilt.
     */
    private fun fadeOutAndRebuild() {
        val transition = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) = Unit

                override fun onAnimationEnd(animator: Animator) {
                    rebuildViews()
                }

                override fun onAnimationCancel(animator: Animator) = Unit

                override fun onAnimationRepeat(animator: Animator) = Unit
            })
        }
        transition.start()
    }

    private fun addOverflowBadge(index: Int, target: Int) {
        val overflow = ChatParticipant().apply {
            // The badge is a placeholder participant with only a name; with 5 agents it reads
            // "+2".
            name = "+${agents.size - MAX_ITEMS}"
        }

        val view = createAgentView(overflow, target, true)
        // index orders the fade-in, and target sets the margin and the controller slot.
        showItemView(view, index) {
            itemAnimator.addOnlineView(view, target)
        }
        addView(view)
    }

    /**
     * A slot index is shown once per setAgents cycle; the action that registers the view with
     * itemAnimator runs after the fade-in or, without animation, at once.
     */
    private fun showItemView(view: View?, index: Int, action: (() -> Unit)?) {
        if (view == null) {
            return
        }

        if (index > lastAnimatedIndex) {
            if (animationEnabled) {
                fadeInView(view, index, action)
            } else {
                action?.invoke()
            }
            lastAnimatedIndex = index
        }
    }

    /**
     * index is the agent's position in agents, found by serverId; it is forwarded only when below
     * visibleCount.
     */
    fun updateAgentStatus(online: Boolean, serverId: Int) {
        val index = agents.indexOfFirst { it.serverId == serverId }
        if (index < visibleCount) {
            itemAnimator.setOnlineState(online, index)
        }
    }

    private fun addAgentView(participant: ChatParticipant, index: Int) {
        val view = createAgentView(participant, index)
        showItemView(view, index) {
            itemAnimator.addOnlineView(view, index)
        }
        // The view is added after showItemView, so with animation it is already at alpha 0 when
        // attached.
        addView(view)
    }

    private fun createAgentView(
        participant: ChatParticipant,
        index: Int,
        total: Boolean = false,
    ): View {
        val view = View.inflate(context, R.layout.layout_hc_agents_item, null)
        val avatarColor = hcTheme.toolbarArea.avatarTheme

        // The elvis applies only to the else branch, giving white when the toolbar has no
        // background color.
        val color = if (hcTheme.usesCustomMainColor()) hcTheme.mainColor else hcTheme.toolbarArea.backgroundColor
            ?: android.R.color.white
        val badgeColor = if (hcTheme.usesCustomMainColor()) {
            android.R.color.white
        } else {
            avatarColor?.avatarPlaceholderBackgroundColor ?: android.R.color.white
        }

        val textColor = if (hcTheme.usesCustomMainColor()) {
            hcTheme.mainColor
        } else {
            avatarColor?.avatarPlaceholderTextColor ?: android.R.color.black
        }

        // The badge shows its "+N" text as is, while agents show initials made from their name.
        val name = if (total) participant.name ?: "?" else participant.name.makeInitials()
        val sizeCoefficient = if (total) 0.9f else 1f
        // By position, badgeColor fills the placeholder background and color becomes the avatar
        // border.
        bindAgentAvatar(view, participant.avatarUrl, name, textColor, badgeColor, color, sizeCoefficient)

        val size = view.context.getPx(R.dimen.hc_icon_toolbar_size)
        view.layoutParams = LayoutParams(
            size,
            size,
            Gravity.CENTER_VERTICAL
        ).apply {
            // Views stack in the FrameLayout and are shifted by a left margin per slot, so slot 2
            // sits 2 × hc_agents_view_margin from the left.
            val offset = index * view.context.getPx(R.dimen.hc_agents_view_margin)
            Log.d("MARGIN", offset.toString())
            setMargins(offset, 0, 0, 0)
        }
        return view
    }

    private fun bindAgentAvatar(
        view: View,
        avatarUrl: String?,
        name: String?,
        @ColorRes textColor: Int,
        @ColorRes placeholderColor: Int,
        @ColorRes badgeColor: Int,
        textSize: Float,
    ) {
        val avatarView = view.findViewById<HCAvatarView>(R.id.hc_avatar)
        avatarView.textColor = view.colorOf(textColor)
        avatarView.backgroundPlaceholderColor = view.colorOf(placeholderColor)
        avatarView.textSizePercentage = textSize

        avatarView.placeholderText = name
        avatarView.borderColor = view.colorOf(badgeColor)
        avatarView.show()

        // Without a URL the placeholder text and colors set above stay visible.
        if (!avatarUrl.isNullOrBlank()) {
            avatarView.loadAvatar(avatarUrl)
        }
    }

    /**
     * The fade-in starts later for each higher slot: slot 0 starts after 150 ms, slot 2 after 450
     * ms, and the badge in slot 3 after 600 ms, each lasting 150 ms. An index of -1 starts after
     * 150 ms and lasts 300 ms.
     */
    private fun fadeInView(view: View, index: Int, action: (() -> Unit)?) {
        val isFirst = index == -1
        val actualIndex = if (isFirst) 0 else index + 1

        view.alpha = 0f
        val transition = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            startDelay = if (isFirst) ANIMATION_DURATION else actualIndex * ANIMATION_DURATION
            duration = if (isFirst) ANIMATION_DURATION * 2 else ANIMATION_DURATION
            addListener(CallbackAnimatorListener(action))
        }
        transition.start()
    }
}
