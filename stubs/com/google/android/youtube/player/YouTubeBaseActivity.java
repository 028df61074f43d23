// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (not served): only the
// members this app calls. An Activity that pauses the players of its YouTubePlayerViews when it
// stops and releases them when it is destroyed.
package com.google.android.youtube.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class YouTubeBaseActivity extends Activity {

    private final List<YouTubePlayerView> playerViews = new ArrayList<>();

    void addPlayerView(YouTubePlayerView view) {
        if (!playerViews.contains(view)) {
            playerViews.add(view);
        }
    }

    @Override
    protected void onStop() {
        for (YouTubePlayerView view : playerViews) {
            view.pause();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (YouTubePlayerView view : playerViews) {
            view.release();
        }
        super.onDestroy();
    }
}
