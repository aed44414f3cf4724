/*
 * Shows the user's chat list in a RecyclerView fed by ChatListViewModel, and hands chat opening
 * and closing to the host through ChatsNavigator. onViewCreated sends a screen-opened event,
 * builds the toolbar, the list (themed adapter plus endless-scroll paging) and the theme colours,
 * then asks the view model to reload. The LiveData observers then drive the list: full lists
 * replace the adapter contents, change events with an int code insert, update, remove or refresh
 * single rows, and loading states toggle the placeholder and the paging progress row. The
 * navigator exists only between onAttach and onDetach, and every view lookup goes through
 * requireView or view!!, so these calls need a live view.
 */
package com.synevik.library.chatlist.viewmodel

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.extensions.addDivider
import com.synevik.library.extensions.colorFilterOf
import com.synevik.library.extensions.contrastColor
import com.synevik.library.extensions.convertDpToPixel
import com.synevik.library.extensions.convertDpToPx
import com.synevik.library.extensions.hideAnimated
import com.synevik.library.extensions.isPositionVisible
import androidx.core.view.isVisible
import com.synevik.library.extensions.color
import com.synevik.library.extensions.showAnimated
import com.synevik.library.extensions.sendEvent
import com.synevik.library.paging.EndlessScrollListener
import com.synevik.library.core.SyneVik
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.status.BaseFragment
import com.synevik.library.status.BaseViewModel
import com.synevik.library.chat.list.ChatListItem
import com.synevik.library.chat.list.ChatParticipant
import com.synevik.library.ui.screens.chats_list.adapters.ChatsAdapter
import com.synevik.library.utils.views.placeholder.PlaceholderView
import com.synevik.library.utils.views.pre_chat_form.ItemSpacingDecoration
import com.synevik.library.utils.views.toolbar.HCToolbarView
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class ChatsFragment :
    BaseFragment(R.layout.fragment_hc_chats) {

    companion object {
        private var enabled = true

        fun isEnabled(): Boolean = enabled

        /**
         * No arguments bundle is set, so all per-screen data comes from the view model.
         */
        fun newInstance() = ChatsFragment()
    }

    /**
     * Koin supplies the view model, scoped to this fragment.
     */
    private val viewModel: ChatListViewModel by viewModel()

    /**
     * Created in setupRecycler for each view and casts the recycler's layout manager, so it must
     * not be read before setupRecycler assigns a LinearLayoutManager.
     */
    private lateinit var scrollListener: EndlessScrollListener

    /**
     * The page number that EndlessScrollListener passes to onLoadMore goes unchanged to
     * loadChatsPage. The cast fails unless a LinearLayoutManager is already set on the list.
     */
    private fun createScrollListener(): EndlessScrollListener = run {
        object : EndlessScrollListener(chatsRV.layoutManager as LinearLayoutManager) {
            override fun onLoadMore(
                page: Int,
                totalItemsCount: Int,
                view: RecyclerView
            ) {
                viewModel.loadChatsPage(page)
            }
        }
    }

    /**
     * Hands this fragment's view model to BaseFragment.
     */
    override fun getViewModel(): BaseViewModel? = viewModel

    /**
     * Holds the host only when the attached Context implements ChatsNavigator; while it is null,
     * chat taps, the create button and close do nothing.
     */
    private var navigator: ChatsNavigator? = null

    /**
     * Looks up the view and casts on each access, so it throws once the view is gone.
     */
    private val adapter: ChatsAdapter
        get() = chatsRV.adapter as ChatsAdapter

    /**
     * Observers are bound to viewLifecycleOwner and stop with the view. chatsLoading goes to
     * handleLoadingState (placeholder and reset), and messagesLoading goes to handleChatsLoading
     * (progress row at the list end).
     */
    override fun observeLoadingState() {
        super.observeLoadingState()

        viewModel.chatsList.observe(viewLifecycleOwner, Observer { showChats(it) })
        viewModel.chatUpdates.observe(viewLifecycleOwner, Observer { applyMessageChange(it) })
        viewModel.chatsLoading.observe(viewLifecycleOwner, Observer { handleLoadingState(it) })
        viewModel.messagesLoading.observe(viewLifecycleOwner, Observer { handleChatsLoading(it) })
        // A true value redraws every row, so online markers from isUserOnline are read again.
        viewModel.userStatusUpdates.observe(viewLifecycleOwner, Observer { onAdapterChanged(it) })
    }

    /**
     * Passes the view model's current unread chat count and always asks that the chat be marked
     * read.
     */
    private fun openChatFrom(chat: ChatListItem) {
        navigator?.openChat(
            chatId = chat.chatId,
            assigneeId = chat.assigneeId,
            markRead = true,
            isUrgent = chat.isUrgent,
            isArchived = chat.isArchived,
            groupId = chat.groupId,
            unreadCount = viewModel.unreadChatsCount
        )
    }

    private fun openNewChat() {
        // Only markRead is set; chatId stays null and every other argument keeps the interface
        // defaults, such as withGreeting = true.
        navigator?.openChat(markRead = true)
    }

    private fun setupRecycler() {
        // If the fragment is not attached, no layout manager, adapter or scrollListener is set up.
        val ctx = context ?: return
        val theme = viewModel.options.theme

        val mainColor = ctx.color(theme.mainColor)
        val bgColor = ctx.color(theme.messageArea.backgroundColor)
        val contrastBgColor = bgColor.contrastColor()
        // Secondary text is the contrast colour at alpha 90 of 255, about 35% opacity.
        val secondaryColorBg = ColorUtils.setAlphaComponent(contrastBgColor, 90)

        val themeModel = ChatsAdapter.ThemeModel(
            unreadLabelDrawable = R.drawable.bg_text_unread_messages,
            mainColor = mainColor,
            textContrastMainColor = mainColor.contrastColor(),
            textPrimary = contrastBgColor,
            textSecondary = secondaryColorBg,
            textUnreadPrimary = contrastBgColor,
            textUnreadSecondary = secondaryColorBg,
            avatarPlaceholderBackground = theme.chatArea.avatarTheme?.avatarPlaceholderBackgroundColor?.let {
                // Falls back to mainColor when the theme has no avatar theme or no placeholder
                // colour.
                ctx.color(it)
            } ?: mainColor,
            progressColor = ctx.color(theme.chatArea.progressViewsColor),
            backgroundColor = bgColor
        )
        with(chatsRV) {
            layoutManager = LinearLayoutManager(context)
            val chatsAdapter = ChatsAdapter(
                context,
                themeModel,
                object : ChatsAdapter.ChatListListener {
                    override fun onChatClick(chatListItem: ChatListItem) {
                        openChatFrom(chatListItem)
                    }

                    override fun getCurrentUser(): ChatParticipant? =
                        viewModel.getCurrentUser()

                    override fun findUser(userId: Int?): ChatParticipant? =
                        viewModel.findUser(userId)

                    override fun isUserOnline(userId: Int): Boolean =
                        viewModel.isUserOnline(userId)

                }
            )
            adapter = chatsAdapter
            // Dividers use the same contrast colour at alpha 20 of 255, about 8% opacity.
            addDivider(
                R.drawable.divider_horizontal_full,
                color = ColorUtils.setAlphaComponent(contrastBgColor, 20)
            )
            // Must follow the layoutManager assignment above, because scrollListener is created
            // from it here.
            scrollListener = createScrollListener()
            addOnScrollListener(scrollListener)
            addItemDecoration(ItemSpacingDecoration(chatsAdapter, false, true))
        }
    }

    /**
     * Looked up again on every access through requireView, so it throws after the view is
     * destroyed.
     */
    private val chatsRV get() = requireView().findViewById<RecyclerView>(R.id.chats_list)

    private fun setupToolbar() {
        val supportTeamName = viewModel.supportTeamName

        // A null team name picks the generic title; otherwise the name is formatted into the
        // string.
        val title = if (supportTeamName == null) {
            getString(R.string.hc_support_team_placeholder)
        } else {
            getString(R.string.hc_support_team, supportTeamName)
        }

        with(requireView().findViewById<HCToolbarView>(R.id.toolbar_view)) {
            setTheme(viewModel.options.theme)
            setTitle(title)
            setCloseButtonListener {
                navigator?.onCloseRequested()
            }
            setHomeButtonVisible(false)
        }
    }

    private fun setupViews() {
        setupToolbar()

        // Shows the progress spinner before any loading state arrives.
        view!!.findViewById<PlaceholderView>(R.id.place_holder).toggleProgress(true)

        view!!.findViewById<AppCompatImageButton>(R.id.create_chat).setOnClickListener {
            openNewChat()
        }

        // Tapping the "new chats" badge scrolls to the first row and hides the badge.
        view!!.findViewById<FrameLayout>(R.id.new_chats_indicator).apply {
            setOnClickListener {
                chatsRV.smoothScrollToPosition(0)
                hideAnimated()
            }
        }

        setupRecycler()
        applyTheme()
    }

    /**
     * Only the "chats" tag is handled here; other tags get only BaseFragment's handling. RUNNING
     * clears the rows and resets the paging listener so a reload starts clean, SUCCESS hides the
     * progress and fades the list in, and FAILED shows a generic error.
     */
    override fun handleLoadingState(loadingState: LoadingState) {
        super.handleLoadingState(loadingState)

        when (loadingState.status) {
            LoadingState.Status.RUNNING -> {
                when (loadingState.tag) {
                    "chats" -> {
                        view!!.findViewById<PlaceholderView>(R.id.place_holder)
                            .toggleProgress(true)
                        adapter.clearItems()
                        scrollListener.resetState()
                    }
                }
            }
            LoadingState.Status.SUCCESS -> {
                when (loadingState.tag) {
                    "chats" -> {
                        view!!.findViewById<PlaceholderView>(R.id.place_holder)
                            .toggleProgress(false)
                        chatsRV.showAnimated(220)
                    }
                }
            }
            LoadingState.Status.FAILED -> {
                when (loadingState.tag) {
                    "chats" -> {
                        view!!.findViewById<PlaceholderView>(R.id.place_holder)
                            .showMessageRes(R.string.hc_error_handler_unknown)
                    }
                }
            }
        }
    }

    /**
     * Tints a freshly loaded unread-label drawable with fabDownBackgroundColor and uses it as the
     * create button's background. SRC_IN keeps the drawable's shape and swaps in the colour. If
     * the drawable cannot be loaded, the chain yields null and the background is set to null.
     */
    fun applyTheme() {
        val ctx = context ?: return
        val theme = viewModel.options.theme
        ResourcesCompat.getDrawable(ctx.resources, R.drawable.bg_text_unread_messages, null)?.apply {
            colorFilter = PorterDuffColorFilter(
                ctx.color(theme.chatArea.fabDownBackgroundColor),
                PorterDuff.Mode.SRC_IN
            )
        }.also { fabBackground ->
            view!!.findViewById<AppCompatImageButton>(R.id.create_chat).background = fabBackground
        }
        view!!.findViewById<AppCompatImageButton>(R.id.create_chat).apply {
            setColorFilter(colorFilterOf(ctx.color(theme.mainColor)))
        }
        view!!.findViewById<RecyclerView>(R.id.chats_list).apply {
            setBackgroundColor(ctx.color(theme.messageArea.backgroundColor))
        }
        view!!.findViewById<PlaceholderView>(R.id.place_holder).apply {
            setProgressColor(
                ctx.color(
                    theme.chatArea.progressViewsColor
                )
            )
            // Placeholder text uses the contrast of the list background so it stays readable on
            // it.
            setPlaceholderColor(
                ctx.color(
                    theme.messageArea.backgroundColor
                ).contrastColor()
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Any other host leaves navigator null.
        if (context is ChatsNavigator) {
            navigator = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        navigator = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from an opened chat.
        viewModel.refreshChatsIfIdle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context.sendEvent(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.CHATS_LIST)
        setupViews()
        // setupViews runs first, so the adapter and scrollListener that the loading callbacks use
        // already exist.
        viewModel.reloadChats()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A false value is ignored.
     */
    private fun onAdapterChanged(newStatus: Boolean) {
        if (newStatus) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Each change is posted to the list's message queue, so the adapter is not modified in the
     * middle of a layout or scroll pass. Item decorations are recomputed once the progress row is
     * hidden so spacing is measured again.
     */
    private fun handleChatsLoading(loadingState: LoadingState) {
        when (loadingState.tag) {
            "chats" -> {
                when (loadingState.status) {
                    LoadingState.Status.RUNNING -> chatsRV.post {
                        adapter.setProgressVisible(true)
                    }
                    LoadingState.Status.SUCCESS -> chatsRV.post {
                        adapter.setProgressVisible(false)
                        chatsRV.invalidateItemDecorations()
                    }
                    LoadingState.Status.FAILED -> chatsRV.post {
                        adapter.setProgressVisible(false)
                        chatsRV.invalidateItemDecorations()
                    }
                }
            }
        }
    }

    /**
     * events listener
     */
    @Synchronized
    private fun applyMessageChange(event: Pair<Int, ChatListItem>) {
        // The int is an event code: 0 puts a new chat on top (showing the list if it was hidden),
        // 1 updates a row, 2 removes it and 3 refreshes it. Any other code is ignored.
        // @Synchronized locks on the fragment instance.
        val (eventType, item) = event

        when (eventType) {
            0 -> {
                if (!chatsRV.isVisible) {
                    chatsRV.showAnimated(220)
                }
                adapter.addItemToTop(item)
                showScrollToTop()
            }
            1 -> {
                adapter.updateItem(item)
            }
            2 -> {
                adapter.removeItem(item)
            }
            3 -> {
                adapter.refreshItem(item)
            }
        }
    }

    /**
     * Clears any placeholder message, because a chat now exists.
     */
    private fun showScrollToTop() {
        view!!.findViewById<PlaceholderView>(R.id.place_holder).reset()

        // The threshold is 300dp in pixels; at density 2 that is 600px, so an offset of 400
        // scrolls to the top. With no context the threshold is 0, and no offset is below it, so
        // the badge path runs.
        if (chatsRV.computeVerticalScrollOffset() < (context?.convertDpToPx(300f) ?: 0f)) {
            chatsRV.smoothScrollToPosition(0)
        } else {
            // Waits for the post so visibility is checked after the inserted row is laid out. The
            // badge then hides itself after 3000 ms.
            chatsRV.post {
                if (!chatsRV.isPositionVisible(0)) {
                    view!!.findViewById<FrameLayout>(R.id.new_chats_indicator).showAnimated()
                    view!!.findViewById<FrameLayout>(R.id.new_chats_indicator).run {
                        postDelayed({ hideAnimated() }, 3000)
                    }
                }
            }
        }
    }

    private fun showChats(chats: List<ChatListItem>) {
        adapter.setItems(chats)
        // Checks the adapter's count after setItems, so an empty list shows the "no chats" text;
        // otherwise the placeholder is hidden.
        if (adapter.itemCount == 0) {
            view!!.findViewById<PlaceholderView>(R.id.place_holder).showTextRes(R.string.hc_error_no_chats_found)
        } else {
            view!!.findViewById<PlaceholderView>(R.id.place_holder).setPlaceholderVisible(false)
        }
    }

    /**
     * Implemented by the hosting Context. Every openChat argument has a default, so callers pass
     * only what differs, such as chatId for an existing chat.
     */
    interface ChatsNavigator {
        fun openChat(
            chatId: Int? = null,
            assigneeId: Int? = null,
            isUrgent: Boolean = false,
            forceNew: Boolean = false,
            isArchived: Boolean = false,
            groupId: Int? = null,
            markRead: Boolean = false,
            uri: Uri? = null,
            message: String? = null,
            withGreeting: Boolean = true,
            unreadCount: Int = 0
        )

        fun onCloseRequested()
    }
}
