/*
 * Builds two yes/no prompts. A call confirmation goes through DialogUtil, and its answer is
 * handled by CallConfirmationDialogListener, which keeps the phone number and context. A GPS
 * prompt asks the user to turn on location and passes either answer to the caller's
 * OnYesNoDialogClickListener through the GPS button listeners.
 */
package com.app.foodmandu.util

import android.app.AlertDialog
import android.content.Context
import com.app.foodmandu.R
import com.app.foodmandu.model.listener.OnYesNoDialogClickListener

object DialogUtils {

    // Call # Confimation Dialog
    fun showCallConfirmationDialog(phoneNo: String, context: Context?) {
        DialogUtil.showPoseNegMessageDialog(context, context?.getString(R.string.title_confirm),
                context?.getString(R.string.confirm_call),
                context?.getString(R.string.btn_yes),
                context?.getString(R.string.btn_no),
                true,
                CallConfirmationDialogListener(phoneNo, context))
    }

    fun showGPSEnableDialog(context: Context?, listener: OnYesNoDialogClickListener) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        // Marked not cancelable, so the dialog closes only through Yes or No and the listener
        // always gets an answer.
        alertDialogBuilder
                .setMessage(R.string.no_gps)
                .setNegativeButton(R.string.btnNo, GpsNegativeClickListener(listener))
                .setCancelable(false)
                .setPositiveButton(R.string.btnYes, GpsPositiveClickListener(context, listener))

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }
}
