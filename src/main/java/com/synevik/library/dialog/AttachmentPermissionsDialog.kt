/*
 * Shows a cancelable, untitled dialog with a permission message, theme colors and two buttons.
 * Constructing it displays it at once, because init calls bindViews and bindViews ends by calling
 * show(). Each button runs its optional callback and then dismisses the dialog. PermissionColors
 * turns theme color resources into color ints, so the dialog itself only sets ready colors.
 */
package com.synevik.library.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import com.synevik.library.R
import com.synevik.library.core.options.design.HCSystemAlertsTheme
import com.synevik.library.extensions.color

internal class AttachmentPermissionsDialog(
    context: Context,
    private val message: String?,
    private val themeModel: PermissionColors,
    private val okAction: (() -> Unit)? = null,
    private val cancelAction: (() -> Unit)? = null
) : Dialog(context) {

    init {
        // The no-title feature has to be requested before setContentView, and the views must be
        // inflated before bindViews looks them up.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_hc_attachment_permissions)
        setCancelable(true)
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        bindViews()
    }

    private fun bindViews() {
        // The window's current attributes are copied and changed to wrap content here, but they
        // are only applied after show() further down.
        val params = WindowManager.LayoutParams()
        params.copyFrom(window?.attributes)
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        findViewById<CardView>(R.id.dialog_container).setCardBackgroundColor(themeModel.backgroundColor)
        findViewById<View>(R.id.dialog_header).setBackgroundColor(themeModel.headerColor)
        findViewById<TextView>(R.id.content).apply {
            setTextColor(themeModel.messageTextColor)
            text = message
        }

        val close = findViewById<AppCompatButton>(R.id.btn_close)
        close.setTextColor(themeModel.cancelButtonTextColor)
        close.setText(R.string.hc_permissions_cancel)
        close.setOnClickListener {
            // The callback runs before dismiss. A back press or outside touch closes the dialog
            // without calling cancelAction, because only the button triggers it.
            cancelAction?.invoke()
            dismiss()
        }

        val ok = findViewById<AppCompatButton>(R.id.btn_ok)
        ok.setTextColor(themeModel.acceptButtonTextColor)
        ok.setText(R.string.hc_permissions_ok)
        ok.setOnClickListener {
            okAction?.invoke()
            dismiss()
        }

        // Callers must not call show() again, since the constructor already shows the dialog.
        show()

        // Assigned after show() so the wrap-content size applies to the window that is actually
        // displayed.
        window?.attributes = params
    }

    /**
     * Holds resolved color ints, not resource ids.
     */
    class PermissionColors(
        @ColorInt val headerColor: Int,
        @ColorInt val backgroundColor: Int,
        @ColorInt val messageTextColor: Int,
        @ColorInt val acceptButtonTextColor: Int,
        @ColorInt val cancelButtonTextColor: Int,
    ) {
        /**
         * Resolves each color resource from HCSystemAlertsTheme through the color extension on
         * ctx, in the same field order as the primary constructor.
         */
        constructor(ctx: Context, dialogTheme: HCSystemAlertsTheme) : this(
            headerColor = ctx.color(dialogTheme.headerColor),
            backgroundColor = ctx.color(dialogTheme.backgroundColor),
            messageTextColor = ctx.color(dialogTheme.messageTextColor),
            acceptButtonTextColor = ctx.color(dialogTheme.acceptButtonTextColor),
            cancelButtonTextColor = ctx.color(dialogTheme.cancelButtonTextColor)
        )
    }
}
