package com.app.foodmandu.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmStatic

object PermissionUtil {

    /**
     * Request code to match in onRequestPermissionsResult.
     */
    const val CALL_PERMISSION_ORDER_DETAIL = 10001

    @JvmStatic
    fun checkHasCallPermission(context: Context?): Boolean {
        // context must be non-null; the !! throws otherwise.
        return ContextCompat.checkSelfPermission(context!!, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
    }

    /*If permission is already granted method returns true*/
    @JvmStatic
    fun checkHasLocationPermission(context: Context?): Boolean {
        // True only when both fine and coarse location are granted; context must be non-null.
        return ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /*To request permission*/
    @JvmStatic
    fun requestCallPermission(activity: Activity?, requestCode: Int?) {
        // Below API 23 permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A null request code or activity makes this a no-op.
            requestCode?.let {
                activity?.requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), it)
            }
        }
    }

    /*To request permission*/
    @JvmStatic
    fun requestLocationPermission(activity: Activity?, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above the activity must be non-null.
            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), requestCode);
        }

    }

    fun hasCameraPermission(context: Context?): Boolean {
        return ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    fun requestCameraPermission(activity: Activity?, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.CAMERA, Manifest.permission.CAMERA), requestCode);
        }
    }

    fun shouldShowRequestPermissionRationale(activity: Activity?): Boolean {
        // Checks the camera permission only.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.CAMERA)
    }

    /*
   * When user selects denies to access permission and selects don't ask again checkbox.
   * The "Don't ask again" check box is checked if the user selects "never ask again" or "Don't ask again".
   * showRequestPermissionRationale returns false when you call shouldShowRequestPermissionRationale (after user denies your app a permission) if one of the following is true:
   *
   * The user previously denied your app permission and selected "Don't ask again" option.
   * The device policy prohibits the permission. In this case you need to set permission action for device.
   * This method is used to navigate the user to the app settings so that the user can manually grant the required permission.
   * */
    fun launchPermissionSettings(activity: Activity) {
        // Opens this app's system details screen, where the permission can be granted by hand.
        val startSettingsIntent = Intent()
        startSettingsIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        startSettingsIntent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(startSettingsIntent)
    }
}
