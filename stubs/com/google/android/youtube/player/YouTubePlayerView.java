// Stand-in for the YouTube Android Player API's YouTubePlayerView (not served): only the members
// this app calls. initialize() hands the listener (on the main looper) a StandInPlayer; the view
// shows a play/pause button and, in the DEFAULT style, a fullscreen button that reports
// onFullscreen(true).
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private StandInPlayer player;
    private final ImageButton playPauseButton;
    private final ImageButton fullscreenButton;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        playPauseButton = new ImageButton(context);
        addView(playPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new ImageButton(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null && !player.isReleased()) {
                    if (player.playing()) {
                        player.pause();
                    } else {
                        player.play();
                    }
                }
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.fullscreenTapped();
                }
            }
        });
        showControls();
    }

    /** Makes a video known to the stand-in player, as if it could be fetched, with its length. */
    public static void addVideoForTest(String videoId, int durationMillis) {
        StandInPlayer.KNOWN_VIDEOS.put(videoId, durationMillis);
    }

    /**
     * developerKey is ignored here, as in the fragment; the library uses it to initialize with the
     * YouTube service.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        initialize(this, listener);
    }

    void initialize(final YouTubePlayer.Provider provider, final YouTubePlayer.OnInitializedListener listener) {
        release();
        final StandInPlayer newPlayer = new StandInPlayer(this);
        player = newPlayer;
        // Any Context works here; the library's view throws IllegalStateException unless its
        // context is a YouTubeBaseActivity.
        if (getContext() instanceof YouTubeBaseActivity) {
            ((YouTubeBaseActivity) getContext()).addPlayerView(this);
        }
        showControls();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!newPlayer.isReleased()) {
                    // wasRestored is always false here; the library passes true when the player is
                    // restored from saved state.
                    listener.onInitializationSuccess(provider, newPlayer, false);
                }
            }
        });
    }

    void pause() {
        if (player != null && !player.isReleased()) {
            player.pause();
        }
    }

    void release() {
        if (player != null) {
            player.release();
            showControls();
        }
    }

    void showControls() {
        boolean active = player != null && !player.isReleased();
        playPauseButton.setVisibility(active ? VISIBLE : GONE);
        playPauseButton.setImageResource(active && player.playing()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        fullscreenButton.setVisibility(active && player.fullscreenButtonShown() ? VISIBLE : GONE);
    }
}
