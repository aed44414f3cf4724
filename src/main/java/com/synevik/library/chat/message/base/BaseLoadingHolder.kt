/*
 * Base view holder for chat messages that may carry an uploading attachment. It shows or hides a
 * circular progress container and a cancel button depending on whether the message sender reports
 * an active upload for the attachment's name. updateUploadState subscribes the holder as an upload
 * progress listener, onProgress then drives the bar, and onFinished resets the view and
 * unsubscribes. The sender is resolved lazily from the library's own Koin instance, and the
 * holder's listener id is fetched from the sender once, at construction.
 */
package com.synevik.library.chat.message.base

import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.synevik.library.R
import com.synevik.library.messages.sender.MessagesSender
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.hide
import com.synevik.library.extensions.setVisibleOrGone
import com.synevik.library.extensions.show
import com.synevik.library.chat.message.ChatMessage
import com.synevik.library.chat.message.MessageGroupPosition
import com.synevik.library.chat.messages.MessagesListener
import com.synevik.library.utils.views.HCCircularProgressBar
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

internal abstract class BaseLoadingHolder(
    view: View,
    chatAreaTheme: HCChatAreaTheme,
    listener: MessagesListener
) : BaseMessageViewHolder(view, chatAreaTheme, listener),
    MessagesSender.UploadProgressListener,
    KoinComponent {

    /**
     * With LazyThreadSafetyMode.NONE there is no locking, so the holder must only be touched from
     * a single thread.
     */
    private val presenterLazy = lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<MessagesSender>()
    }
    /**
     * Fetched once per holder, so listenerId stays the same across rebinds. This initializer calls
     * the presenter getter, which works only because presenterLazy is declared above it.
     */
    private var viewType = presenter.nextId()

    private val progressContainer: View = view.findViewById(R.id.hc_progress_bar_container)
    private val progressBar: HCCircularProgressBar = view.findViewById(R.id.hc_progress_bar)
    private val cancelButton: AppCompatImageButton = view.findViewById(R.id.hc_action_cancel)

    init {
        val retryButton: AppCompatImageButton = view.findViewById(R.id.hc_action_retry)
    }

    /**
     * Overrides the default global Koin context so the sender comes from SyneVik's own Koin
     * application.
     */
    override fun getKoin(): Koin = SyneVik.koinApp.koin

    /**
     * Call after bind. A message counts as an upload when its attachment has a path, and the
     * progress UI stays visible only while the sender still holds an upload under the attachment's
     * name.
     */
    fun updateUploadState() {
        // Drop any subscription left from a previously bound message before deciding anew.
        presenter.removeMessageState(this)
        val isUploadMessage = getMessage()?.attachment?.path != null
        val isOutgoingMessage = getMessage()?.isOutgoing
        Log.d("HCBaseLoadingHolder", "isUpload: $isOutgoingMessage")
        if (!isUploadMessage) {
            progressContainer.hide()
        } else {
            val fileName = getMessage()?.attachment?.name
            val isUploading = presenter.hasUpload(fileName)
            progressContainer.setVisibleOrGone(isUploading)
            cancelButton.setVisibleOrGone(isUploading)
            // A null name can't be used to subscribe, but hasUpload(null) has already set the
            // visibility above.
            if (fileName == null) {
                Log.d("HCBaseLoadingHolder", "Can't subscribe. The fileName is null")
            } else if (isUploading) {
                presenter.addProgressListener(fileName, this)
                progressContainer.show()
            }
        }
    }

    /**
     * Hides the progress, unsubscribes, and clears the outgoing flag on the bound message.
     * onFinished uses this whatever the success value is.
     */
    fun resetState() {
        progressContainer.hide()
        presenter.removeMessageState(this)
        getMessage()?.isOutgoing = false
    }

    /**
     * Progress starts hidden on each bind until updateUploadState decides. The cancel click reads
     * the message when it is clicked, so it targets whichever message is bound at that moment.
     */
    override fun bind(message: ChatMessage, isLastMessage: Boolean, groupPosition: MessageGroupPosition) {
        super.bind(message, isLastMessage, groupPosition)
        progressContainer.hide()
        cancelButton.setOnClickListener {
            presenter.cancelUpload(this@BaseLoadingHolder.getMessage()?.attachment?.name)
        }
    }

    override val listenerId: Int get() = viewType

    override fun onFinished(fileName: String?, success: Boolean) = resetState()

    override fun onProgress(fileName: String?, progress: Float) {
        progressContainer.show()
        // The bar takes a percentage, so a progress of 0.42 is drawn as 42.
        progressBar.setProgress(progress * 100)
        Log.d("HCBaseLoadingHolder", "wtf, progress? : ${progress * 100}")
    }

    private val presenter: MessagesSender
        get() = presenterLazy.value

    companion object
}
