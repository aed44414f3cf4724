/*
 * Builds a cancelable confirmation dialog with an optional title, message, OK button and cancel
 * button. Each null text hides its view. Unlike the permission dialog, it does not show itself, so
 * the caller must call show(). Each visible button runs its callback and then cancels the dialog.
 */
package com.synevik.library.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.synevik.library.R

internal class ConfirmDialog(
    context: Context,
    private val title: String?,
    private val message: String?,
    private val okText: String? = null,
    private val cancelText: String? = null,
    private val okAction: (() -> Unit)? = null,
    private val cancelAction: (() -> Unit)? = null
) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_hc_layout)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(true)
        bindViews()
    }

    private fun bindViews() {
        val titleText = findViewById<AppCompatTextView>(R.id.title_text)
        // A null title hides the view. An empty string still shows it, just with no text.
        if (title == null) titleText.visibility = View.GONE
        else titleText.text = title

        val messageText = findViewById<AppCompatTextView>(R.id.message_text)
        if (message == null) messageText.visibility = View.GONE
        else messageText.text = message

        val ok = findViewById<AppCompatButton>(R.id.ok_btn)
        // When okText is null no listener is attached, so okAction can never run, even if it was
        // supplied.
        if (okText == null) ok.visibility = View.GONE
        else {
            ok.setOnClickListener {
                okAction?.invoke()
                // cancel() rather than dismiss(), so any OnCancelListener the caller set also
                // fires on a button press.
                cancel()
            }
            ok.text = okText
        }

        val cancelButton = findViewById<AppCompatButton>(R.id.cancel_btn)
        if (cancelText == null) cancelButton.visibility = View.GONE
        else {
            cancelButton.setOnClickListener {
                cancelAction?.invoke()
                cancel()
            }
            cancelButton.text = cancelText
        }
    }

}
