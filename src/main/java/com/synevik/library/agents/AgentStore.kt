/*
 * Declares the in-memory contract for cached chat participants keyed by integer id, alongside
 * ready, paused and connected flags.
 */
package com.synevik.library.agents

import com.synevik.library.chat.list.ChatParticipant

internal interface AgentStore {

    var ready: Boolean
    var paused: Boolean
    var connected: Boolean

    fun clear()

    fun putAgents(agents: Map<Int, ChatParticipant>)
    fun getAgent(id: Int): ChatParticipant?

    fun getAgents(): List<ChatParticipant>
}
