// Stand-in for the YouTube Android Player API (not served by the registry): the player and its callbacks.
package com.google.android.youtube.player;

/**
 * The real YouTubePlayer also declares play, pause and release; this stub declares only these
 * four.
 */
public interface YouTubePlayer {
    void loadVideo(String videoId);

    void cueVideo(String videoId);

    boolean isPlaying();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        INTERNAL_ERROR
    }
}
