/*
 * Gives a debug log call that does nothing and a helper that shows a message as a long toast.
 */
package com.app.foodmandu.Log;

import android.content.Context;
import android.widget.Toast;

public class Logger {

    // Debug logging is disabled
    public static void d(String tag, String message){
    }

    public static void Toast(String message, Context context){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
