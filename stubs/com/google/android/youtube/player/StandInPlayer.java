// Part of the YouTube player API stand-in (not served): the player object handed to
// onInitializationSuccess. It has no network and shows no picture. A video it knows (a test
// makes one known with YouTubePlayerView.addVideoForTest) loads and plays on the main looper's
// clock: position and duration are reported, and the state and playback listeners hear
// loading, loaded, started, playing, paused, ended and stopped as a real player reports them.
// Any other video can't be fetched, so loading it ends in onError(NETWORK_ERROR).
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

final class StandInPlayer implements YouTubePlayer {

    static final Map<String, Integer> KNOWN_VIDEOS = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final YouTubePlayerView view;
    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;
    private OnFullscreenListener fullscreenListener;
    private PlayerStyle style = PlayerStyle.DEFAULT;
    private boolean showFullscreenButton = true;
    private boolean released;

    private String videoId;
    private boolean loaded;
    private boolean started;
    private boolean playing;
    private boolean playWhenLoaded;
    private int durationMillis;
    private int positionMillis;
    private long playStartUptime;

    private final Runnable endOfVideo = new Runnable() {
        @Override
        public void run() {
            positionMillis = durationMillis;
            playing = false;
            view.showControls();
            if (stateListener != null) {
                stateListener.onVideoEnded();
            }
            if (playbackListener != null) {
                playbackListener.onStopped();
            }
        }
    };

    StandInPlayer(YouTubePlayerView view) {
        this.view = view;
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }

    @Override
    public void release() {
        if (!released) {
            released = true;
            playing = false;
            handler.removeCallbacksAndMessages(null);
        }
    }

    boolean isReleased() {
        return released;
    }

    @Override
    public void cueVideo(String videoId) {
        cueVideo(videoId, 0);
    }

    @Override
    public void loadVideo(String videoId) {
        loadVideo(videoId, 0);
    }

    @Override
    public void cueVideo(String videoId, int timeMillis) {
        checkNotReleased();
        open(videoId, timeMillis, false);
    }

    @Override
    public void loadVideo(String videoId, int timeMillis) {
        checkNotReleased();
        open(videoId, timeMillis, true);
    }

    private void open(final String id, final int timeMillis, boolean autoPlay) {
        handler.removeCallbacksAndMessages(null);
        videoId = id;
        loaded = false;
        started = false;
        playing = false;
        playWhenLoaded = autoPlay;
        durationMillis = 0;
        positionMillis = 0;
        if (stateListener != null) {
            stateListener.onLoading();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Integer duration = KNOWN_VIDEOS.get(id);
                if (duration == null) {
                    if (stateListener != null) {
                        stateListener.onError(ErrorReason.NETWORK_ERROR);
                    }
                    return;
                }
                loaded = true;
                durationMillis = duration;
                positionMillis = Math.max(0, Math.min(timeMillis, durationMillis));
                if (stateListener != null) {
                    stateListener.onLoaded(id);
                }
                if (playWhenLoaded) {
                    startPlaying();
                }
                view.showControls();
            }
        });
    }

    @Override
    public void play() {
        checkNotReleased();
        if (!loaded) {
            playWhenLoaded = videoId != null;
        } else if (!playing) {
            startPlaying();
        }
    }

    private void startPlaying() {
        if (positionMillis >= durationMillis) {
            positionMillis = 0;
            started = false;
        }
        playing = true;
        playStartUptime = SystemClock.uptimeMillis();
        if (!started) {
            started = true;
            if (stateListener != null) {
                stateListener.onVideoStarted();
            }
        }
        if (playbackListener != null) {
            playbackListener.onPlaying();
        }
        handler.removeCallbacks(endOfVideo);
        handler.postDelayed(endOfVideo, durationMillis - positionMillis);
        view.showControls();
    }

    @Override
    public void pause() {
        checkNotReleased();
        playWhenLoaded = false;
        if (playing) {
            positionMillis = currentPosition();
            playing = false;
            handler.removeCallbacks(endOfVideo);
            if (playbackListener != null) {
                playbackListener.onPaused();
            }
            view.showControls();
        }
    }

    private int currentPosition() {
        if (!playing) {
            return positionMillis;
        }
        long elapsed = SystemClock.uptimeMillis() - playStartUptime;
        return (int) Math.min(durationMillis, positionMillis + elapsed);
    }

    @Override
    public int getCurrentTimeMillis() {
        checkNotReleased();
        return currentPosition();
    }

    @Override
    public int getDurationMillis() {
        checkNotReleased();
        return durationMillis;
    }

    @Override
    public boolean isPlaying() {
        checkNotReleased();
        return playing;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        checkNotReleased();
        stateListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        checkNotReleased();
        playbackListener = listener;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        checkNotReleased();
        fullscreenListener = listener;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        checkNotReleased();
        this.style = style;
        view.showControls();
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
        checkNotReleased();
        showFullscreenButton = show;
        view.showControls();
    }

    @Override
    public void addFullscreenControlFlag(int controlFlag) {
        // This player never lays itself out full screen, so the flags change nothing here.
        checkNotReleased();
    }

    boolean fullscreenButtonShown() {
        return !released && style == PlayerStyle.DEFAULT && showFullscreenButton;
    }

    boolean playing() {
        return playing;
    }

    /** The fullscreen button was tapped. */
    void fullscreenTapped() {
        // Always reports true, so a second tap never reports leaving full screen, whereas the
        // YouTube player toggles and reports false on the way back.
        if (!released && fullscreenListener != null) {
            fullscreenListener.onFullscreen(true);
        }
    }
}
