/*
 * Base MVP presenter that gives each attached view a fresh CompositeDisposable for RxJava
 * subscriptions and disposes it on detach, before the view reference is released.
 */
package com.app.foodmandu.feature.shared.base

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.disposables.CompositeDisposable

open class BasePresenter<V : BaseView> : MvpBasePresenter<V>() {
    protected var compositeDisposable: CompositeDisposable? = null

    override fun attachView(view: V) {
        super.attachView(view)
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        compositeDisposable?.dispose()
        super.detachView()
    }
}
