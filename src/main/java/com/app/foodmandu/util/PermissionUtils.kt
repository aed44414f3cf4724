/*
 * Checks and requests runtime permissions for location, camera and storage. Each check returns
 * false for a null context, and each request does nothing for a null activity. Location needs both
 * fine and coarse access, and storage needs both write and read. Camera and storage requests are
 * sent only on API 23 and above. Results return to the activity's permission callback with the
 * requestCode that was passed in.
 */
package com.app.foodmandu.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {

    /*If permission is already granted method returns true*/
    fun checkHasLocationPermission(context: Context?): Boolean {
        if (context == null)
            return false

        // Both must be granted, so coarse access alone returns false.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /*If permission is already granted method returns true*/
    fun checkHasCameraPermission(context: Context?): Boolean {
        if (context == null)
            return false
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /*If permission is already granted method returns true*/
    fun checkHasStoragePermission(context: Context?): Boolean {
        if (context == null)
            return false
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                &&
                (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /*To request permission*/
    fun requestLocationPermission(activity: Activity?, requestCode: Int) {
        // No version guard here; ActivityCompat handles each API level itself.
        activity?.let { ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION), requestCode); }
    }

    fun requestCameraPermission(activity: Activity?, requestCode: Int) {
        // Below API 23 nothing is requested and no result callback arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity?.let { ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), requestCode); }
        }
    }

    fun requestStoragePermission(activity: Activity?, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Calls Activity.requestPermissions directly, a method that exists only from API 23,
            // which is why the guard is needed.
            activity?.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), requestCode);
        }
    }

    /*
     * Returns true only if the rationale should be shown for both fine and coarse location permissions.
     * */
    fun shouldShowLocationPermission(activity: Activity?): Boolean {
        if (activity == null)
            return false
        // Returns false if the rationale applies to only one of the two location permissions.
        return (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION));
    }
}
