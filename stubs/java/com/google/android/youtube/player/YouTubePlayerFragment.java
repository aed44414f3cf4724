// Stand-in for the YouTube Android Player API (not served by the registry): a player with no video decoding. It
// initialises on the main thread, keeps the video the code cues or loads, reports loading, loaded and (for a load)
// started to the state listener, and its view names the video it holds.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private TextView screen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setGravity(Gravity.CENTER);
        return screen;
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerFragment.this, new Player(), false);
            }
        });
    }

    private final class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private boolean playing;

        @Override
        public void loadVideo(String videoId) {
            show(videoId, true);
        }

        @Override
        public void cueVideo(String videoId) {
            show(videoId, false);
        }

        private void show(String videoId, boolean play) {
            if (videoId == null || videoId.isEmpty()) {
                throw new IllegalArgumentException("videoId must not be empty");
            }
            playing = play;
            if (stateListener != null) {
                stateListener.onLoading();
            }
            if (screen != null) {
                screen.setText((play ? "Playing " : "Ready to play ") + videoId);
            }
            if (stateListener != null) {
                stateListener.onLoaded(videoId);
                if (play) {
                    stateListener.onVideoStarted();
                }
            }
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }
    }
}
