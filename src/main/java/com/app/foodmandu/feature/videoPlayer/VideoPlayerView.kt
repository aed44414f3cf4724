package com.app.foodmandu.feature.videoPlayer

import com.app.foodmandu.feature.shared.base.BaseView
import com.app.foodmandu.model.liveStreaming.LiveStreaming

interface VideoPlayerView : BaseView {
    /**
     * The live streaming state as fetched from the server.
     */
    fun onStreamingData(liveStreaming: LiveStreaming)
}
