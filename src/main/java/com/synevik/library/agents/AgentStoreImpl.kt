/*
 * Keeps chat participants in an ArrayMap keyed by id, with three plain boolean flags held only in
 * memory and lost with the instance.
 */
package com.synevik.library.agents

import androidx.collection.ArrayMap

import com.synevik.library.chat.list.ChatParticipant

internal class AgentStoreImpl(

) : AgentStore {

    private val agents: ArrayMap<Int, ChatParticipant> = ArrayMap()

    override var ready: Boolean = false
    override var paused: Boolean = false
    override var connected: Boolean = false

    /**
     * Merges into the existing map, so an incoming id replaces the cached participant and ids
     * absent from the argument stay cached.
     */
    override fun putAgents(agents: Map<Int, ChatParticipant>) {
        this.agents.putAll(agents)
    }

    override fun getAgent(id: Int): ChatParticipant? = agents[id]

    /**
     * Returns a fresh list copy, so later puts do not alter a list a caller already holds.
     */
    override fun getAgents(): List<ChatParticipant> = agents.values.toList()

    // Only the connection flag is reset; cached agents and other flags are kept
    override fun clear() {
        connected = false
    }

}
