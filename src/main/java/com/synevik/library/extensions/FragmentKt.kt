/*
 * Wraps fragment transactions. replaceFragment and addFragment each commit one back-stacked
 * transaction that uses the same animations for push and pop, and findFragment looks up a fragment
 * by tag.
 */
package com.synevik.library.extensions

import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.synevik.library.R

fun FragmentManager.replaceFragment(
    @IdRes id: Int,
    fragment: Fragment,
    tag: String?,
    @AnimRes enterAnim: Int = R.anim.anim_hc_enter_from_right,
    @AnimRes exitAnim: Int = R.anim.anim_hc_exit_to_right
) {
    beginTransaction().setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
        .addToBackStack(tag)
        .replace(id, fragment, tag)
        .commit()
}

fun FragmentManager.addFragment(
    @IdRes id: Int,
    fragment: Fragment,
    tag: String?,
    @AnimRes enterAnim: Int,
    @AnimRes exitAnim: Int
) {
    beginTransaction()
        .setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
        .addToBackStack(tag)
        .add(id, fragment, tag)
        .commit()
}

/**
 * Returns null when no fragment has the tag. T is erased, so the cast itself does not check the
 * fragment's type.
 */
fun <T> FragmentManager.findFragment(tag: String): T? = findFragmentByTag(tag) as? T
