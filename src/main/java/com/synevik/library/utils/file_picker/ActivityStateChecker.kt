/*
 * Checks whether a fragment, context or activity can still be used for UI work. Fragment and
 * context checks funnel into the activity check.
 */
package com.synevik.library.utils.file_picker

import android.content.Context
import android.os.Build

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

object ActivityStateChecker {

    fun isFragmentInvalid(fragment: Fragment?): Boolean {
        return fragment == null || isContextInvalid(fragment.activity)
    }

    /**
     * Any context that is not an AppCompatActivity counts as invalid, including an application
     * context.
     */
    fun isContextInvalid(context: Context?): Boolean {
        return when (context) {
            null -> {
                true
            }
            is AppCompatActivity -> {
                isActivityInvalid(context)
            }
            else -> {
                true
            }
        }
    }

    // A missing activity gives true; a destroyed or finishing one gives true as well.
    fun isActivityInvalid(activity: AppCompatActivity?): Boolean {
        // Below JELLY_BEAN_MR1 isDestroyed is skipped, so only isFinishing decides.
        return if (activity == null) {
            true
        } else {
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed) || activity.isFinishing
        }
    }
}
