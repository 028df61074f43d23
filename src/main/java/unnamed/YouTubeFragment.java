/*
 * Plays one YouTube video in a child YouTubePlayerSupportFragment and reports playback to the
 * hosting activity, which is cast to AutoPlayContent without a check. setupPlayer runs while the
 * view is created, reads the "VIDEOURL" and "FOCUS" arguments, pulls the video id from the URL and
 * starts asynchronous player setup. Once the player is ready, progressRunnable repeats on mHandler
 * every second, copying the current position to the activity. The end of the video, or a network
 * error after 5 s, releases the player and makes the activity open the next topic.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.AutoPlayContent;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.fragment.app.Fragment;

public class YouTubeFragment extends Fragment
{
    public String videoUrl;
    public String videoId, focus;

    public Handler mHandler;
    /**
     * Null until setup succeeds and again after the player is released at video end or on a
     * network error; onPause and onResume check for null.
     */
    public YouTubePlayer player;

    public YouTubePlayerSupportFragment playerFragment;

    public Runnable progressRunnable;
    public LinearLayout likeDislikeLayout;

    public String debugKey = "";
    public Activity activity;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootViewGroup, Bundle savedInstanceState)
    {
        View fragmentView = inflater.inflate(R.layout.youtube_api, rootViewGroup, false);

        mHandler = new Handler();
        // Calls player.isPlaying with no null check, so mHandler callbacks must be removed
        // wherever player is released or set to null, as the end-of-video and network-error paths
        // do.
        progressRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (player.isPlaying())
                {
                    ((AutoPlayContent) activity).videoPosition = player.getCurrentTimeMillis();
                    ((AutoPlayContent) activity).updateVideoTimer();
                }
                // Reschedules itself every 1000 ms whether or not the video is playing; only
                // removeCallbacksAndMessages stops the loop.
                mHandler.postDelayed(progressRunnable, 1000);
            }
        };
        try
        {
            // A missing like/dislike layout only gets its stack trace printed, and the player is
            // still set up.
            likeDislikeLayout = (LinearLayout) fragmentView.findViewById(R.id.likeandDisLikeLayout);
            likeDislikeLayout.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            SMUDEUtils.printStack(e);
        }
        setupPlayer();
        return fragmentView;
    }

    public void setupPlayer()
    {
        // The string resource youtube_debug_key is passed to initialize as the player key.
        debugKey = getString(R.string.youtube_debug_key);
        videoUrl = getArguments().getString("VIDEOURL");
        focus = getArguments().getString("FOCUS");

        videoId = extractVideoId(videoUrl);

        playerFragment = YouTubePlayerSupportFragment.newInstance();

        android.app.FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The player fragment goes into the youtube_layout container of this fragment's view.
        fragmentTransaction.add(R.id.youtube_layout, playerFragment);
        fragmentTransaction.commit();

        // On failure the result is only shown as a toast; player stays null and the progress loop
        // never starts.
        playerFragment.initialize(debugKey, new YouTubePlayer.OnInitializedListener()
        {
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider playerView, YouTubeInitializationResult initializationResult)
            {
                String errorMessage = initializationResult.toString();
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider playerView, YouTubePlayer youTubePlayer, boolean wasRestored)
            {
                player = youTubePlayer;
                // On a restored player, none of this block runs.
                if (!wasRestored)
                {
                    player = youTubePlayer;
                    player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                    // the focus value is compared but the result is not used
                    focus.equals("2");
                    // Position and duration are copied to the activity at once, and duration is
                    // set again in onLoaded after the video loads.
                    player.cueVideo(videoId);
                    player.play();
                    ((AutoPlayContent) activity).videoPosition = player.getCurrentTimeMillis();
                    ((AutoPlayContent) activity).videoDuration = player.getDurationMillis();
                    youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener()
                    {
                        @Override
                        public void onVideoEnded()
                        {
                            // The loop is stopped before release so progressRunnable never reaches
                            // a released or null player.
                            mHandler.removeCallbacksAndMessages(null);
                            player.release();
                            player = null;
                            ((AutoPlayContent) activity).openNextTopic();
                        }

                        @Override
                        public void onLoading()
                        {

                        }

                        @Override
                        public void onAdStarted()
                        {

                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason reason)
                        {
                            // Compares the ErrorReason's string form with NETWORK_ERROR ignoring
                            // case; any other error reason does nothing.
                            if (reason.toString().equalsIgnoreCase("NETWORK_ERROR"))
                            {
                                // This runs on mHandler, so clearing mHandler in onDestroy,
                                // onDetach or onVideoEnded cancels the 5 s delay.
                                Handler handler = mHandler;
                                handler.postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        mHandler.removeCallbacksAndMessages(null);
                                        player.release();
                                        player = null;
                                        ((AutoPlayContent) activity).openNextTopic();
                                    }
                                }, 5000);
                            }
                        }

                        @Override
                        public void onLoaded(String s)
                        {
                            ((AutoPlayContent) activity).videoDuration = player.getDurationMillis();
                        }

                        @Override
                        public void onVideoStarted()
                        {

                        }
                    });
                }
                // These steps also run for a restored player, so the progress loop starts after
                // every successful setup.
                player.setShowFullscreenButton(false);
                progressRunnable.run();
            }
        });
    }


    /**
     * The lookbehind requires "watch?v=", "/videos/" or "embed/" before the match, so the prefix
     * is not part of the result, which runs until the first '#', '&' or '?'. Example: a URL ending
     * in watch?v=abc123&t=5 gives abc123; with no match the result is "".
     */
    public String extractVideoId(String videoUrl)
    {
        Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
        Matcher matcher = pattern.matcher(videoUrl);
        return matcher.find() ? matcher.group() : "";
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (player != null)
        {
            player.pause();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restarts playback only when the player exists and is not already playing.
        if (player != null && !player.isPlaying())
        {
            player.play();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Callbacks are cleared before release so no pending progress or network-error runnable
        // touches the released player.
        mHandler.removeCallbacksAndMessages(null);
        if (player != null)
            player.release();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // onDetach repeats the onDestroy cleanup.
        mHandler.removeCallbacksAndMessages(null);
        if (player != null)
            player.release();
    }
}
