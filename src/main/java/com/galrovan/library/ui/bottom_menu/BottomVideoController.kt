/*
 * Builds a bottom sheet in code at each show, reading every setting from the builder the
 * controller keeps. From top to bottom it stacks a title line, a hosting line, a frame with the
 * web view and an optional progress view over it, and a row of three buttons. A flag in the
 * companion object, shared by all instances, is raised when the sheet opens and lowered by the
 * dialog's dismiss listener.
 */
package com.galrovan.library.ui.bottom_menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet that plays a video link in an embedded web player, with the video's title and
 * hosting above it and three actions below: copy the link, open it in another app, share it.
 * The progress view is shown until the player page has loaded; if the page fails,
 * [Listener.onErrorCaptured] is called and the sheet closes. Only one sheet shows at a time.
 */
class BottomVideoController private constructor(private val builder: Builder) {

    /**
     * Each callback has an empty default body, so an implementation overrides only what it needs.
     * show calls onGetLinkPressed, onOpenPressed and onSharePressed from the three buttons,
     * onErrorCaptured when the page itself fails, and onClose whenever the sheet is dismissed.
     */
    interface Listener {
        fun onErrorCaptured() {}
        fun onClose() {}
        fun onGetLinkPressed(videoUrl: String?) {}
        fun onSharePressed(videoUrl: String?) {}
        fun onOpenPressed(playLink: String?) {}
        fun copyLink(link: String) {}
        fun openLinkIn(link: String) {}
    }

    private var dialog: BottomSheetDialog? = null

    @SuppressLint("SetJavaScriptEnabled")
    fun show() {
        // Without a context nothing can be built, and while any controller's sheet is on screen
        // the call does nothing. Both returns leave all state unchanged.
        val context = builder.context ?: return
        if (visible) return
        val listener = builder.listener
        // Turns an optional color resource id into a color value, or returns the given ARGB
        // fallback when the builder left it unset.
        fun color(@ColorRes res: Int?, fallback: Int) = res?.let { ContextCompat.getColor(context, it) } ?: fallback
        val density = context.resources.displayMetrics.density
        // 16 dp in pixels, truncated by toInt: at density 1.5 this is 24 px, and at 2.625 it is 42
        // px.
        val padding = (16 * density).toInt()

        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(color(builder.backgroundColor, Color.WHITE))
        }
        root.addView(TextView(context).apply {
            text = builder.title
            textSize = 16f
            setTextColor(color(builder.titleColor, Color.BLACK))
            // A null or blank title is GONE rather than empty, so it takes no height and the
            // hosting line moves up; the hosting line follows the same rule.
            visibility = if (builder.title.isNullOrBlank()) View.GONE else View.VISIBLE
        })
        root.addView(TextView(context).apply {
            text = builder.hostText
            textSize = 13f
            setTextColor(color(builder.textColor, Color.DKGRAY))
            visibility = if (builder.hostText.isNullOrBlank()) View.GONE else View.VISIBLE
        })

        val player = FrameLayout(context)
        val webView = WebView(context).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    builder.progressView?.visibility = View.GONE
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    // Failures of sub-resources such as images or scripts are ignored. Only a
                    // failure of the page itself reports the error and closes the sheet, and that
                    // dismissal also reaches onClose through the dismiss listener.
                    if (request?.isForMainFrame == true) {
                        listener?.onErrorCaptured()
                        dismiss()
                    }
                }
            }
        }
        player.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (200 * density).toInt()))
        builder.progressView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            player.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        root.addView(player)

        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        // One params object serves both text buttons. A zero width with weight 1 splits the width
        // left after the icon button equally between them.
        val weight = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        buttons.addView(Button(context).apply {
            text = "Copy link"
            setTextColor(color(builder.leftButtonTextColor, Color.BLACK))
            setBackgroundColor(Color.TRANSPARENT)
            setOnClickListener { listener?.onGetLinkPressed(builder.videoUrl) }
        }, weight)
        buttons.addView(ImageButton(context).apply {
            setImageResource(android.R.drawable.ic_media_play)
            setBackgroundColor(Color.TRANSPARENT)
            builder.centerButtonIconTint?.let { setColorFilter(ContextCompat.getColor(context, it), PorterDuff.Mode.SRC_IN) }
            setOnClickListener {
                listener?.onOpenPressed(builder.playLink)
                dismiss()
            }
        })
        buttons.addView(Button(context).apply {
            text = "Share"
            setTextColor(color(builder.rightButtonTextColor, Color.BLACK))
            setBackgroundColor(Color.TRANSPARENT)
            setOnClickListener {
                // With a null video url no chooser opens, but the listener is still told. NEW_TASK
                // lets the chooser start from a context that is not an activity.
                builder.videoUrl?.let { url ->
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
                    context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                listener?.onSharePressed(builder.videoUrl)
            }
        }, weight)
        root.addView(buttons)

        // Shown before loading begins and hidden by onPageFinished. When both the play link and
        // the video url are null, nothing is loaded.
        builder.progressView?.visibility = View.VISIBLE
        (builder.playLink ?: builder.videoUrl)?.let { webView.loadUrl(it) }

        dialog = BottomSheetDialog(context).apply {
            setContentView(root)
            // Every dismissal, whether by the user or through dismiss(), runs this. The flag is
            // lowered so the next show can open a sheet, the web view is destroyed and must not be
            // used afterwards, and the listener hears onClose.
            setOnDismissListener {
                visible = false
                webView.destroy()
                listener?.onClose()
            }
            show()
        }
        visible = true
    }

    /**
     * Does nothing before a sheet has been created. Otherwise it closes the sheet, which runs the
     * dismiss listener set in show.
     */
    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Every setting is a nullable field, and a null keeps show's default: white background, black
     * title and button text, dark grey hosting text, an untinted play icon, no progress view and
     * no listener. The controller keeps this builder itself, so changes made after build apply at
     * the next show.
     */
    class Builder(val context: Context?) {
        internal var hostText: String? = null
        internal var playLink: String? = null
        internal var title: String? = null
        internal var videoUrl: String? = null
        internal var textColor: Int? = null
        internal var titleColor: Int? = null
        internal var leftButtonTextColor: Int? = null
        internal var rightButtonTextColor: Int? = null
        internal var centerButtonIconTint: Int? = null
        internal var backgroundColor: Int? = null
        internal var progressView: View? = null
        internal var listener: Listener? = null

        fun setHostText(text: String?) = apply { hostText = text }
        fun setPlayLink(link: String?) = apply { playLink = link }
        fun setTitle(text: String?) = apply { title = text }
        fun setVideoUrl(url: String?) = apply { videoUrl = url }
        /**
         * The color setters take color resource ids, resolved through ContextCompat in show, not
         * ARGB values.
         */
        fun setTextColor(@ColorRes color: Int) = apply { textColor = color }
        fun setTitleColor(@ColorRes color: Int) = apply { titleColor = color }
        fun setLeftButtonTextColor(@ColorRes color: Int) = apply { leftButtonTextColor = color }
        fun setRightButtonTextColor(@ColorRes color: Int) = apply { rightButtonTextColor = color }
        fun setCenterButtonIconTint(@ColorRes color: Int) = apply { centerButtonIconTint = color }
        fun setBackgroundColor(@ColorRes color: Int) = apply { backgroundColor = color }
        fun setProgressView(view: View) = apply { progressView = view }
        fun setListener(listener: Listener) = apply { this.listener = listener }

        fun build(): BottomVideoController = BottomVideoController(this)
    }

    companion object {
        @Volatile
        private var visible = false

        /** True while a video sheet is on screen. */
        @JvmStatic
        fun isVisible(): Boolean = visible
    }
}
