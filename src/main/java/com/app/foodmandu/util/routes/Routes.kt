/*
 * Groups helpers for fragment transactions and activity launches. Fragment methods either replace
 * or add a fragment in a container view, optionally record the change on the back stack, and
 * commit either normally or allowing state loss. Activity methods build Intents with string-keyed
 * extras for the target screens. Several of them cast the Context to Activity in order to finish
 * it or set the transition animation, so callers must pass an Activity there.
 */
package com.app.foodmandu.util.routes

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.app.foodmandu.R
import com.app.foodmandu.enums.MenuType
import com.app.foodmandu.feature.cart.CartActivityNew
import com.app.foodmandu.feature.maintenanceMode.MaintenanceModeActivity
import com.app.foodmandu.feature.profile.ProfileFragmentNew
import com.app.foodmandu.feature.webview.WebViewActivity
import java.io.Serializable
import java.util.ArrayList

object Routes {

    /**
     * Replaces the contents of frameContainer with a fade and adds no back-stack entry.
     * commitAllowingStateLoss lets this run after the activity has saved its state, but the change
     * is then not kept if that state is restored.
     */
    fun attachFragmentAllowingStateLoss(
        context: AppCompatActivity?,
        frameContainer: Int,
        fragment: Fragment?,
        fragmentTag: String?
    ) {
        // A null fragment or a null activity makes the call a no-op.
        if (fragment == null || context == null) return
        val fragmentManager: FragmentManager? = context.supportFragmentManager
        var transaction: FragmentTransaction? = null
        if (fragmentManager != null) {
            transaction = fragmentManager.beginTransaction()
        }
        if (transaction != null) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        }
        if (transaction != null) {
            transaction.replace(frameContainer, fragment, fragmentTag)
        }
        if (transaction != null) {
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Replaces the content of R.id.container and records the change on the back stack, so Back
     * returns to the previous fragment. The context and fragment must be non-null: the cast and
     * the !! throw otherwise.
     */
    fun openFragment(
        context: AppCompatActivity?,
        fragment: Fragment?,
        fragmentTag: String?
    ) {
        val transaction: FragmentTransaction? =
            (context as FragmentActivity).supportFragmentManager.beginTransaction()
        if (transaction != null) {
            transaction.replace(R.id.container, fragment!!, fragmentTag)
        }
        if (transaction != null) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        }
        if (transaction != null) {
            transaction.addToBackStack(null)
        }
        if (transaction != null) {
            transaction.commit()
        }
    }

    /**
     * Unlike openFragment, this adds on top of the current fragment in R.id.container, so the
     * previous fragment stays attached underneath and Back pops only this one.
     */
    fun addFragment(
        context: AppCompatActivity?,
        fragment: Fragment?,
        fragmentTag: String?
    ) {
        val transaction: FragmentTransaction? =
            (context as FragmentActivity).supportFragmentManager.beginTransaction()
        if (transaction != null) {
            transaction.add(R.id.container, fragment!!, fragmentTag)
        }
        if (transaction != null) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        }
        if (transaction != null) {
            transaction.addToBackStack(null)
        }
        if (transaction != null) {
            transaction.commit()
        }
    }

    /**
     * Tags the fragment with its class's simple name, so it can later be found by that tag. Any
     * null argument makes the call a no-op, and commit throws if it is called after the activity
     * has saved its state.
     */
    fun openFragment(
        frameContainer: Int?,
        context: Context?,
        fragment: Fragment?,
        addToBackStack: Boolean
    ) {
        if (frameContainer == null || context == null || fragment == null) return
        val transaction =
            (context as FragmentActivity).supportFragmentManager.beginTransaction()
        transaction.replace(frameContainer, fragment, fragment.javaClass.simpleName)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // Without this entry, Back does not return to the replaced fragment.
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Same as the openFragment overload above, except that it adds rather than replaces, so the
     * existing fragment in frameContainer stays attached.
     */
    fun addFragment(
        frameContainer: Int?,
        context: Context?,
        fragment: Fragment?,
        addToBackStack: Boolean
    ) {
        if (frameContainer == null || context == null || fragment == null) return
        val transaction =
            (context as FragmentActivity).supportFragmentManager.beginTransaction()
        transaction.add(frameContainer, fragment, fragment.javaClass.simpleName)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * The FragmentManager instantiates ProfileFragmentNew from its class with no arguments. If
     * frameContainer is null, the transaction is still committed but contains no operation.
     */
    fun openProfileFragment(
        frameContainer: Int?,
        activity: AppCompatActivity?
    ) {
        activity?.supportFragmentManager?.beginTransaction()?.apply {
            frameContainer?.let {
                replace(
                    it,
                    ProfileFragmentNew::class.java,
                    null,
                    ProfileFragmentNew::class.java.simpleName
                )
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(null)
            }
            commitAllowingStateLoss()
        }
    }

    /**
     * No transition or animation is set here: it replaces the fragment, records the change on the
     * back stack and commits allowing state loss.
     */
    fun openFragmentWithCustomAnimation(
        frameContainer: Int?,
        context: Context?,
        fragment: Fragment?
    ) {
        if (frameContainer == null || context == null || fragment == null) return
        val transaction =
            (context as FragmentActivity).supportFragmentManager.beginTransaction()
        transaction.replace(frameContainer, fragment, fragment.javaClass.simpleName)
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Opens the cart screen for vendorId, passing the unavailable items as a Serializable extra.
     * The extra keys must match the ones the cart screen reads. NEW_TASK permits a launch from a
     * non-Activity context, and CLEAR_TOP removes activities above an existing cart instance
     * instead of stacking another one.
     */
    fun navigateToBasket(
        context: Context?,
        unavailableItems: ArrayList<String>?,
        vendorId: String?
    ) {
        context?.startActivity(Intent(context, CartActivityNew::class.java)
            .putExtra("isCartActionbar", false)
            .putExtra("cartRestaurantid", vendorId)
            .putExtra(
                "unaavailableItems",
                unavailableItems as java.io.Serializable?
            )
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    /**
     * After launching the maintenance screen, finishAffinity closes this activity and the ones
     * below it in its task, so Back cannot return to them. The context must be an Activity.
     */
    fun navigateToMaintenanceMode(context: Context?, message: String?) {
        if (context == null) return
        context.startActivity(
            Intent(
                context,
                MaintenanceModeActivity::class.java
            )
            .putExtra("INTENT_MAINTENANCE_MSG", message)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
        (context as Activity).finishAffinity()
    }

    /**
     * Launches cls with NEW_TASK and then finishes the caller, so the context must be a non-null
     * Activity.
     */
    fun navigateToSplashScreen(context: Context?, cls: Class<*>?) {
        val i = Intent(context, cls)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(i)
        (context as Activity).finish()
    }

    /**
     * The menu type is sent as a Serializable extra and the url as a string extra, both for
     * WebViewActivity to read.
     */
    fun startWebViewActivity(context: Context?, menuType: MenuType?, url: String?) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("intent_menu_type", menuType as Serializable?)
        intent.putExtra("intent_url", url)
        context?.startActivity(intent)
    }

    /**
     * Same as the overload above but without a url, and followed by the slide transition.
     * overridePendingTransition only affects the launch just made, so it must come right after
     * startActivity.
     */
    fun startWebViewActivity(context: Context?, menuType: MenuType?) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("intent_menu_type", menuType as Serializable?)
        context?.startActivity(intent)
        overrideTransition(context)
    }

    fun overrideTransition(context: Context?) {
        (context as Activity).overridePendingTransition(
            R.anim.slide_in_left,
            R.anim.slide_out_left_10
        )
    }

    /**
     * Starts className with the slide transition. When finish is true, the caller is removed from
     * the back stack, so Back skips it, and the context must then be an AppCompatActivity for the
     * cast to succeed.
     */
    fun navigateActivity(context: Context?, finish: Boolean, className: Class<*>) {
        context?.startActivity(Intent(context, className))
        (context as Activity).overridePendingTransition(
            R.anim.slide_in_left,
            R.anim.slide_out_left_10
        )

        if (finish)
            (context as AppCompatActivity).finish()
    }
}
