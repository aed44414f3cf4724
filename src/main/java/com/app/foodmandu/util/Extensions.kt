package com.app.foodmandu.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *  Method to set the subscription scheduler to
 *   Schedulers.io() and observe on main thread
 */

fun <T> Single<T>?.getSubscription(): Single<T>? {
    // Upstream work runs on the IO pool and results arrive on the main thread; a null receiver
    // yields null.
    return this?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
}

/**
 * Vertical orientation, not reversed.
 */
fun Context?.getVerticleLinearLayoutManager(): LinearLayoutManager {
    return LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
}
