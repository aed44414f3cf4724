/*
 * Reads a video id from the launching intent, then asks the presenter for live-streaming data,
 * which comes back through onStreamingData. A started stream replaces videoId with the stream's id
 * and sets up the embedded YouTube player. Otherwise the not-started message is shown in a warning
 * dialog. videoId is shared state: it is written in getArgs and onStreamingData, and read only
 * when the player finishes initializing.
 */
package com.app.foodmandu.feature.videoPlayer

import android.os.Bundle

import com.app.foodmandu.R
import com.app.foodmandu.feature.base.BaseMvpActivity
import com.app.foodmandu.model.liveStreaming.LiveStreaming
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerFragment

class VideoPlayerActivity : BaseMvpActivity<VideoPlayerView, VideoPlayerPresenter>(), VideoPlayerView {

    override fun createPresenter(): VideoPlayerPresenter {
        return VideoPlayerPresenter()
    }

    private var videoId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)

        getArgs()
        // The stream comes from the live concert info; the player is set up once it has started.
        presenter.getStreamingData()
    }

    /**
     * setupPlayer runs only after videoId has been overwritten with streamId, so the id taken from
     * the intent is never the one loaded.
     */
    override fun onStreamingData(liveStreaming: LiveStreaming) {
        if (liveStreaming.hasStarted) {
            videoId = liveStreaming.streamId
            setupPlayer()
        } else {
            warningDialog(liveStreaming.notStartedMessage)
        }
    }

    private fun getArgs() {

        videoId = intent?.getStringExtra("INTENT_LIVE_CONCERT")
    }

    /**
     * Initialization is asynchronous, so loadVideo runs in the success callback and uses whatever
     * videoId holds at that moment. The cast throws if the youtubeFragment id holds another
     * fragment type.
     */
    private fun setupPlayer() {
        val youTubePlayerFragment =
            fragmentManager.findFragmentById(R.id.youtubeFragment) as YouTubePlayerFragment
        youTubePlayerFragment.initialize(getString(R.string.google_map_key),
            object : YouTubePlayer.OnInitializedListener {
                override fun onInitializationSuccess(
                    provider: YouTubePlayer.Provider,
                    youTubePlayer: YouTubePlayer, b: Boolean
                ) {
                    youTubePlayer.loadVideo(videoId)
                }

                override fun onInitializationFailure(
                    provider: YouTubePlayer.Provider,
                    youTubeInitializationResult: YouTubeInitializationResult
                ) {

                }
            })
    }
}
