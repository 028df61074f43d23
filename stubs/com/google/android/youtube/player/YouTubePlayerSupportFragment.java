// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (not served): only
// the members this app calls. Its view is a YouTubePlayerView; initialize() runs as soon as that
// view exists. The player pauses when the fragment stops and is released when it is destroyed.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayerView playerView;
    private YouTubePlayer.OnInitializedListener pendingListener;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /**
     * developerKey is never read here, so any value passes; the library hands it to the YouTube
     * service when initializing.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (playerView != null) {
            playerView.initialize(this, listener);
        } else {
            pendingListener = listener;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new YouTubePlayerView(getActivity());
        if (pendingListener != null) {
            playerView.initialize(this, pendingListener);
            pendingListener = null;
        }
        return playerView;
    }

    @Override
    public void onStop() {
        if (playerView != null) {
            playerView.pause();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (playerView != null) {
            playerView.release();
        }
        super.onDestroy();
    }
}
