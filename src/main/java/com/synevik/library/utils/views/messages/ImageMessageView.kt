/*
 * Shows one message image preview at a fixed width and reports taps and long presses to the
 * listener. The init block inflates the layout into this view, and setupView then loads the image
 * and sets the margins and click handlers.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.extensions.getPx
import com.synevik.library.extensions.loadPreview
import com.synevik.library.transform.ImageTransform

internal class ImageMessageView(
    context: Context,
    private val image: String,
    private val isFirst: Boolean,
    private val isLast: Boolean,
    private val listener: HCMessageView.MessageActionListener?
) : FrameLayout(context), ImageTransform {
    init {
        inflate(context, R.layout.layout_hc_msg_image, this)
        setupView()
    }

    private fun setupView() {
        val imageView: AppCompatImageView = findViewById(R.id.hc_image)
        imageView.loadPreview(image)

        val maxWidth = context.getPx(R.dimen.hc_max_message_elements_wight)
        val space = context.getPx(R.dimen.hc_default_text_space)
        val halfSpace = context.getPx(R.dimen.hc_half_default_text_space)

        val layout = LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Top margin is the full space when isFirst is true and half otherwise; the bottom margin
        // is the full space only when isLast is true.
        layout.setMargins(0, if (isFirst) space else halfSpace, 0, if (isLast) space else 0)

        layoutParams = layout

        setOnClickListener {
            listener?.onImageClick(image)
        }

        setOnLongClickListener {
            listener?.onImageLongClick()
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }
    }
}
