/*
 * Checks whether ARCore can run before an AR screen is opened. While availability is still being
 * determined, the check is re-posted after 200 ms through CheckArPermissionRunnable. On a
 * supported device it asks ARCore to install or confirm itself. Once installed, it notifies the
 * listener with position 0 and starts the given intent for a result. Every failure path ends in
 * the same error dialog.
 */
package com.app.foodmandu.util

import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.app.foodmandu.Log.Logger
import com.app.foodmandu.R
import com.app.foodmandu.model.listener.OnItemClickListener
import com.google.ar.core.ArCoreApk
import com.google.ar.core.exceptions.UnavailableApkTooOldException
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException
import com.google.ar.core.exceptions.UnavailableSdkTooOldException
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException

object ArDeviceSupportUtils {
    /**
     * False unless set elsewhere; its negation is passed to requestInstall as the user-requested
     * flag.
     */
    var installRequested: Boolean = false

    fun checkArPermission(context: Context?, intent: Intent, requestCode: Int, listener: OnItemClickListener?) {
        var exception: Exception? = null
        // A non-null message at the end means failure; the text itself is never shown, because the
        // dialog uses a fixed string resource.
        var message: String? = "Please install ARCore"

        val availability = ArCoreApk.getInstance().checkAvailability(context)

        // In this method we can handle different levels of support.
        if (availability.isTransient) {
            // Re-query at 5Hz while compatibility is checked in the background.
            Handler().postDelayed(CheckArPermissionRunnable(context, intent, requestCode, listener), 200)
        }
        if (availability.isSupported && !availability.isTransient) {

            try {
                // Request ArCore Apk installation via an Intent starting an Activity.
                when (ArCoreApk.getInstance().requestInstall(context as AppCompatActivity, !installRequested)) {
                    // Returns without a dialog because ARCore is now sending the user through
                    // installation.
                    ArCoreApk.InstallStatus.INSTALL_REQUESTED -> {
                        return
                    }
                    ArCoreApk.InstallStatus.INSTALLED -> {
                        //we launch Activity that requires ARCore to be installed.
                        listener?.onClick(0)
                        (context).startActivityForResult(intent, requestCode)
                    }
                    else -> {
                    }
                }
                // Reached for INSTALLED and for any other status, and marks the check as
                // successful.
                message = null

            } catch (e: UnavailableArcoreNotInstalledException) {
                exception = e
            } catch (e: UnavailableUserDeclinedInstallationException) {
                exception = e
            } catch (e: UnavailableApkTooOldException) {
                exception = e
                message = "Please update ARCore"
            } catch (e: UnavailableSdkTooOldException) {
                exception = e
                message = "Please update this app"
            } catch (e: UnavailableDeviceNotCompatibleException) {
                exception = e
                message = "This device does not support AR"
            } catch (e: Exception) {
                exception = e
                message = "Failed to create AR session"
            }

            // Only the catch branches leave message non-null; the exception is logged after the
            // dialog is shown.
            if (message != null) {
                showErrorDialog(context, listener)

                Logger.d("arSupport", "Exception creating session : $exception")
                return
            }

        } else if (!availability.isTransient) {
            // Neither supported nor transient, for example an incompatible device, so the dialog
            // is shown without trying to install.
            showErrorDialog(context, listener)
        }

    }

    // Case when GoogleAr sdk and software not supported in user's device
    private fun showErrorDialog(context: Context?, listener: OnItemClickListener?) {
        Util.prizeDialogCallback(context, context?.getString(R.string.txtNoAR), DialogClass.Game_UnSuccess, Handler.Callback {
            false
        }, false, ErrorDialogClickListener(listener))
    }
}
