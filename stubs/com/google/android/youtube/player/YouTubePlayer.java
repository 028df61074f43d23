// Stand-in for the YouTube Android Player API's YouTubePlayer (not served): only the members this
// app calls. The player behind it is StandInPlayer (no network, no video picture).
package com.google.android.youtube.player;

public interface YouTubePlayer {

    int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

    void release();

    void pause();

    int getCurrentTimeMillis();

    int getDurationMillis();

    boolean isPlaying();

    void play();

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    void cueVideo(String videoId, int timeMillis);

    void loadVideo(String videoId, int timeMillis);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStyle(PlayerStyle style);

    void setShowFullscreenButton(boolean show);

    void addFullscreenControlFlag(int controlFlag);

    enum ErrorReason {
        /**
         * Only this reason exists here; the library also reports others, such as NOT_PLAYABLE.
         */
        NETWORK_ERROR
    }

    enum PlayerStyle {
        DEFAULT,
        /**
         * The library also has CHROMELESS, which this enum lacks.
         */
        MINIMAL
    }

    interface Provider {

        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
    }

    interface OnFullscreenListener {

        void onFullscreen(boolean isFullscreen);
    }

    interface PlaybackEventListener {

        void onPlaying();

        void onBuffering(boolean isBuffering);

        void onPaused();

        void onStopped();

        void onSeekTo(int newPositionMillis);
    }

    interface PlayerStateChangeListener {

        void onVideoEnded();

        void onLoading();

        void onAdStarted();

        void onError(ErrorReason reason);

        void onLoaded(String videoId);

        void onVideoStarted();
    }
}
