/*
 * Fetches the live streaming state through the interactor and passes it to the attached view,
 * hiding the loading indicator whether the request succeeds or fails.
 */
package com.app.foodmandu.feature.videoPlayer

import com.app.foodmandu.feature.shared.base.BasePresenter
import com.app.foodmandu.util.getSubscription

class VideoPlayerPresenter : BasePresenter<VideoPlayerView>() {
    private val interactor = VideoPlayerInteractor()

    fun getStreamingData() {
        // Does nothing when no view is attached; errors are shown as an error dialog.
        ifViewAttached { view ->
            view.showLoading()
            interactor.getStreamingData().getSubscription()?.let { subscriber ->
                val disposable = subscriber.subscribe({ liveStreaming ->
                    view.hideLoading()
                    view.onStreamingData(liveStreaming)
                }, { error ->
                    view.hideLoading()
                    view.errorsDialog(error.message)
                })
                // Kept in compositeDisposable so it can be disposed along with the presenter's
                // other subscriptions; with a null compositeDisposable it is not kept.
                compositeDisposable?.add(disposable)
            }
        }
    }
}
