/*
 * Full-screen viewer for one image attachment passed in the launching intent. The companion start
 * puts the attachment under the "model" key, and onCreate wires the controls before
 * readIntentModel reads it back and bindImageModel fills the photo, author and time views. Tapping
 * the photo toggles the toolbar and bottom bar through the shared controlsVisible flag. A vertical
 * swipe fades the container and closes the screen. The share button downloads the image through a
 * lazily created FileDownloader, whose listener opens the finished file.
 */
package com.synevik.library.ui.screens.previewer_image

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton

import com.synevik.library.R
import com.synevik.library.extensions.hide
import com.synevik.library.extensions.hideAnimated
import com.synevik.library.extensions.isToday
import com.synevik.library.extensions.isYesterday
import com.synevik.library.extensions.loadAvatar
import com.synevik.library.extensions.openFile
import com.synevik.library.extensions.sendEvent
import com.synevik.library.extensions.setVisibleOrInvisible
import com.synevik.library.extensions.showAnimated
import com.synevik.library.extensions.toast
import com.synevik.library.extensions.toDetailedStrDate
import com.synevik.library.extensions.toTimeString
import com.synevik.library.core.SyneVik
import com.synevik.library.chat.attachment.Attachment
import com.synevik.library.utils.upload_download.FileDownloader
import com.synevik.library.utils.views.photoview.PhotoView
import com.synevik.library.utils.views.swipe_back.SwipeBackLayout

import java.util.Locale

import kotlin.jvm.JvmStatic

open class HCImagePreviewerActivity : AppCompatActivity(R.layout.activity_hc_image_viewer) {

    /**
     * The downloader is built on first use. Its listener opens a completed download with its MIME
     * type, or shows a toast when the download completes through onForeignDownloadComplete.
     */
    private val downloaderLazy = lazy {
        FileDownloader(this@HCImagePreviewerActivity).apply {
            listener = (object : FileDownloader.DownloadListener {
                override fun onDownloadComplete(uri: Uri, mimeType: String) {
                    this@HCImagePreviewerActivity.openFile(uri, mimeType = mimeType)
                }

                override fun onForeignDownloadComplete() {
                    this@HCImagePreviewerActivity.toast(
                        textRes = R.string.hc_download_loading_complete,
                        backgroundColor = Color.parseColor("#FF1D1D26")
                    )
                }
            })
        }
    }

    private val downloader by downloaderLazy

    private var imageUrl: String? = null

    /**
     * Starts true because both bars are shown when the layout is first inflated.
     */
    private var controlsVisible = true

    /**
     * Each tap flips both bars with a 250 ms animation, then inverts the flag, so the flag always
     * describes the state just reached.
     */
    private fun toggleBars() {
        val bottomBar = findViewById<View>(R.id.bottom_bar)
        val toolBar = findViewById<View>(R.id.toolbar)

        if (controlsVisible) {
            toolBar.hideAnimated(250L)
            bottomBar.hideAnimated(250L)
        } else {
            toolBar.showAnimated(250L)
            bottomBar.showAnimated(250L)
        }

        controlsVisible = !controlsVisible
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)

        sendEvent(SyneVik.Event.SCREEN_OPENED, screenType = SyneVik.Screen.IMAGE_PREVIEW)

        // Wired before the model is bound, so the controls react even if loading the image fails.
        findViewById<PhotoView>(R.id.photo_view).setOnClickListener {
            toggleBars()
        }

        findViewById<SwipeBackLayout>(R.id.swipe_dismiss).apply {
            setDragDirectMode(SwipeBackLayout.DragDirectMode.VERTICAL)
            setOnSwipeBackListener(object : SwipeBackLayout.OnSwipeBackListener {
                override fun onSwipeProgress(fraction: Float, screenFraction: Float) {
                    val container = this@HCImagePreviewerActivity.findViewById<RelativeLayout>(R.id.container)
                    // The container fades as the drag advances: a fraction of 0.4 gives an alpha
                    // of 0.6.
                    container.alpha = 1 - fraction
                }

                override fun onSwipeFinished(dragEdge: SwipeBackLayout.DragEdge) {
                    finish()
                    // Called after finish so that the fade-out replaces the default exit
                    // animation.
                    overridePendingTransition(0, android.R.anim.fade_out)
                }
            })
        }

        findViewById<AppCompatImageButton>(R.id.action_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<AppCompatImageButton>(R.id.action_share).setOnClickListener {
            downloadImageFromUrl(imageUrl)
        }

        // Runs last, after every listener is attached, since binding may finish the activity at
        // once.
        readIntentModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the SCREEN_OPENED event sent in onCreate.
        sendEvent(SyneVik.Event.SCREEN_CLOSED, screenType = SyneVik.Screen.IMAGE_PREVIEW)

        // Reading the delegate here creates the downloader if the share button was never used.
        downloader.unregister()
    }

    private fun readIntentModel() {
        // Without any extras the method returns and nothing is bound.
        val extras = intent.extras ?: return

        val model = extras.getParcelable<Attachment?>("model")

        // A missing attachment shows a generic error toast and closes the screen.
        if (model == null) {
            toast(
                textRes = R.string.hc_error_handler_unknown,
                backgroundColor = Color.parseColor("#FF1D1D26")
            )
            finish()
        } else {
            bindImageModel(model)
        }
    }

    /**
     * A null url does nothing. A null fileName falls back to the text after the last "/" of the
     * url.
     */
    private fun saveImage(url: String?, fileName: String?, shouldOpenAfterDownload: Boolean) {
        url ?: return
        
        val name = fileName ?: url.substringAfterLast("/")
        downloader.download(url, name, shouldOpenAfterDownload)
    }

    private fun bindImageModel(
        model: Attachment
    ) {
        // Kept in a field because the share button's click reads it later.
        imageUrl = model.url

        Log.d("HC_EVENTS", imageUrl ?: "null url")
        imageUrl?.let {
            sendEvent(
                SyneVik.Event.ON_IMAGE_URL,
                eventData = hashMapOf("HC_URL" to it),
            )
        }

        imageUrl?.let { findViewById<PhotoView>(R.id.photo_view).loadAvatar(it) }

        findViewById<AppCompatImageButton>(R.id.action_share).run {
            val hideShareIcon = imageUrl == null || imageUrl?.matches("^\\/(\\w*\\/)*(.*)\\..*".toRegex()) != true

            setVisibleOrInvisible(
                hideShareIcon
            )
        }

        findViewById<TextView>(R.id.sender_name).apply {
            // The author name is shown only when the attachment allows it. Otherwise the view is
            // hidden and its text is left unset.
            if (!model.showAuthor) {
                hide()
            } else {
                this.text = model.author
            }
        }

        val time = model.time
        // Today and yesterday get localized words, and older times get a detailed date string.
        val collectDate = when {
            time.isToday() -> getString(R.string.hc_time_today)
            time.isYesterday() -> getString(R.string.hc_time_yesterday)
            else -> time.toDetailedStrDate()
        }

        // The label reads as the date part, the "sent at" string and the clock time, joined by
        // single spaces.
        findViewById<View>(R.id.time_millis).apply {
            (this as TextView).text = "%s %s %s".format(
                Locale.ENGLISH,

                collectDate,
                getString(R.string.hc_sent_at),
                time.toTimeString()
            )
        }
    }

    /**
     * The name passed on is never null. A url ending in "/" gives a blank segment, so "<current
     * millis>.jpeg" is used instead. The file is always opened after download.
     */
    private fun downloadImageFromUrl(url: String?) {
        val fileName = url?.substringAfterLast("/")

        saveImage(
            url,
            fileName.takeUnless { it.isNullOrBlank() } ?: "${System.currentTimeMillis()}.jpeg",
            true
        )
    }

    companion object {
        @JvmStatic
        internal fun start(context: Context, model: Attachment) {
            val intent = Intent(context, HCImagePreviewerActivity::class.java).apply {
                putExtra("model", model)
            }

            context.startActivity(
                intent,
                ActivityOptions.makeCustomAnimation(
                    context,
                    R.anim.anim_hc_fade_in,
                    R.anim.anim_hc_fade_out
                ).toBundle()
            )
        }
    }
}
