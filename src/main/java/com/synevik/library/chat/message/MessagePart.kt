package com.synevik.library.chat.message

/**
 * One piece of a parsed message text (a text run, an image link or a video link), as produced by
 * chat.text.parseMedia and drawn by HCMessageView.
 */
typealias MessagePart = ChatMessage2
