/*
 * Wraps location-permission checks and requests around one shared instance that keeps the most
 * recently passed Context in a static field. Both instance methods act on that Context through
 * PermissionUtil, so getGetInstance must be called before either of them.
 */
package com.app.foodmandu.feature.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.app.foodmandu.util.PermissionUtil;

public class GPSRelatedPermission {
    private static Context mContext;
    private static GPSRelatedPermission singleton;
    public static final int PERMISSION_REQUEST_CODE = 1;

    private GPSRelatedPermission() { }

    /**
     * Each call replaces the stored Context, even when the instance already exists.
     */
    public static GPSRelatedPermission getGetInstance(Context context){
        mContext = context;
        if (singleton == null)
            singleton = new GPSRelatedPermission();
        return singleton;
    }

    public boolean checkLocationUpdatePermission(){
        if(mContext != null){

            return PermissionUtil.checkHasLocationPermission(mContext);
        }
        else
            return false;

    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean requestLocationUpdatePermission(){

        PermissionUtil.requestLocationPermission((Activity) mContext, PERMISSION_REQUEST_CODE);
        return false;
    }
}
