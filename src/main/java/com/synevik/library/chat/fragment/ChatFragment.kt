package com.synevik.library.chat.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovan.library.api.models.video.VideoPreviewModel
import com.galrovan.library.ui.bottom_menu.BottomVideoController
import com.google.androidbrowserhelper.trusted.TwaLauncher
import com.synevik.library.R
import com.synevik.library.status.BaseFragment
import com.synevik.library.chat.attachment.Attachment
import com.synevik.library.chat.list.ChatListItemState
import com.synevik.library.chat.list.ChatParticipant
import com.synevik.library.chat.list.PresenceStatus
import com.synevik.library.chat.list.TypingState
import com.synevik.library.chat.message.ChatMessage
import com.synevik.library.chat.message.ChatMessage.Broadcast.BroadcastType
import com.synevik.library.chat.message.getPickerActions
import com.synevik.library.chat.messages.MessagesAdapter
import com.synevik.library.chat.messages.MessagesListener
import com.synevik.library.prechat.PreChatFragment
import com.synevik.library.welcome.WelcomeFragment
import com.synevik.library.chat.ui.picker.MediaPicker
import com.synevik.library.common.KeyListenerAdapter
import com.synevik.library.dialog.AttachmentPermissionsDialog
import com.synevik.library.dialog.ConfirmDialog
import com.synevik.library.dialog.showMessageMenu
import com.synevik.library.extensions.addFragment
import com.synevik.library.extensions.attachScrollToFade
import com.synevik.library.extensions.copyToClipboard
import com.synevik.library.extensions.disableChangeAnimations
import com.synevik.library.extensions.focusOnTouch
import com.synevik.library.extensions.color
import com.synevik.library.extensions.checkPermissions
import com.synevik.library.extensions.hide
import com.synevik.library.extensions.hideKeyboard
import com.synevik.library.extensions.hideAnimated
import com.synevik.library.extensions.contrastColorWithAlpha
import com.synevik.library.extensions.makeInvisible
import com.synevik.library.extensions.openFile
import com.synevik.library.extensions.openLink
import com.synevik.library.extensions.removeFromParent
import com.synevik.library.extensions.sendEvent
import com.synevik.library.extensions.setVisibleOrGone
import com.synevik.library.extensions.show
import com.synevik.library.extensions.showAnimated
import com.synevik.library.extensions.toast
import com.synevik.library.extensions.contrastColor
import com.synevik.library.extensions.textOf
import com.synevik.library.extensions.toValidUrl
import com.synevik.library.e.actionmaps.MessageAction
import com.synevik.library.e.actionmaps.MenuModels.MenuData
import com.synevik.library.e.actionmaps.MenuModels.MenuListener
import com.synevik.library.e.actionmaps.MenuModels
import com.synevik.library.chat.notifications.ChatNotificationManager
import com.synevik.library.paging.EndlessScrollListener
import com.synevik.library.e.text.TypingIndicator
import com.synevik.library.e.text.TypingTextWatcher
import com.synevik.library.core.Callback
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.core.options.design.HCMessageAreaTheme
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.utils.upload_download.FileDownloader
import com.synevik.library.utils.views.edit_text.RichEditText
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView
import com.synevik.library.utils.views.pre_chat_form.ItemSpacingDecoration
import com.synevik.library.utils.views.rating.RatingView
import kotlinx.android.synthetic.main.fragment_hc_chat.*
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.synevik.library.chat.message.getActionsFor

/**
 * Chat screen fragment that connects the ChatViewModel presenter to the message list, toolbar,
 * input field and widget container. It also receives callbacks from the messages adapter, the file
 * downloader and the pre-chat form. Presenter LiveData updates come in through
 * observeLoadingState. Taps, picker results and permission results go back out as presenter calls.
 * The companion object keeps which chat is on screen and whether it is resumed, shared by every
 * instance.
 */
internal class ChatFragment : BaseFragment(R.layout.fragment_hc_chat), PreChatFragment.Listener, FileDownloader.DownloadListener, MessagesListener {

    /**
     * Resolved as a ViewModel through Koin, so it survives view recreation, while the view-bound
     * fields below are rebuilt in setupViews each time.
     */
    private val presenter by viewModel<ChatViewModel>()
    /**
     * Lazy, so the downloader is built with the context at first use and reports back to this
     * fragment through its listener. onDestroyView calls unregister, which also creates it there
     * if no download has happened yet.
     */
    private val uploader: FileDownloader by lazy { FileDownloader(context).apply { listener = this@ChatFragment } }
    /**
     * Created in setupMessagesList for each view from the layout manager of messages_list, so it
     * must not be read before setupMessagesList has assigned the LinearLayoutManager. The page
     * number passed to onLoadMore goes straight to the presenter.
     */
    private lateinit var scrollListener: EndlessScrollListener

    /**
     * Reads the layout manager from messages_list, so this can only run after setupMessagesList
     * has assigned the LinearLayoutManager. Each onLoadMore page number is sent unchanged to
     * loadMessagePage.
     */
    private fun createScrollListener(): EndlessScrollListener {
        val l = messages_list.layoutManager as LinearLayoutManager
        return object : EndlessScrollListener(l) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                presenter.loadMessagePage(page)
            }
        }
    }
    /**
     * Starts from the "is_closed" argument and is rewritten by updateClosedState and
     * onChatUpdated. handleMediaArguments reads it to refuse sending into a closed chat.
     */
    private var isClosed = false
    /**
     * Set from the attached context when it implements ChatFragmentHost, and cleared in
     * onDestroyView. The toolbar home and close buttons call it, and do nothing while it is null.
     */
    internal var host: ChatFragmentHost? = null
    /**
     * Taken from "is_user_have_chats" and used only to set the toolbar home button's first
     * visibility in setupViews.
     */
    private var hasChats: Boolean = false
    /**
     * Created in setupTypingIndicator and dropped in onDestroyView. Callers use a safe call, so
     * typing events after the view is gone are skipped.
     */
    private var typingIndicator: TypingIndicator? = null
    /**
     * Posted 100 ms after a hide animation starts, to empty the widget container. The safe call
     * makes it do nothing if the container can no longer be found.
     */
    private val removeWidgetsRunnable = Runnable { hc_additional_widgets_container?.removeAllViews() }

    companion object {

        /**
         * Shared by every instance. It is -1 when no chat is shown, set from arguments in
         * onCreate, updated from onChatUpdated, and reset in onDestroyView.
         */
        var currentChatId = -1
        /**
         * Only this class can change it. onPause and onDestroyView set it false and onResume sets
         * it true, so isChatAvailable reflects whether a chat screen is in the foreground.
         */
        var resumed = true
            private set

        /** True while a chat is open on screen (created and not paused). */
        fun isChatAvailable(): Boolean = resumed && currentChatId != -1

        /**
         * Packs every parameter into the arguments Bundle under fixed keys that the lifecycle
         * methods read back. For example, newInstance(chatId = 12, isClosed = true) yields a
         * fragment whose onCreate sets currentChatId to 12 and isClosed to true.
         */
        fun newInstance(
                chatId: Int? = null,
                agentId: Int? = null,
                isClosed: Boolean = false,
                isOnline: Boolean = false,
                isTablet: Boolean = false,
                isBroadcastChat: Boolean = false,
                broadcastId: Int? = null,
                isUserHaveChats: Boolean = false,
                mediaUri: Uri? = null,
                mediaText: String? = null,
                unreadChatsCount: Int = 0
        ) = ChatFragment().apply {
            // A null chatId is stored as a null entry. onCreate's "as? Int ?: -1" then turns it
            // into -1, meaning no chat.
            arguments = bundleOf(
                    "chat_id" to chatId,
                    "agent_id" to agentId,
                    "broadcast_id" to broadcastId,
                    "is_closed" to isClosed,
                    "is_tablet" to isTablet,
                    "is_online" to isOnline,
                    "is_broadcast_chat" to isBroadcastChat,
                    "is_user_have_chats" to isUserHaveChats,
                    "media_uri" to mediaUri,
                    "media_text" to mediaText,
                    "unread_chats_count" to unreadChatsCount
            )
        }
    }

    /**
     * Send text message
     */
    private fun sendTypedMessage() {
        // Returns only when the field's text is null. Otherwise the trimmed text goes to the
        // presenter and the field is cleared after it.
        val text = edtMsg.text?.toString()?.trim() ?: return
        presenter.sendMessage(text = text)
        edtMsg.text?.clear()
    }

    /**
     * Ask storage and camera permissions
     */
    private fun requestStoragePermissions(code: Int) {
        // Nothing happens while detached from a context.
        val ctx = context ?: return
        // The dialog's colours come from the system alert theme.
        val colors = AttachmentPermissionsDialog.PermissionColors(ctx, presenter.options.theme.systemAlerts)
        // The system permission request is made from the lambda handed to the dialog, not right
        // away. The request code comes back in onRequestPermissionsResult: 2020 reopens the picker
        // menu and 2021 reruns handleMediaArguments.
        val dialog = AttachmentPermissionsDialog(ctx, ctx.getString(R.string.hc_permissions_content), colors, {
            requestPermissions(arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            ), code)
        })
        dialog.show()
    }

    /**
     * Check access to storage and camera
     */
    private fun hasStoragePermissions() = context?.checkPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    ) ?: false

    /**
     * Open the attachments menu or ask for the permissions it needs
     */
    private fun checkFilePermissions() {
        // With all three permissions granted the menu opens at once. Otherwise request code 2020
        // makes a later grant open it.
        if (hasStoragePermissions()) {
            openMediaPicker()
        } else {
            requestStoragePermissions(2020)
        }
    }

    /**
     * Open pickerView to choose action
     */
    private fun openMediaPicker() {
        // Null when detached. The menu is then built without a summary.
        val title = context?.getString(R.string.hc_picker_title)
        val menu = MenuData.MenuDataBuilder()
            .setSummary(title)
            .setMenuItems(getPickerActions())
            .build()
        // Only the file and image actions of the picker menu do anything. Any other action is
        // ignored.
        context.showMessageMenu(menu, presenter.options.theme, object : MenuListener() {
            override fun onItemClick(position: Int, action: MessageAction.Action) {
                when (action) {
                    MessageAction.Action.OPEN_FILE_PICKER -> {
                        openFileSelector()
                    }
                    MessageAction.Action.OPEN_IMAGE_PICKER -> {
                        openPhotoSelector()
                    }
                    else -> {
                        // Ignore
                    }
                }
            }
        })
    }

    /**
     * Open select PickerView
     */
    private fun openPhotoSelector() {
        // Picks a single image. Its result comes back through onActivityResult as
        // MediaPicker.REQUEST_PHOTOS. An error asks for permissions again with code 2020, which on
        // grant brings back the picker menu, not this selector.
        MediaPicker.instance()
                .setLimit(1)
                .setTheme(R.style.LibAppTheme)
                .pickImages(this, object : Callback<Boolean>() {
                    override fun onError(message: String) {
                        requestStoragePermissions(2020)
                    }
                })
    }

    /**
     * Open select PickerView
     */
    private fun openFileSelector() {
        // Same as openPhotoSelector but for documents, whose result returns as
        // MediaPicker.REQUEST_DOCS.
        val picker = MediaPicker.instance()
        picker.setLimit(1).setTheme(R.style.LibAppTheme)
        picker.pickFiles(this, object : Callback<Boolean>() {
            override fun onError(message: String) {
                requestStoragePermissions(2020)
            }
        })
    }

    /**
     * Null when the view or list is gone or its adapter is not a MessagesAdapter, so every caller
     * degrades to a no-op.
     */
    private fun getMessagesAdapter(): MessagesAdapter? = messages_list?.adapter as? MessagesAdapter

    /**
     * The host is taken from the context only if that context implements ChatFragmentHost.
     * Otherwise host stays as it was.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ChatFragmentHost) {
            host = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing or non-Int chat id becomes -1, which onResume's "currentChatId > 0" check
        // treats as no chat to refresh.
        val chatId = arguments?.get("chat_id") as? Int ?: -1
        val agentId = arguments?.get("agent_id") as? Int
        val isTablet = arguments?.get("is_tablet") as? Boolean ?: false
        isClosed = arguments?.get("is_closed") as? Boolean ?: false
        hasChats = arguments?.get("is_user_have_chats") as? Boolean ?: false
        // The agent id stays null when the argument is absent.
        presenter.agentId = agentId
        currentChatId = chatId

        val isBroadcastChat = arguments?.get("is_broadcast_chat") as? Boolean ?: false
        // Opens the chat in the presenter once per fragment creation, before any view exists.
        setChatState(chatId, isBroadcastChat)

        // Clears this chat's notifications as soon as it is opened, using the manager from Koin.
        val notificationManager = getKoin().get<ChatNotificationManager>()
        notificationManager.cancelNotifications(chatId, true)
    }

    /**
     * Anything but RESULT_OK is ignored. Request [MediaPicker.REQUEST_PHOTOS] carries photo paths
     * under SELECTED_PHOTOS and [MediaPicker.REQUEST_DOCS] carries document paths under SELECTED_DOCS.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns here without sending anything.
        if (resultCode != Activity.RESULT_OK) return
        val urls = when (requestCode) {
            MediaPicker.REQUEST_PHOTOS -> {
                data?.getStringArrayListExtra("SELECTED_PHOTOS")
            }
            MediaPicker.REQUEST_DOCS -> {
                data?.getStringArrayListExtra("SELECTED_DOCS")
            }
            else -> {
                null
            }
        }

        // Only the first path is used, which matches the limit of 1 set on both pickers.
        val uri = Uri.parse(urls?.get(0))
        presenter.sendMessage(uri = uri)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requests the first page of messages each time the view is created.
        presenter.loadMessagePage(0)
        // Bundle.getInt yields 0 when the key is missing. The result is null only when there are
        // no arguments at all.
        presenter.updateUnreadCount(arguments?.getInt("unread_chats_count"))
        (context as? ChatFragmentHost)?.let { host = it }
        // Must run before setupViews so the input and attachment button start in the right closed
        // or open state.
        updateClosedState(isClosed)
        setupViews()
        // Runs after setupViews, and the indicator writes its text into toolbar_view.
        setupTypingIndicator()
        presenter.updateOfflineState()
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so updates stop when the view is destroyed
     * and start again with the next view.
     */
    override fun observeLoadingState() {
        super.observeLoadingState()
        presenter.chatLiveData.observe(viewLifecycleOwner, Observer { onChatUpdated(it) })
        presenter.messagesState.observe(viewLifecycleOwner, Observer { updateMessages(it) })
        presenter.messageEvents.observe(viewLifecycleOwner, Observer { handleMessageAction(it) })
        presenter.readMessageIds.observe(viewLifecycleOwner, Observer { updateSelectedMessages(it) })
        presenter.messagesLoadingState.observe(viewLifecycleOwner, Observer { handleLoadingState(it) })
        presenter.moreLoadingState.observe(viewLifecycleOwner, Observer { updateMessagesLoadingState(it) })
        presenter.userStatusLiveData.observe(viewLifecycleOwner, Observer { updateToolbarStatus(it) })
        presenter.typingLiveData.observe(viewLifecycleOwner, Observer { setAttachmentsVisible(it) })
        presenter.ratingRequest.observe(viewLifecycleOwner, Observer { showPreChatForm(it) })
        presenter.ratingVisible.observe(viewLifecycleOwner, Observer { showChildFragment(it) })
        presenter.agentsLiveData.observe(viewLifecycleOwner, Observer { updateToolbarAgents(it) })
        presenter.unreadCount.observe(viewLifecycleOwner, Observer { setUnreadCount(it) })
        presenter.ratingSelected.observe(viewLifecycleOwner, Observer { setHomeAndAttachmentsVisible(it) })
        presenter.modeLiveData.observe(viewLifecycleOwner, Observer { handleBottomSheet(it) })
    }

    /**
     * Only the first grant result decides. That is READ_EXTERNAL_STORAGE, the first entry in the
     * request array, and an empty result (a cancelled request) is ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty())
            return

        if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
            return

        when (requestCode) {
            // The request came from the attachment button or a failed picker, so the picker menu
            // opens again.
            2020 -> {
                openMediaPicker()
            }
            // The request came from a shared media Uri waiting in the arguments, so it is retried
            // now.
            2021 -> {
                handleMediaArguments()
            }
        }
    }

    /**
     * Shows a toast for a download that finished without being opened here.
     */
    override fun onForeignDownloadComplete() {
        context?.toast(textRes = R.string.hc_download_loading_complete, theme = presenter.options.theme.systemAlerts)
    }

    /**
     * Opens the downloaded file with its MIME type.
     */
    override fun onDownloadComplete(uri: Uri, mimeType: String) {
        context?.openFile(uri, mimeType = mimeType)
    }

    override fun onLinkClick(url: String?, broadcastType: BroadcastType?, broadcastId: Int?) {
        openUrlInBrowser(url, broadcastType, broadcastId)
    }

    /**
     * Phone links only show the number in a toast.
     */
    override fun onPhoneClick(phone: String?, broadcastType: BroadcastType?, broadcastId: Int?) {
        context?.toast(phone, theme = null)
    }

    /**
     * A null URL is ignored. Otherwise the download runs only after the user confirms the dialog.
     */
    override fun onFileClick(url: String?, fileName: String?) {
        url?.let { showDownloadDialog(it, fileName) }
    }

    /**
     * Nothing is shown while detached. Confirming starts the download with open set to false.
     */
    private fun showDownloadDialog(url: String, fileName: String?) {
        context?.let { ConfirmDialog(it,
                getString(R.string.hc_download_file_title),
                fileName,
                getString(R.string.hc_download_ok),
                getString(R.string.hc_download_no),
                { uploader.download(url, fileName, false) }).show() }
    }

    override fun onImageClick(authorName: String?, imageUrl: String?, message: ChatMessage) {
        openImagePreview(authorName, imageUrl, message)
    }

    override fun onLongClick(authorName: String?, message: ChatMessage, summary: String?) {
        showMessageMenu(authorName, message, summary)
    }

    /**
     * Nothing happens for a null email. The rating action runs before the link opens.
     */
    override fun onEmailClick(email: String?, broadcastType: BroadcastType?, broadcastId: Int?) {
        email?.let {
            presenter.handleRatingAction(broadcastType, broadcastId)
            context?.openLink(email)
        }
    }

    /**
     * Passes the presenter's last chat through to the adapter.
     */
    override fun getLastMessage() = presenter.lastChat

    override fun onVideoClick(videoUrl: String?, thumbnailUrl: String?, title: String?, hostName: String?, linkToPlay: String?) {
        showVideoPlayer(videoUrl, title, hostName, linkToPlay)
    }

    override fun loadVideoPreview(videoUrl: String?, callback: (VideoPreviewModel) -> Unit) {
        presenter.loadVideoPreview(videoUrl, callback)
    }

    /**
     * A null id returns null without asking the presenter.
     */
    override fun getAgentById(id: Int?): ChatParticipant? = id?.let { presenter.getSupportItem(it) }

    override fun getCurrentParticipant(): ChatParticipant? = presenter.currentChat

    /**
     * Clearing resumed makes isChatAvailable false while the screen is in the background.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
    }

    /**
     * Resubscribes to the socket on each resume. It tells the presenter which message is first in
     * the adapter, when there is one. It refreshes messages only for a real chat id above 0.
     */
    override fun onResume() {
        super.onResume()
        presenter.subscribeToSocket()
        getMessagesAdapter()?.getFirstMessageId()?.let {
            presenter.onChatIdle(it)
        }
        if (currentChatId > 0) {
            presenter.loadMoreMessages()
        }
        resumed = true
    }

    /**
     * Tears down everything tied to the view and resets the shared companion state, so no other
     * code sees a chat as open after this.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the indicator's pending removals before the indicator is dropped.
        typingIndicator?.clearPendingRemovals()
        typingIndicator = null
        resumed = false
        currentChatId = -1
        uploader.unregister()
        host = null
        // Detaches the listener, which was created for this view's list in setupMessagesList.
        scrollListener.detach()
    }

    /**
     * Locks on the fragment instance. Only the RATING and OFFLINE statuses change the widget
     * container, and the Boolean says whether to show or hide the widget.
     */
    @Synchronized
    private fun handleBottomSheet(pair: Pair<ChatViewModel.ChatStatus, Boolean>) {
        when (pair.first) {
            ChatViewModel.ChatStatus.RATING -> {
                showProgressWidget(pair.second)
            }
            ChatViewModel.ChatStatus.OFFLINE -> {
                showOfflineBanner(pair.second)
            }
            else -> return
        }
    }

    /**
     * Undoes showPreChatForm: the input is enabled again, the form fragment is popped and its
     * container is hidden. The user data then goes to the presenter.
     */
    override fun onUserSubmitted(user: HCUser) {
        edtMsg.isEnabled = true
        childFragmentManager.popBackStack()
        presenter.updateUser(user)
        child_fragments.hide()
    }

    /**
     * Reacts only to states tagged "messages". A running load empties the list and shows the
     * progress placeholder. Success fades the list in over 220 ms. Failure shows the generic error
     * text.
     */
    override fun handleLoadingState(it: LoadingState) {
        super.handleLoadingState(it)

        when (it.status) {
            LoadingState.Status.RUNNING -> {
                when (it.tag) {
                    "messages" -> {
                        getMessagesAdapter()?.clearMessages()
                        // Resetting the endless scroll listener makes paging start again from the
                        // first page after the list is cleared.
                        scrollListener.resetState()

                        place_holder.toggleProgress(true)
                    }
                    else -> {
                        // Ignore
                    }
                }
            }

            LoadingState.Status.SUCCESS -> {
                when (it.tag) {
                    "messages" -> {
                        place_holder.toggleProgress(false)
                        messages_list.showAnimated(220)
                    }
                    else -> {
                        // Ignore
                    }
                }
            }

            LoadingState.Status.FAILED -> {
                when (it.tag) {
                    "messages" -> {
                        place_holder.showMessageRes(R.string.hc_error_handler_unknown)
                    }
                    else -> {
                        // Ignore
                    }
                }
            }

            else -> {
                // Ignore
            }
        }
    }

    /**
     * The Int selects the change. 0 inserts or updates the message, fetches the latest messages
     * and scrolls to position 0. 1 only inserts or updates it. 2 removes it. Any other code is
     * ignored.
     */
    private fun handleMessageAction(pair: Pair<Int, ChatMessage>) =
            when (pair.first) {
                0 -> {
                    getMessagesAdapter()?.addOrUpdateMessage(pair.second)
                    presenter.loadLatestMessages()

                    // Posted so the scroll runs after the list has handled the adapter change.
                    // With reverseLayout, position 0 is at the bottom edge.
                    messages_list.post {
                        messages_list.smoothScrollToPosition(0)
                    }
                }
                1 -> getMessagesAdapter()?.addOrUpdateMessage(pair.second)
                2 -> getMessagesAdapter()?.removeMessage(pair.second)
                else -> {
                    // Nothing
                }
            }

    private fun onEmptyText(text: String?) {
        // The debug action does nothing
    }

    /**
     * Returns at once while any message menu is already showing, so two menus never stack.
     */
    private fun showMessageMenu(authorName: String?, message: ChatMessage, summary: String?) {
        if (MenuModels.showing) return
        // The text for the menu falls back from the given summary to the message's preview URL to
        // its original text. COPY and OPEN_LINK act on this same value.
        val resource = summary ?: message.previewUrl ?: message.originalText
        val menuModel = MenuData.MenuDataBuilder()
            .setMenuItems(getActionsFor(message.type, false))
            .setSummary(if (!message.type.isText) resource else null)
            .build()
        context.showMessageMenu(menuModel, presenter.options.theme, object : MenuListener() {
            override fun onItemClick(position: Int, action: MessageAction.Action) {
                when (action) {
                    MessageAction.Action.COPY -> {
                        resource?.let { copyToClipboard(it) }
                    }
                    MessageAction.Action.OPEN_LINK -> {
                        openUrlInBrowser(resource)
                    }
                    MessageAction.Action.OPEN_PREVIEW_IMAGE -> {
                        openImagePreview(authorName, null, message)
                    }
                    // DOWNLOAD_FILE and SHARE_FILE both download. The second argument, open, is
                    // true only for sharing.
                    MessageAction.Action.DOWNLOAD_FILE -> {
                        downloadFile(message, false)
                    }
                    MessageAction.Action.SHARE_FILE -> {
                        downloadFile(message, true)
                    }
                    MessageAction.Action.DEBUG -> {
                        onEmptyText(message.toString())
                    }
                    else -> {
                        // Ignore
                    }
                }
            }
        })
    }

    /**
     * Takes the attachment path, then the preview URL, then the original text, and does nothing
     * when all three are null.
     */
    private fun downloadFile(message: ChatMessage, open: Boolean) {
        val resource = message.attachment?.path ?: message.previewUrl ?: message.originalText
        resource?.let {
            val name = message.attachment?.name ?: it.substringAfterLast("/")
            uploader.download(resource, name, open)
        }
    }

    private fun copyToClipboard(message: String) {
        // The "copied" toast appears from the callback given to copyToClipboard.
        context?.copyToClipboard(message) {
            context?.toast(getString(R.string.hc_copied), theme = presenter.options.theme.systemAlerts)
        }
    }

    private fun setChatState(chatId: Int, isBroadcastChat: Boolean) {
        presenter.openChat(chatId, isBroadcastChat)
    }

    /**
     * The ids come from the presenter's readMessageIds and are marked as read in the adapter.
     */
    private fun updateSelectedMessages(list: List<Int>) = getMessagesAdapter()?.markMessagesAsRead(list)

    override fun getViewModel(): ChatViewModel? = presenter

    /**
     * Cancels any delayed clearing first, so a removal posted by an earlier hide cannot wipe a
     * widget added right after. Returns true only when views were actually removed.
     */
    private fun removeAdditionalWidgets(): Boolean {
        hc_additional_widgets_container.removeCallbacks(removeWidgetsRunnable)
        if (hc_additional_widgets_container.childCount > 0) {
            hc_additional_widgets_container.removeAllViews()
            return true
        }
        return false
    }

    /**
     * Show the offline banner under the toolbar
     */
    private fun showOfflineBanner(show: Boolean) {
        // The container is always cleared first, so the banner and the rating widget never appear
        // together.
        removeAdditionalWidgets()
        if (show) {
            val theme = presenter.options.theme.chatArea
            val mounted = layoutInflater.inflate(R.layout.layout_hc_offline_view, hc_additional_widgets_container, false) as CardView
            mounted.apply {
                // The text and icon colours are derived as contrasts of the banner background, so
                // they stay readable on any theme colour.
                val backgroundColor = context.color(theme.additionalMessagesBackgroundColor)
                setCardBackgroundColor(backgroundColor)
                findViewById<TextView>(R.id.synevikChatOfflineMessageText).setTextColor(backgroundColor.contrastColor())
                findViewById<AppCompatImageView>(R.id.synevikChatOfflineIcon).setColorFilter(backgroundColor.contrastColorWithAlpha(), PorterDuff.Mode.SRC_IN)
            }
            hc_additional_widgets_container.addView(mounted)
            hc_additional_widgets_container.showAnimated()
        } else {
            // On hide the container animates out, and its views are removed 100 ms later by
            // removeWidgetsRunnable.
            hc_additional_widgets_container.hideAnimated()
            hc_additional_widgets_container.postDelayed(removeWidgetsRunnable, 100L)
        }
    }


    /**
     * Show the rating widget under the toolbar
     */
    private fun showProgressWidget(show: Boolean) {
        // Does nothing while detached. The RatingView callback sends the chosen rating to the
        // presenter.
        val ctx = context ?: return
        removeAdditionalWidgets()
        if (show) {
            val mounted = RatingView(ctx, presenter.options.theme.chatArea) { presenter.rateChat(it) }
            hc_additional_widgets_container.addView(mounted)
            hc_additional_widgets_container.showAnimated()
        } else {
            hc_additional_widgets_container.hideAnimated()
            hc_additional_widgets_container.postDelayed(removeWidgetsRunnable, 100L)
        }
    }

    /**
     * Keep the typing indicator from showing the current chat's own typing
     */
    private fun setAttachmentsVisible(visible: Boolean) {
        // The Boolean argument is not read. When there is no current chat, the id added is 0.
        typingIndicator?.addIgnoredIds(presenter.currentChat?.serverId ?: 0)
    }

    /**
     * Switch the message area between the open and the closed chat state
     */
    private fun updateClosedState(closed: Boolean) {
        // Closing hides the input and adds the closed placeholder. Opening removes the placeholder
        // and shows the input.
        isClosed = closed

        if (isClosed) {
            edtMsg.makeInvisible()
            // While the session is active the attachment button keeps its space, and otherwise it
            // is removed from layout.
            if (presenter.isSessionActive) {
                buttonAttachments.makeInvisible()
            } else {
                buttonAttachments.hide()
            }

            // The placeholder is looked up by id first, so repeated calls add at most one.
            if (view?.findViewById<View>(R.id.closed_chat_placeholder_view) == null) {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_hc_chat_closed, null)
                message_area_container.addView(view)
            }
            context?.hideKeyboard()
        } else {
            view?.findViewById<View>(R.id.closed_chat_placeholder_view)
                    ?.removeFromParent()

            edtMsg.show()
            // When the chat is open, attachments show only if the session is active and a chat is
            // selected.
            buttonAttachments.setVisibleOrGone(presenter.isSessionActive && !presenter.isNoChatSelected)
        }
    }

    /**
     * Online and offline states update the toolbar with the typing id. A typing state goes to the
     * typing indicator instead, and other states are ignored.
     */
    private fun updateToolbarStatus(typingState: TypingState) {
        when (typingState.getState()) {
            PresenceStatus.ONLINE -> toolbar_view.setAgentOnline(true, typingState.getTypingId())
            PresenceStatus.OFFLINE -> toolbar_view.setAgentOnline(false, typingState.getTypingId())
            PresenceStatus.SOMEONE_TYPING -> typingIndicator?.onUserTyping(typingState.getTypingUser())
            else -> {
                // Ignore
            }
        }
    }

    /**
     * The attachment button here depends only on whether the session is active. The selected chat
     * is not checked, unlike in updateClosedState.
     */
    private fun setHomeAndAttachmentsVisible(selected: Boolean) {
        toolbar_view.setHomeButtonVisible(selected)
        buttonAttachments.setVisibleOrGone(presenter.isSessionActive)
    }

    private fun updateToolbarAgents(agents: List<ChatParticipant>?) = toolbar_view.setAgents(agents)

    private fun setUnreadCount(count: Int) = toolbar_view.setNumber(count)

    /**
     * Only "messages" states toggle the adapter's loading row. Each change is posted to the list
     * rather than applied at once. After success or failure the item decorations are invalidated
     * so the spacing is measured again without the loading row.
     */
    private fun updateMessagesLoadingState(it: LoadingState) = when (it.tag) {
        "messages" -> when (it.status) {
            LoadingState.Status.RUNNING -> {
                messages_list.post {
                    getMessagesAdapter()?.setShowLoading(true)
                }
            }
            LoadingState.Status.SUCCESS -> {
                messages_list.post {
                    getMessagesAdapter()?.setShowLoading(false)
                    messages_list.invalidateItemDecorations()
                }
            }
            LoadingState.Status.FAILED -> {
                messages_list.post {
                    getMessagesAdapter()?.setShowLoading(false)
                    messages_list.invalidateItemDecorations()
                }
            }
            else -> Unit
        }
        else -> Unit
    }

    private fun updateMessages(list: List<ChatMessage>) {
        // The adapter gets a mutable copy, so it never holds the presenter's list itself.
        getMessagesAdapter()?.setMessages(list.toMutableList())
    }

    private fun openImagePreview(authorName: String?, imageUrl: String?, message: ChatMessage?) {
        val ctx = context ?: return
        // For messages sent by the customer, the author is replaced by the localised "you" string.
        val imageAuthor = when (message?.role) {
            ChatMessage.SenderRole.CUSTOMER -> getString(R.string.hc_you)
            else -> authorName
        }
        val attachment = Attachment.AttachmentBuilder()
            .setAuthor(imageAuthor)
            .setTime(message?.timestamp ?: 0L)
            .setShowAuthor(true)
            .setExtension(message?.attachment?.extension)
            .setUrl(message?.originalText)
            .setUrl(message?.previewUrl)
            .setUrl(imageUrl)
            .build()
        // Returns early while detached. Otherwise it opens the image previewer activity with the
        // built attachment.
        HCImagePreviewerActivity.start(ctx, attachment)
    }

    private fun showVideoPlayer(videoUrl: String?, title: String?, hostName: String?, linkToPlay: String?) {
        // Only one video controller can be on screen, so a second tap while one is visible does
        // nothing.
        if (BottomVideoController.isVisible()) return

        val theme = presenter.options.theme
        val controller = BottomVideoController.Builder(context)
                .apply {
                    setHostText(hostName)
                    setPlayLink(linkToPlay)
                    setTitle(title)
                    setVideoUrl(videoUrl)
                    setTextColor(theme.messageArea.messageMenuSummaryTextColor)
                    setTitleColor(theme.messageArea.messageMenuTextColor)
                    setLeftButtonTextColor(theme.messageArea.messageMenuTextColor)
                    setRightButtonTextColor(theme.messageArea.messageMenuTextColor)
                    setCenterButtonIconTint(theme.messageArea.messageMenuTextColor)
                    setBackgroundColor(theme.messageArea.messageMenuBackgroundColor)

                    // A themed loading indicator is inflated and shown as the controller's
                    // progress view.
                    val view = layoutInflater.inflate(R.layout.item_hc_progress_video, null, false)
                    view.findViewById<AVLoadingIndicatorView>(R.id.hc_video_progress_indicator).apply {
                        setIndicatorColor(context.color(theme.chatArea.progressViewsColor))
                        show()
                    }
                    setProgressView(view)

                    setListener(object : BottomVideoController.Listener {
                        // Falls back to the browser only when both hostName and linkToPlay are non-null.
                        override fun onErrorCaptured() {
                            if (hostName != null && linkToPlay != null) {
                                openUrlInBrowser(linkToPlay)
                            }
                        }

                        override fun onClose() {
                        }

                        // The link is copied only when it is non-null, and a toast confirms the
                        // copy.
                        override fun onGetLinkPressed(videoUrl: String?) {
                            context?.copyToClipboard(videoUrl ?: return) {
                                context?.toast(getString(R.string.hc_copied), theme = theme.systemAlerts)
                            }
                        }

                        override fun onSharePressed(videoUrl: String?) {
                        }

                        // Uses the play link when there is one. Otherwise linkToPlay opens only when
                        // hostName is non-null.
                        override fun onOpenPressed(playLink: String?) {
                            if (playLink != null) {
                                openUrlInBrowser(playLink)
                            } else if (hostName != null) {
                                openUrlInBrowser(linkToPlay)
                            }
                        }
                    })
                }
                .build()

        controller.show()
    }

    /**
     * Nothing happens for a null URL or one that toValidUrl rejects. A valid link first triggers
     * the rating action for the given broadcast, then sends an ON_ANY_OTHER_URL event under the
     * key "HC_URL". Last, it opens through TwaLauncher from the Android browser helper library.
     */
    fun openUrlInBrowser(url: String?, type: BroadcastType? = null, id: Int? = null) {
        url ?: return
        val link = url.toValidUrl() ?: return
        presenter.handleRatingAction(type, id)
        context.sendEvent(SyneVik.Event.ON_ANY_OTHER_URL, eventData = hashMapOf("HC_URL" to link))
        TwaLauncher(context).launch(Uri.parse(link))
    }

    /**
     * Showing adds the welcome fragment with a slide-and-fade animation. Hiding pops the child
     * back stack.
     */
    private fun showChildFragment(show: Boolean) {
        child_fragments.setVisibleOrGone(show)
        if (show) {
            childFragmentManager.addFragment(R.id.child_fragments, WelcomeFragment.newInstance(), "HCWelcomeFormFragment",
                    R.anim.anim_hc_slide_in_alpha_bottom, R.anim.anim_hc_slide_out_alpha_bottom)
        } else {
            childFragmentManager.popBackStack()
        }
    }

    /**
     * The Boolean is not read: each call adds a pre-chat form. The input stays disabled until
     * onUserSubmitted enables it again.
     */
    private fun showPreChatForm(show: Boolean) {
        child_fragments.show()
        edtMsg.isEnabled = false
        context?.hideKeyboard()
        childFragmentManager.addFragment(R.id.child_fragments, PreChatFragment.newInstance(), "HCPreChatFragment",
                R.anim.anim_hc_slide_in_bottom, R.anim.anim_hc_slide_out_bottom)
    }

    /**
     * Sends media shared into the chat through the arguments. It runs on every chat update and
     * after a 2021 grant.
     */
    private fun handleMediaArguments() {
        val text = arguments?.getString("media_text")
        val uri = arguments?.getParcelable<Uri>("media_uri")

        if (uri != null || text != null) {
            // A closed chat shows a toast and keeps the arguments, so a later update can retry.
            if (isClosed) {
                context?.toast(textRes = R.string.hc_chat_closed, theme = presenter.options.theme.systemAlerts)
                return
            }

            // Text takes precedence. Its key is removed after sending so later chat updates don't
            // send it again, and then a pending Uri waits for the next call.
            if (text != null) {
                presenter.sendMessage(text = text)
                arguments?.remove("media_text")
            } else if (uri != null) {
                // Without storage and camera permissions the Uri stays in the arguments, and code
                // 2021 reruns this method on grant.
                if (hasStoragePermissions()) {
                    presenter.sendMessage(uri = uri)
                    arguments?.remove("media_uri")
                } else {
                    requestStoragePermissions(2021)
                }
            }
        }
    }

    private fun onChatUpdated(chat: ChatListItemState?) {
        chat ?: return
        // A chat with priority 5 is treated as closed.
        isClosed = chat.priority == 5

        updateClosedState(isClosed)
        // The shared chat id follows the latest chat update before any pending media is sent.
        currentChatId = chat.chatId
        handleMediaArguments()
    }

    private fun setupViews() {
        // Clears any widget left in the container before the toolbar and lists are set up again.
        hc_additional_widgets_container.removeAllViews()

        toolbar_view.apply {
            setTheme(presenter.options.theme)
            // Home and close go to the host, and do nothing if there is none.
            setHomeButtonListener { host?.onChatRestored() }
            setCloseButtonListener { host?.onCloseRequested() }
            setHomeButtonVisible(hasChats)
        }

        hc_branding_view.apply {
            setBrandingTheme(presenter.options.theme)
            setVisibleOrGone(presenter.isSessionPaused)
            setOnClickListener {
                // Taps count only at full opacity, since the list scroll fades this view through
                // attachScrollToFade.
                if (it.alpha == 1f) {
                    openUrlInBrowser("https://chat-vendor.example/?utm_source=chat&utm_medium=android_sdk&utm_term=app_link&utm_campaign=powered_by_link_in_chat")
                }
            }
        }

        buttonAttachments.setOnClickListener {
            checkFilePermissions()
        }

        // The send view is either the icon or the text button, depending on the theme's button
        // type.
        getSendButtonView().setOnClickListener {
            sendTypedMessage()
        }

        fab_down.setOnClickListener { messages_list.scrollToPosition(0) }

        // Must come before any code that touches scrollListener or the adapter.
        setupMessagesList(presenter.options.theme.chatArea)

        edtMsg.addTextChangedListener(TypingTextWatcher(listener = object : TypingTextWatcher.TypingWatcherListener {
            // The send button is enabled only while the field has content.
            override fun onTextPresenceChanged(hasContent: Boolean) {
                getSendButtonView().isEnabled = hasContent
            }

            override fun onTypingStateChanged(isTyping: Boolean) {
                // When typing starts, the current text is passed to the presenter as a rating
                // comment.
                if (isTyping) {
                    presenter.submitRatingComment(edtMsg.textOf())
                }
            }
        }))

        // Images and GIFs inserted into the field are sent at once as Uri messages. Inserted links
        // are sent as text.
        edtMsg.listener = (object : RichEditText.ContentListener {
            override fun onImageReceived(url: String?) {
                presenter.sendMessage(uri = Uri.parse(url))
            }

            override fun onGifReceived(url: String?) {
                presenter.sendMessage(uri = Uri.parse(url))
            }

            override fun onLinkReceived(url: String?) {
                presenter.sendMessage(text = url)
            }
        })

        // A tap anywhere on the message area moves focus to the input field.
        message_area.setOnClickListener {
            edtMsg.requestFocus()
        }

        applyTheme()
    }

    private fun setupTypingIndicator() {
        val ctx = context ?: return
        val theme = presenter.options.theme
        // Falls back to the main colour when the toolbar has no background colour set. The typing
        // text uses the contrast of that colour.
        val toolbarColor = ctx.color(theme.toolbarArea.backgroundColor ?: theme.mainColor)
        typingIndicator = TypingIndicator(ctx, object : TypingIndicator.TypingListener {
            override fun onTypingTextChanged(text: SpannableString?) {
                toolbar_view?.setTypingStatus(text)
            }
        }, color = toolbarColor.contrastColor())
    }

    /**
     * reverseLayout puts adapter position 0 at the bottom. That is why scrolling to 0 is used to
     * reach the bottom of the chat.
     */
    private fun setupMessagesList(theme: HCChatAreaTheme) {
        messages_list.apply {
            layoutManager = LinearLayoutManager(context).apply {
                reverseLayout = true
            }
            val messagesAdapter = MessagesAdapter(
                    parentView = messages_list,
                    chatAreaTheme = theme,
                    isAgentSide = presenter.isSessionPaused,
                    messageListener = this@ChatFragment
            )
            adapter = messagesAdapter
            focusOnTouch(this)
            attachScrollToFade(hc_branding_view, presenter.isSessionPaused)
            disableChangeAnimations()
            addItemDecoration(ItemSpacingDecoration(messagesAdapter, true, true))
            // Created only after the LinearLayoutManager is assigned above, because
            // createScrollListener reads it.
            scrollListener = createScrollListener()
            messages_list.addOnScrollListener(scrollListener)
        }

        // Posted so the list has been laid out and has a real width, which caps the message width.
        messages_list.post {
            getMessagesAdapter()?.setMessageMaxWidth(messages_list.width)
        }
        // The down button is tied to the list's scrolling. Its click scrolls to position 0.
        fab_down.attachToRecyclerView(messages_list)
    }

    /**
     * Get SendButton view depended on its Type setting
     */
    private fun getSendButtonView(): View = if (presenter.options.theme.messageArea.buttonType == HCMessageAreaTheme.ButtonType.ICON) {
        btnSendIcon
    } else {
        btnSendText
    }

    /**
     * Apply theme colors to the chat screen views
     */
    fun applyTheme() {
        val ctx = context ?: return
        val theme = presenter.options.theme

        // The fab background colour also serves as the text send button colour below.
        val buttonColor = ctx.color(theme.chatArea.fabDownBackgroundColor)
        fab_down.apply {
            setBgColor(buttonColor)
            setIconColor(buttonColor.contrastColorWithAlpha())
        }

        val isIconButton = theme.messageArea.buttonType == HCMessageAreaTheme.ButtonType.ICON
        // Only one of the two send buttons is visible, and it matches the view chosen by
        // getSendButtonView.
        btnSendIcon.setVisibleOrGone(isIconButton)
        btnSendText.setVisibleOrGone(!isIconButton)

        chat_container.setBackgroundColor(ctx.color(theme.chatArea.backgroundColor))
        hc_additional_widgets_container.setBackgroundColor(ctx.color(theme.chatArea.backgroundColor))
        message_area.setBackgroundColor(ctx.color(theme.messageArea.backgroundColor))

        buttonAttachments.setImageResource(theme.messageArea.attachmentsIcon)
        edtMsg.setTextColor(ctx.color(theme.messageArea.inputFieldTextColor))
        edtMsg.setHintTextColor(ctx.color(theme.messageArea.inputFieldTextHintColor))
        edtMsg.setOnKeyListener(KeyListenerAdapter { })
        btnSendIcon.setBackgroundResource(theme.messageArea.buttonSendBackgroundSelector)
        bottomOutline.setBackgroundColor(ctx.color(theme.messageArea.outlineColor))

        if (theme.shouldPaintIconsAutomatically) {
            // The attachment icon is tinted with the contrast of the message area background, with
            // alpha set to 0x59 out of 0xFF.
            val iconTint = ColorUtils.setAlphaComponent(ctx.color(theme.messageArea.backgroundColor).contrastColorWithAlpha(), 0x59)
            buttonAttachments.setColorFilter(iconTint, PorterDuff.Mode.SRC_IN)
        }

        // A custom main colour, or a button text colour of 0, makes the text button use the fab
        // colour. It is full when enabled and at alpha 0x32 when disabled. Otherwise
        // buttonTextColor is loaded as a colour state list resource.
        if (theme.usesCustomMainColor() || theme.messageArea.buttonTextColor == 0) {
            val states = ColorStateList(
                    arrayOf(
                            intArrayOf(android.R.attr.state_enabled),
                            intArrayOf(-android.R.attr.state_enabled)
                    ),
                    intArrayOf(
                            buttonColor,
                            ColorUtils.setAlphaComponent(buttonColor, 0x32)
                    )
            )
            btnSendText.setTextColor(states)
        } else {
            btnSendText.setTextColor(ContextCompat.getColorStateList(ctx, theme.messageArea.buttonTextColor))
        }

        place_holder.apply {
            // The placeholder uses the theme's progress colour and a text colour that contrasts
            // with the message area background.
            setProgressColor(ctx.color(theme.chatArea.progressViewsColor))
            setPlaceholderColor(ctx.color(theme.messageArea.backgroundColor).contrastColor())
        }

    }

    /**
     * Implemented by the context this fragment attaches to. The toolbar close button calls
     * onCloseRequested and the home button calls onChatRestored.
     */
    interface ChatFragmentHost {

        fun onCloseRequested()

        fun onChatRestored()

    }

}
