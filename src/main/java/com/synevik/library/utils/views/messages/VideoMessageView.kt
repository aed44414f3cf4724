package com.synevik.library.utils.views.messages

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.galrovan.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.extensions.getPx
import com.synevik.library.extensions.loadPreview

/**
 * One video link of a message: the video's thumbnail with its title, loaded through the
 * listener. A tap passes the loaded preview to the listener (nothing happens before it loaded).
 */
internal class VideoMessageView(
    context: Context,
    private val url: String,
    isFirst: Boolean,
    isLast: Boolean,
    textSize: Float,
    typeface: Typeface?,
    private val listener: HCMessageView.MessageActionListener?
) : LinearLayout(context) {

    private var preview: VideoPreviewModel? = null

    init {
        orientation = VERTICAL
        val width = context.getPx(R.dimen.hc_max_preview_elements_wight)
        val height = context.getPx(R.dimen.hc_video_preview_height)

        val thumbnail = AppCompatImageView(context).apply {
            scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
            setBackgroundColor(Color.BLACK)
        }
        val play = AppCompatImageView(context).apply {
            setImageResource(android.R.drawable.ic_media_play)
        }
        val frame = FrameLayout(context).apply {
            addView(thumbnail, FrameLayout.LayoutParams(width, height))
            addView(play, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            ))
        }
        val title = AppCompatTextView(context).apply {
            text = url
            if (textSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            typeface?.let { this.typeface = it }
            maxLines = 2
        }
        addView(frame)
        addView(title, LayoutParams(width, LayoutParams.WRAP_CONTENT))

        val space = context.getPx(R.dimen.hc_default_text_space)
        val halfSpace = context.getPx(R.dimen.hc_half_default_text_space)
        layoutParams = LayoutParams(width, LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, if (isFirst) space else halfSpace, 0, if (isLast) space else 0)
        }

        listener?.onVideoPreviewRequest(url) { model ->
            preview = model
            model.thumbnailUrl?.let { thumbnail.loadPreview(it) }
            model.videoTitle?.let { title.text = it }
        }
        setOnClickListener { listener?.onVideoClick(preview) }
    }
}
