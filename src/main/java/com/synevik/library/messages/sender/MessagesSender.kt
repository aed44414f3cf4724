package com.synevik.library.messages.sender

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.synevik.library.extensions.getMimeType
import com.synevik.library.extensions.hasNetworkConnection
import com.synevik.library.network.api.ChatApi
import com.synevik.library.repository.models.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.utils.upload_download.UploadWorker
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sends chat messages, keeps them queued while there is no network connection
 * and uploads attached files through WorkManager before sending them.
 */
internal class MessagesSender(
    context: Context,
    private val api: ChatApi,
    private val sender: String
) : CoroutineScope, LifecycleOwner {
    private val jobs: MutableList<Job> = mutableListOf()
    private var drainerJob: Job? = null
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val appContext = context

    // While listeners are being notified, (un)registrations are deferred until the notification is done
    private var isBatching = false

    /**
     * Moving the registry to STARTED makes LiveData observers registered with this owner active,
     * so work-info updates are delivered. The state is never lowered here, so those observers stay
     * attached.
     */
    init {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    /**
     * Coroutines launched without an explicit dispatcher run on IO.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    private var agentId: Int = -1
    private val listeners = mutableSetOf<MessageSenderListener>()
    private val pendingMessages = mutableListOf<OutgoingMessage>()
    private val observersByFile = mutableMapOf<String, MutableList<WeakReference<UploadProgressListener>>>()
    private val fileNameById = SparseArray<String>()
    private val messagesByUuid = mutableMapOf<String, OutgoingMessage>()
    private val messageIdsByFileName = mutableMapOf<String, MutableList<String>>()
    private val workIdsByFileName = mutableMapOf<String, UUID>()
    private val pendingListeners = mutableMapOf<String, UploadProgressListener>()
    private val pendingRemovals = mutableListOf<UploadProgressListener>()
    private val uploadInfoByFileName = mutableMapOf<String, OutgoingMessage.Attachment>()
    private val attachmentsByUuid = mutableMapOf<String, Any>()

    /**
     * Deferred additions are applied before deferred removals. Additions are keyed by file name,
     * so only the last listener added per file during a batch survives.
     */
    private fun flushPendingListeners() {
        pendingListeners.forEach { (file, listener) ->
            addProgressListener(file, listener)
        }
        pendingListeners.clear()
        pendingRemovals.forEach { removeMessageState(it) }
        pendingRemovals.clear()
    }

    /**
     * Every 200 ms, while connected, the head of the queue is handed to enqueueMessage. The loop
     * runs until the scope is cancelled.
     */
    private fun startQueueDrainer() {
        if (drainerJob?.isActive == true) return
        drainerJob = this.launch(Dispatchers.Main) {
            repeatWithDelay(delayMs = 0, intervalMs = 200L) {
                if (isConnected() && pendingMessages.isNotEmpty()) {
                    enqueueMessage(pendingMessages[0])
                    pendingMessages.removeAt(0)
                }
            }
        }
    }

    fun removeListener(l: MessageSenderListener) {
        listeners.remove(l)
    }

    private var idCounter = 0

    /**
     * Post-increment from 0 yields 0, 1, 2, and so on.
     */
    fun nextId() = idCounter++


    fun hasUpload(fileName: String?): Boolean = workIdsByFileName[fileName] != null

    /**
     * Offline, the message is queued and ordered by time, oldest first. Online, it is sent from
     * Main, with the network call on IO, so listener callbacks run on Main.
     */
    private fun enqueueMessage(message: OutgoingMessage) {
        if (!isConnected()) {
            pendingMessages += message
            Log.d("HCMessagesSender", "messages list: ${pendingMessages.getOrNull(0)?.text}")
            if (pendingMessages.size > 1) {
                pendingMessages.sortBy { it.time }
            }
            Log.d("HCMessagesSender", "messages list sorted: ${pendingMessages.getOrNull(0)?.text}")
            // Starts the drainer unless one is already running.
            startQueueDrainer()
            return
        }

        launch(Dispatchers.Main) {
            try {
                val md = MessageDto(message)
                // Branch order matters: internal messages go to replyToBroadcast and pending ones
                // create a chat; only the rest use sendMessage.
                when {
                    message.isInternal -> {
                        withContext(Dispatchers.IO) {
                            api.replyToBroadcast(message.chatId, hashMapOf("message" to md)).await()
                        }.also { response ->
                            listeners.forEach { it.onChatUpdated(response.data) }
                        }
                    }
                    message.isPending -> {
                        val chatSession = ChatSession(md)
                        withContext(Dispatchers.IO) {
                            api.createChat(chatSession).await()
                        }.also { response ->
                            listeners.forEach { it.onChatUpdated(response.data) }
                        }
                    }
                    else -> {
                        withContext(Dispatchers.IO) {
                            api.sendMessage(message.chatId, md).await()
                        }.also { response ->
                            listeners.forEach { it.onMessageSent(response.data) }
                        }
                    }
                }
                // State is cleared only after a successful send. On failure the message goes back
                // to the queue, and the drainer is started to pick it up.
                forgetMessage(message)
            } catch (error: Exception) {
                Log.e("HCMessagesSender", error.localizedMessage ?: "wtf?")
                pendingMessages += message
                startQueueDrainer()
                listeners.forEach { it.onError(error.localizedMessage ?: "unknown error") }
            }
        }.also { job ->
            jobs += job
            job.invokeOnCompletion { jobs.remove(job) }
        }
    }

    private fun isConnected(): Boolean {
        return appContext.hasNetworkConnection
    }

    fun sendText(chatId: Int?, text: String?, subject: String? = null, internal: Boolean = false) {
        if (chatId == null) return
        if (text != null) {
            val message = buildMessage(System.currentTimeMillis(), chatId, text, subject, null, internal)
            listeners.forEach { it.onMessageAdded(message) }
            enqueueMessage(message)
        }
    }

    /**
     * Later non-null arguments overwrite earlier ones: a file wins over a Uri, which wins over the
     * text/subject pair.
     */
    fun addAttachment(uuid: String, text: String?, subject: String?, inputUri: Uri?, file: File?) {
        if (text != null) {
            attachmentsByUuid[uuid] = text to subject
        }
        if (inputUri != null) {
            attachmentsByUuid[uuid] = inputUri
        }
        if (file != null) {
            attachmentsByUuid[uuid] = file
        }
    }

    fun sendAttachment(chatId: Int?, uuid: UUID, internal: Boolean = false) {
        attachmentsByUuid[uuid.toString()]?.let { att ->
            if (att is Pair<*, *>) {
                // The pair's first element becomes the text and its second the subject.
                sendText(chatId, att.first as String, att.second as String?, internal)
            }

            if (att is Uri) {
                sendUri(chatId, att, internal)
            }

            if (att is File) {
                sendFile(chatId, att, internal)
            }
        }
    }

    /**
     * A content Uri (a document chooser's or the gallery's) is sent as a copy in the cache
     * ([copyToCache]); any other Uri's path is used directly as a file path. A null path reports
     * "error_open_file" to every listener.
     */
    fun sendUri(chatId: Int?, inputUri: Uri?, internal: Boolean = false) {
        if (chatId == null) return
        if (inputUri != null) {
            val path = if (inputUri.scheme == ContentResolver.SCHEME_CONTENT) copyToCache(inputUri) else inputUri.path
            val file = File(path ?: "")
            if (path == null) {
                listeners.forEach {
                    it.onError("error_open_file")
                }
                return
            }
            sendFile(chatId, file, internal)
        }
    }

    /**
     * The content's bytes in a new folder of the cache, under the name its provider gives (the
     * Uri's last segment when it gives none), so that each copy is a file of its own. Null when
     * the content can't be read.
     */
    private fun copyToCache(uri: Uri): String? = try {
        val resolver = appContext.contentResolver
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: "file"
        val file = File(File(appContext.cacheDir, UUID.randomUUID().toString()).apply { mkdirs() }, File(name).name)
        resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.path
    } catch (e: Exception) {
        null
    }

    /**
     * Uploads are keyed by file name, and a finished one is cached by the path of the file sent.
     * If the file's upload is cached, it is reused. If an upload of this file is running, the
     * message waits in messageIdsByFileName until handleWorkInfo sends it. Otherwise a new upload
     * starts, also when a running one of the same name is another file's.
     */
    fun sendFile(chatId: Int?, file: File?, internal: Boolean = false) {
        if (chatId == null) return
        if (file != null) {
            // Files over FILE_SIZE_LIMIT_BYTES are dropped before onMessageAdded, with no listener
            // call.
            if (file.length() > FILE_SIZE_LIMIT_BYTES) {
                return
            }
            val message = buildMessage(System.currentTimeMillis(), chatId, null, null, file, internal)
            listeners.forEach { it.onMessageAdded(message) }

            val fileName = file.name
            messagesByUuid[message.cid] = message
            messageIdsByFileName.getOrPut(fileName) { mutableListOf() }.add(message.cid)

            val uploadInfo = uploadInfoByFileName[file.path]
            if (uploadInfo != null) {
                message.file = uploadInfo
                enqueueMessage(message)
            } else if (workIdsByFileName[fileName] == null || messageIdsByFileName.getValue(fileName)
                    .none { it != message.cid && messagesByUuid[it]?.file?.localPath == file.path }) {
                val workId =
                    UploadWorker.enqueueUpload(appContext, file.path, message.cid, chatId)
                workIdsByFileName[fileName] = workId
                WorkManager.getInstance(appContext).getWorkInfoByIdLiveData(workId)
                    .observe(this@MessagesSender, Observer { info ->
                        handleWorkInfo(info)
                    })
            }
        }
    }

    fun addListener(l: MessageSenderListener) {
        listeners += l
    }

    interface MessageSenderListener {
        fun onMessageAdded(message: OutgoingMessage) {}
        fun onMessageSent(message: NMessage?) {}
        fun onError(message: String) {}
        fun onChatUpdated(chatData: NChatData) {}
    }

    interface UploadProgressListener {
        val listenerId: Int
        fun onProgress(fileName: String?, progress: Float)
        fun onFinished(fileName: String?, hasError: Boolean)
    }

    fun addProgressListener(fileName: String, l: UploadProgressListener) {
        if (isBatching) {
            pendingListeners[fileName] = l
            return
        }
        fileNameById.put(l.listenerId, fileName)
        observersByFile.getOrPut(fileName) { mutableListOf() }.add(WeakReference(l))
    }

    /**
     * Besides the given listener, cleared weak references for the same file are pruned, and an
     * empty list removes the file entry.
     */
    fun removeMessageState(l: UploadProgressListener) {
        if (isBatching) {
            pendingRemovals += l
            return
        }
        val key = l.listenerId
        val fileName = fileNameById.get(key)
        fileName?.let { file ->
            observersByFile[file]?.apply {
                removeAll { it.get() == null || it.get() == l }
                if (isEmpty()) observersByFile.remove(file)
            }
        }
        fileNameById.remove(key)
    }

    fun cancelUpload(fileName: String?) {
        val workId = workIdsByFileName[fileName]
        if (workId != null) {
            WorkManager.getInstance(appContext).cancelWorkById(workId)
            // isBatching defers add/remove calls made from inside listener callbacks, so
            // observersByFile is not modified while it is being iterated.
            isBatching = true
            fileName?.let { file ->
                observersByFile[file]?.forEach { it.get()?.onFinished(file, true) }
            }
            workIdsByFileName.remove(fileName)
            isBatching = false
            flushPendingListeners()
        } else {
            Log.i("HCMessagesSender", "Upload worker not found")
        }
    }

    /**
     * Drops everything queued for the current user: messages not sent yet, running uploads and
     * their bookkeeping. Listeners stay registered.
     */
    fun clear() {
        workIdsByFileName.keys.toList().forEach { cancelUpload(it) }
        pendingMessages.clear()
        messagesByUuid.clear()
        messageIdsByFileName.clear()
        uploadInfoByFileName.clear()
        attachmentsByUuid.clear()
    }

    private fun buildMessage(
        timestamp: Long,
        chatId: Int,
        text: String?,
        subject: String?,
        file: File?,
        internal: Boolean
    ): OutgoingMessage {
        // The extension is the text after the last dot, e.g. "photo.jpg" gives "jpg". A name
        // without a dot is kept whole. A MIME type such as "image/jpeg" gives the resource type
        // "image".
        val fileInfo = file?.let {
            OutgoingMessage.Attachment.AttachmentBuilder()
                .withCdnName(it.name)
                .withExtension(it.name.substringAfterLast("."))
                .withOriginalFilename(it.name)
                .withSize(it.length())
                .withLocalPath(it.path)
                .withResourceType(it.name.getMimeType().substringBefore("/"))
                .build()
        }
        return OutgoingMessage.MessageBuilder()
            .withChatId(chatId)
            .withText(text)
            .withTimestamp(timestamp)
            .withFrom(sender)
            .withSubject(subject)
            .withInternal(internal)
            .withFile(fileInfo)
            .run {
                // An agent id is set only when sender is "agent", from agentId, which starts
                // at -1.
                if (sender == "agent") {
                    withAgentId(this@MessagesSender.agentId)
                }

                build()
            }
    }

    /**
     * Keys match sendFile because buildMessage sets originalFilename to file.name.
     * uploadInfoByFileName is kept, so later sends of that file reuse the upload.
     */
    private fun forgetMessage(message: OutgoingMessage) {
        val fileName = message.file?.originalFilename
        messagesByUuid.remove(message.cid)
        if (fileName != null) {
            workIdsByFileName.remove(fileName)
            messageIdsByFileName[fileName]?.apply {
                removeAll { it == message.cid }
                if (isEmpty()) {
                    messageIdsByFileName.remove(fileName)
                }
            }
        }
    }

    private fun handleProgressData(data: Data) {
        val fileName = data.getString("fileName")
        val progress = data.getFloat("progress", 0f)
        isBatching = true
        fileName?.let { file ->
            observersByFile[file]?.forEach { it.get()?.onProgress(file, progress) }
        }
        isBatching = false
        flushPendingListeners()
    }

    /**
     * Failure notifies observers with hasError=true and drops the work id, so a later sendFile of
     * the same name starts a new upload. Empty output data means the work has not finished and
     * only progress is forwarded.
     */
    private fun handleWorkInfo(info: WorkInfo) {
        val data = info.outputData
        val values = data.keyValueMap
        if (info.state == WorkInfo.State.FAILED) {
            val fileName = data.getString("fileName")
            // Deferred as in cancelUpload: an observer's onFinished may add or remove observers.
            isBatching = true
            fileName?.let { file ->
                observersByFile[file]?.forEach { it.get()?.onFinished(file, true) }
            }
            workIdsByFileName.remove(fileName)
            isBatching = false
            flushPendingListeners()
            return
        }
        if (values.isEmpty()) {
            handleProgressData(info.progress)
        } else {
            val originalFilename = data.getString("originalFilename")
            // The file uploaded is the one of the message that started the upload.
            val filePath = messagesByUuid[data.getString("cid")]?.file?.localPath
            val uploadInfo = OutgoingMessage.Attachment.AttachmentBuilder()
                .withCdnName(data.getString("cdnName"))
                .withExtension(data.getString("format"))
                .withOriginalFilename(originalFilename)
                .withSize(data.getLong("bytes", 0))
                .withResourceType(data.getString("mimeType"))
                .build()

            // A finished upload is cached by the path of the file sent. Every message waiting on
            // that name with that file gets the attachment, is shown with it and is sent.
            if (originalFilename != null && uploadInfo != null && filePath != null) {
                uploadInfoByFileName[filePath] = uploadInfo
                messageIdsByFileName[originalFilename]?.mapNotNull { uuid -> messagesByUuid[uuid] }
                    ?.filter { message -> message.file?.localPath == filePath }
                    ?.map { message ->
                        message.file = uploadInfo
                        message
                    }
                    ?.onEach { message -> listeners.forEach { it.onMessageAdded(message) } }
                    ?.forEach { message -> enqueueMessage(message) }
            }
        }
    }

    companion object {
        private const val FILE_SIZE_LIMIT_BYTES = 8097152L
    }

    /**
     * With intervalMs <= 0 the action runs once. Otherwise it repeats until the enclosing
     * coroutine is cancelled.
     */
    private suspend fun repeatWithDelay(
        delayMs: Long = 0,
        intervalMs: Long = 0,
        action: () -> Unit
    ) {
        coroutineScope {
            delay(delayMs)

            if (intervalMs <= 0) {
                action()
                return@coroutineScope
            }

            while (true) {
                action()
                delay(intervalMs)
            }
        }
    }
}
