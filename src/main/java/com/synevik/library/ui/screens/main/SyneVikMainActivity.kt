/*
 * Hosts the chats list and the chat screen in one fragment container. onCreate and onNewIntent
 * both pass the intent to handleIntent, which reads the id and isBroadcast extras. It asks the
 * view model for a ChatState, and showChatScreen turns that state into fragment changes. Back
 * navigation pops fragments or finishes depending on the back-stack size and whether chat is
 * enabled. onResume reconnects the socket through the view model, and onPause stores the tag of
 * the topmost fragment as the current screen.
 */
package com.synevik.library.ui.screens.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.synevik.library.R
import com.synevik.library.chat.activity.BaseChatActivity
import com.synevik.library.chat.fragment.ChatFragment
import com.synevik.library.chat.fragment.ChatFragment.ChatFragmentHost
import com.synevik.library.chatlist.viewmodel.ChatsFragment
import com.synevik.library.chatlist.viewmodel.ChatsFragment.ChatsNavigator
import com.synevik.library.extensions.addFragment
import com.synevik.library.extensions.findFragment
import com.synevik.library.extensions.color
import org.koin.androidx.viewmodel.ext.android.getViewModel

internal class SyneVikMainActivity : BaseChatActivity(R.layout.activity_hc_chat), ChatsNavigator, ChatFragmentHost {

    /**
     * Created on first access through Koin. NONE skips synchronisation, so it assumes access only
     * from the main thread.
     */
    private val viewModel: MainViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel() }

    override fun onBackPressed() {
        // Pops only while more than one back-stack entry exists and chat is enabled; otherwise the
        // activity finishes.
        if (supportFragmentManager.backStackEntryCount <= 1 || !viewModel.isChatEnabled) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish on every finish path, including back press and onCloseRequested,
        // so all of them exit with the slide-out-bottom animation.
        overridePendingTransition(R.anim.anim_hc_none, R.anim.anim_hc_slide_out_bottom)
    }

    override fun onCloseRequested() {
        finish()
    }

    override fun onChatRestored() {
        // Treated like a back press, so it pops or finishes under the same rules.
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window
            .decorView
            .setBackgroundColor(
                this.color(
                    viewModel.options.theme.messageArea.backgroundColor
                )
            )

        // The same routing runs in onNewIntent, so an intent delivered to an already running
        // instance also updates the shown screen.
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        updateLastVisibleTag()
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshChats()
    }

    /**
     * A chat picked in the chats list: opened on top of the list with its assignee.
     */
    override fun openChat(
        chatId: Int?,
        assigneeId: Int?,
        isUrgent: Boolean,
        forceNew: Boolean,
        isArchived: Boolean,
        groupId: Int?,
        markRead: Boolean,
        uri: Uri?,
        message: String?,
        withGreeting: Boolean,
        unreadCount: Int
    ) = openChatFragment(
        chatId = chatId,
        isNewChat = forceNew,
        customerId = assigneeId,
        isFromChatsList = true,
        isBroadcastChat = isArchived,
        fileUri = uri,
        text = message
    )

    /**
     * Builds a ChatFragment and adds it under the tag HcChatFragment, which showChatScreen later
     * looks up. When animate is false, the enter animation becomes anim_hc_none, as used when
     * restoring from an intent.
     */
    private fun openChatFragment(
        chatId: Int?,
        messageId: Int? = null,
        isNewChat: Boolean = false,
        isFromPush: Boolean = false,
        replaceChat: Boolean = false,
        customerId: Int? = null,
        isFromChatsList: Boolean = false,
        isBroadcastChat: Boolean = false,
        fileUri: Uri? = null,
        text: String? = null,
        animate: Boolean = true,
        flags: Int = 0,
    ) {
        val fragment = ChatFragment.newInstance(
            chatId = chatId,
            agentId = customerId,
            isBroadcastChat = isBroadcastChat,
            isUserHaveChats = isFromChatsList,
            mediaUri = fileUri,
            mediaText = text
        )

        supportFragmentManager.addFragment(
            R.id.fragment_container,
            fragment,
            "HcChatFragment",
            if (animate) R.anim.anim_hc_enter_from_right else R.anim.anim_hc_none,
            R.anim.anim_hc_exit_to_right
        )
    }

    private fun handleIntent(intent: Intent?) {
        // Extras are read untyped and cast with as?, so a missing key or a value of another type
        // becomes null. buildChatState then falls back to repository values.
        val id = intent?.extras?.get("id") as? Int
        val isBroadcast = intent?.extras?.get("isBroadcast") as? Boolean

        showChatScreen(viewModel.buildChatState(chatId = id, isBroadcast = isBroadcast))
    }

    private fun showChatScreen(state: MainViewModel.ChatState) {
        // With no chat fragment yet, the list is ensured first and a chat is stacked on it only
        // when the list is hidden or a chat id is known. For example, showChatList true with
        // chatId null shows the list alone.
        if (supportFragmentManager.findFragment<ChatFragment>("HcChatFragment") == null) {
            showChatsList()

            if (!state.showChatList || state.chatId != null) {
                openChatFragment(
                    chatId = state.chatId,
                    replaceChat = state.replaceChat,
                    isFromChatsList = state.showChatList,
                    animate = false
                )
            }
        } else {
            // An existing chat fragment is popped and replaced by a new one for the intent's chat,
            // always marked as opened from the list.
            supportFragmentManager.popBackStack()
            openChatFragment(
                chatId = state.chatId,
                isFromChatsList = true,
                animate = false
            )
        }
    }

    private fun showChatsList() {
        // The tag check keeps repeated intents from stacking a second list.
        if (supportFragmentManager.findFragment<ChatsFragment>("HCChatsListFragment") == null) {
            supportFragmentManager.addFragment(
                R.id.fragment_container,
                ChatsFragment.newInstance(),
                "HCChatsListFragment",
                R.anim.anim_hc_fade_in,
                R.anim.anim_hc_fade_out
            )
        }
    }

    /**
     * Stores the tag of the topmost fragment that is not Glide's; with no such fragment, it falls
     * back to the list's tag.
     */
    private fun updateLastVisibleTag() {
        // Glide adds its own headless fragment, which is skipped here
        viewModel.setCurrentScreen(
            supportFragmentManager.fragments.lastOrNull {
                it.tag != "com.bumptech.glide.manager"
            }?.tag ?: "HCChatsListFragment"
        )
    }

    companion object {
        /**
         * Builds an explicit intent with no extras, so handleIntent reads a null id and
         * isBroadcast, and the state falls back to repository values.
         */
        fun createIntent(context: Context): Intent {
            return Intent(
                context,
                SyneVikMainActivity::class.java
            )
        }
    }
}
