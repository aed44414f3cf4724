/*
 * Declares a single query: whether a chat is read when opened.
 */
package com.synevik.library.storage.settings

internal interface ReadChatOnOpenStore {
    fun shouldReadChatOnOpen() : Boolean
}
