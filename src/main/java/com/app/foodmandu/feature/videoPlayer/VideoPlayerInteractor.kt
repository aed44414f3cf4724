/*
 * Gives the video player's presenter a Single that emits the live stream's details, obtained from
 * the repository's vendor-availability call.
 */
package com.app.foodmandu.feature.videoPlayer

import com.app.foodmandu.feature.shared.repository.LiveStreamingRepository
import com.app.foodmandu.model.liveStreaming.LiveStreaming

import io.reactivex.Single

class VideoPlayerInteractor {

    private val repository = LiveStreamingRepository()

    fun getStreamingData():
            Single<LiveStreaming> = repository.checkVendorAvailability()
}
