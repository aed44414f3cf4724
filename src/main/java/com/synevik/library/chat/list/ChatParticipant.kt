package com.synevik.library.chat.list

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.extensions.InitialsHelper
import com.synevik.library.image.getImageUrl
import com.synevik.library.repository.models.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.application.NApplicationAgent
import com.synevik.library.extensions.parseColorOrNull

class ChatParticipant {

    var avatarDrawable: Drawable? = null

    /** Server id of participant */
    var serverId: Int = -1
        private set

    /** Full name of participant */
    var name: String = ""

    /** Participant name initials */
    var initials: String = "?"
        private set

    var isVisible: Boolean = true
        private set

    var isDisabled: Boolean = true
        private set

    /** Participant email */
    var email: String? = null
        private set

    /** Single color of participant */
    @ColorInt
    var avatarColor = 0

    /** Participant avatar image url  */
    var avatarUrl: String? = null
        private set

    /** Whether the participant, an agent, is online  */
    var isAgentOnline = false
        private set

    constructor(customer: NCustomer) : this() {
        serverId = customer.id
        // Falls back to generatedName, so initials are always computed from a non-null name.
        name = customer.name ?: customer.generatedName
        initials = InitialsHelper.getInitials(name)
        // Stays 0 when the customer has no color string.
        avatarColor = customer.color?.let { parseColorOrNull(it) } ?: 0
        email = customer.email
    }

    constructor(agent: NApplicationAgent) : this() {
        serverId = agent.id
        name = agent.fullName
        initials = InitialsHelper.getInitials(name)
        avatarUrl = getImageUrl(0, agent.avatar)
        isVisible = agent.isVisible
        isAgentOnline = agent.isOnline
        isDisabled = agent.isDisabled
    }

    constructor(customer: HCUser) : this() {
        serverId = customer.serverId
        // A null name becomes empty, so initials are computed from an empty string.
        name = customer.name.orEmpty()
        initials = InitialsHelper.getInitials(name)
        email = customer.email
    }

    /** The chat's title: the participant's name. */
    val title: String
        get() = name

    /** A presence text set by the server ("online", "away" ...); null when unknown. */
    var status: String? = null

    /**
     * Whether [userId] may write in this participant's chat: only its own customer may, or anyone
     * when the participant is not known to the server yet.
     */
    fun canSend(userId: Int): Boolean = serverId == -1 || serverId == userId

    /** The server id, used to order and attribute messages. */
    fun orderId(): Int = serverId

    fun setOnline(online: Boolean) {

    }

    /**
     * Null for blank names, otherwise the text before the first space, e.g. "Ann Lee" gives "Ann";
     * a leading space gives an empty string.
     */
    val firstName: String?
        get() = if (name.isBlank()) {
            null
        } else {
            name.split(" ").firstOrNull()
        }

    /**
     * Keeps the defaults: serverId -1, empty name and "?" as initials.
     */
    constructor() {

    }

}
