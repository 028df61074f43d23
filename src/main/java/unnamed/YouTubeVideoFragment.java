/*
 * Embeds a YouTube player for one learning element, resumes it from a stored access point, tracks
 * the highest percentage watched, and posts view, like and dislike annotations. onResume() calls
 * initPlayer(), which reads arguments and cached progress, adds a child player fragment and, once
 * initialized, attaches playback, state and fullscreen listeners. onPause() removes that child and
 * drops the player, so each resume builds a new one. saveProgress() writes the access point and
 * the larger of cached and current progress to the local cache and requests a sync. The three
 * post*Annotation methods send the same request but route the reply to different update methods,
 * which refresh counts, icons, colors and the like/dislike toggle flags.
 */
package unnamed;

import com.google.gson.JsonElement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.SummaryCardsActivity;
import com.evdavia.main.activities.YouTubeVideoPlayerActivity;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.ProgressCalculationUtil;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.natasa.progressviews.CircleProgressBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.fragment.app.Fragment;

import libs.edunxt.com.logger.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YouTubeVideoFragment extends Fragment implements View.OnClickListener {
    /**
     * Overwritten in initPlayer() from a string resource before the player is initialized.
     */
    public String youtubeKey = "";
    public String videoUrl;
    public String videoId;
    public String focus;
    /**
     * Resume position in seconds, held as a string. initPlayer loads it from the cached element,
     * using "0" when blank, and saveProgress overwrites it.
     */
    public String lastAccessPoint;
    public YouTubePlayerSupportFragment playerFragment;
    public FrameLayout fabLayout;
    public FloatingActionButton contentsFab;
    public FloatingActionButton mconnectFab;
    public FloatingActionButton shareFab;
    public Animation fabOpenAnim;
    public Animation fabCloseAnim;
    public Animation rotateForwardAnim;
    public Animation rotateBackwardAnim;
    public CircleProgressBar progressBar;
    public Activity activity;
    /**
     * Set in onInitializationSuccess and nulled in onPause. saveProgress and reloadVideo do
     * nothing while it is null.
     */
    public YouTubePlayer player;
    public String courseTopicId = null;
    /**
     * Menu state that toggleFabMenu flips and reads.
     */
    public Boolean fabsExpanded = false;


    public FrameLayout shareLayout;
    public TextView likeCount;
    public TextView dislikeCount;
    public TextView viewCount;
    public LinearLayout likeAndDislikeLayout;
    public ImageView likeImage;
    public ImageView dislikeImage;

    public LinearLayout likeDislikeLayout;
    /**
     * When true, the next tap on the like icon sends "L"; when false, it sends "N". onClick flips
     * it, and the update methods reset it from the server's reply.
     */
    public boolean likeToggle = true;
    /**
     * Same scheme as likeToggle for the dislike icon, with "D" and "N".
     */
    public boolean dislikeToggle = true;


    /**
     * Highest watched percentage (0 to 100) seen so far. It is loaded from the cache in initPlayer
     * and only raised by onPlaying and onPaused.
     */
    public int savedProgress = 0;
    /**
     * recordView skips its work when this is null. initPlayer prefixes it with "" for the progress
     * lookup, so a null becomes the string "null" there.
     */
    public String elementId = null;
    /**
     * Set by onVideoStarted() and cleared in onVideoEnded(). While it is set, onStopped() saves
     * progress.
     */
    public boolean pendingResume = false;

    /**
     * Returns the enabled flag from the package's ApplicationInfo. A package that is not found is
     * logged and reported as false.
     */
    public static boolean isAppEnabled(Context context, String packageName) {
        boolean appStatus = false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (info != null) {
                appStatus = info.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SMUDEUtils.printStack(e);
        }
        return appStatus;
    }

    /**
     * Treats the package as installed exactly when getPackageInfo does not throw
     * NameNotFoundException. The returned info itself is discarded.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Starts the package's launch intent only when it is both installed and enabled. Otherwise it
     * shows a short toast that uses appName and names which check failed.
     */
    public static void launchApp(Context context, String appName, String packageName) {
        if (isAppInstalled(context, packageName)) {
            if (isAppEnabled(context, packageName)) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, appName + " app is not enabled.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, appName + " app is not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the view-annotation reply. All five keys are read before any view changes, and
     * getString throws on a missing key, so one absent key leaves every view untouched. The
     * reply's annotationType restores the user's current vote: "D" clears dislikeToggle so the
     * next dislike tap sends "N", "L" does the same for like, and any other value greys both icons
     * and counts.
     */
    public void updateAnnotationCounts(JsonElement response, Response response1) {
        Logger.d("SMUDE", "inside success Listner:" + response1);

        if (response == null) {
            return;
        }
        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(response.toString());

            String likeCountStr = jsonObject.getString("likescount");
            String disLikeCountStr = jsonObject.getString("dislikescount");
            String viewCountStr = jsonObject.getString("viewscount");
            String annotationType = jsonObject.getString("annotationType");
            String userId =  jsonObject.getString("personId");

            likeCount.setText(likeCountStr);
            dislikeCount.setText(disLikeCountStr);
            viewCount.setText(viewCountStr + " views");

            if (annotationType.equalsIgnoreCase("D")) {
                dislikeToggle = false;
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_black_24px);
                likeImage.setImageResource(R.drawable.ic_thumb_up_gray_24px);
                dislikeCount.setTextColor(getResources().getColor(R.color.black));
            } else if (annotationType.equalsIgnoreCase("L")) {
                likeToggle = false;
                likeImage.setImageResource(R.drawable.ic_thumb_up_orange_24px);
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                likeCount.setTextColor(getResources().getColor(R.color.theme_color));
            }else {
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                likeImage.setImageResource(R.drawable.ic_thumb_up_gray_24px);
                likeCount.setTextColor(getResources().getColor(R.color.greyscale004));
                dislikeCount.setTextColor(getResources().getColor(R.color.greyscale004));
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Like Dislike count : " + e);
        }

    }


    /**
     * Stores the host activity that the player callbacks, saveProgress, recordView and the share
     * action use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Adds nothing beyond the super call; activity is stored by the Activity overload above.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    /**
     * Runs on every onResume. It records a start timestamp, reads arguments, loads cached progress
     * and the access point, then adds a fresh child player fragment and initializes it. The body
     * sits in a try with an empty catch, so any exception here, such as absent arguments, ends
     * setup without a player and without a message.
     */
    public void initPlayer() {
        String startTime = SMUDEUtils.getMysqlTimeStamp();
        // Saved before the try, so the timestamp is recorded even when setup later fails or
        // returns early.
        SharedPreferencesUtil.savePreferences(getContext(), AppConstants2.START_TIME_KEY, startTime);
        try {

            youtubeKey = getString(R.string.youtube_debug_key);
            videoUrl = getArguments().getString("VIDEOURL");
            focus = getArguments().getString("FOCUS");
            // Optional arguments: when they are absent, elementId and courseTopicId keep whatever
            // a setter stored earlier.
            if (getArguments().containsKey("element_id")) {
                elementId = getArguments().getString("element_id");
            }
            if (getArguments().containsKey("coursetopic_id")) {
                courseTopicId = getArguments().getString("coursetopic_id");
            }
            // Without a URL nothing more is set up, but the key, focus and ids read above stay
            // assigned.
            if (videoUrl == null) return;
            savedProgress = CourseCacheDatabase.getInstance(activity.getApplication()).getLearningElementProgress("" + elementId);
            CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementById(elementId);
            // The element is dereferenced directly, so a cache miss throws and setup ends in the
            // outer catch.
            lastAccessPoint = element.getLastAccessPoint();
            if (lastAccessPoint == null || lastAccessPoint.trim().isEmpty()) {
                lastAccessPoint = "0";
            }


            // Becomes "" when the URL contains none of the markers extractVideoId looks for.
            videoId = extractVideoId(videoUrl);
            // A new child fragment is created on each call because onPause removes the previous
            // one.
            playerFragment = YouTubePlayerSupportFragment.newInstance();
            android.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.youtube_layout, playerFragment);
            transaction.commit();
            // Initialization is asynchronous: the listener runs later, after this method and
            // onResume have returned.
            playerFragment.initialize(youtubeKey, new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider playerView, YouTubeInitializationResult result) {
                    // The failure result's string form is shown as a long toast, but only while an
                    // activity is attached.
                    String errorMessage = result.toString();
                    if (activity != null) {
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider playerView, YouTubePlayer youTubePlayer, boolean b) {
                    // player is assigned in both cases, but only when b is false is the video
                    // positioned. The listeners below are registered in both cases.
                    player = youTubePlayer;
                    if (!b) {
                        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                        // Float parsing accepts both the whole-second strings written by
                        // saveProgress and decimals. For example, "12.7" truncates to 12 seconds
                        // and then becomes a 12000 ms start position.
                        int seconds = Float.valueOf(lastAccessPoint).intValue();
                        // Shows the cached percentage before playback reports anything.
                        progressBar.setProgress(savedProgress);
                        // With focus "2", cueVideo(...) is used instead of loadVideo(...). play() is then called
                        // only while the score dialog is not showing.
                        if (!focus.equals("2")) {
                            player.loadVideo(videoId, seconds * 1000);
                        } else {
                            player.cueVideo(videoId,seconds * 1000);
                            if(!ScoreDialogFragment.getInstance().isShown()) {
                                player.play();
                            }
                        }

                        // Only a SummaryCardsActivity host receives the player's current time and
                        // duration in its timestamp fields.
                        if (activity instanceof SummaryCardsActivity) {
                            ((SummaryCardsActivity) activity).endTimestamp = player.getCurrentTimeMillis();
                            ((SummaryCardsActivity) activity).startTimestamp = player.getDurationMillis();
                        }
                    }
                    // onPlaying and onPaused use the captured youTubePlayer, but onStopped saves
                    // through saveProgress, which reads the field player. Saving therefore stops
                    // once onPause clears that field, while percentage updates do not depend on
                    // it.
                    youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        @Override
                        public void onPlaying() {
                            try {
                                // The non-zero check on getDurationMillis() keeps the percentage division from
                                // dividing by zero.
                                if (youTubePlayer != null && youTubePlayer.getDurationMillis() != 0) {
                                    // Integer percentage. For example, position 45000 with duration 180000
                                    // gives 25.
                                    int progress = youTubePlayer.getCurrentTimeMillis() * 100 / youTubePlayer.getDurationMillis();
                                    // Keeps the maximum. For example, if savedProgress is 40 and a
                                    // seek back yields 25, it stays 40.
                                    savedProgress = progress > savedProgress ? progress : savedProgress;
                                    progressBar.setProgress(savedProgress);
                                }
                            } catch (Exception e) {
                                SMUDEUtils.printStack(e);
                            }
                        }

                        @Override
                        public void onPaused() {
                            try {
                                // Same computation as onPlaying(), so both callbacks only ever raise
                                // savedProgress.
                                if (youTubePlayer != null && youTubePlayer.getDurationMillis() != 0) {
                                    int progress = youTubePlayer.getCurrentTimeMillis() * 100 / youTubePlayer.getDurationMillis();
                                    savedProgress = progress > savedProgress ? progress : savedProgress;
                                    progressBar.setProgress(savedProgress);
                                }
                            } catch (Exception e) {
                                SMUDEUtils.printStack(e);
                            }
                        }

                        @Override
                        public void onStopped() {
                            // Save last card progress
                            if (pendingResume) {
                                saveProgress();
                            }
                        }

                        // Buffering and seeking do not update progress; the percentage is
                        // recomputed at the next onPlaying or onPaused.
                        @Override
                        public void onBuffering(boolean b) {
                        }

                        @Override
                        public void onSeekTo(int i) {
                        }
                    });
                    youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                        @Override
                        public void onLoading() {
                        }

                        @Override
                        public void onVideoEnded() {
                            try {
                                // save last access point
                                saveProgress();
                                // Cleared after saving, so onStopped() does not save again until onVideoStarted() sets
                                // the flag.
                                pendingResume = false;
                                // The host's pending dialog appears only when an element is known
                                // and the host is a SummaryCardsActivity.
                                if (elementId != null && activity instanceof SummaryCardsActivity) {
                                    ((SummaryCardsActivity) activity).showPendingDialog(elementId);
                                }
                            } catch (Exception ex) {
                                SMUDEUtils.printStack(ex);
                            }
                        }

                        @Override
                        public void onAdStarted() {
                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason error) {
                        }

                        @Override
                        public void onLoaded(String s) {
                        }

                        @Override
                        public void onVideoStarted() {
                            pendingResume = true;
                        }
                    });
                    player.addFullscreenControlFlag(8);
                    // Going fullscreen hands playback to a separate activity. The intent carries
                    // the extracted video id under the key "VIDEOURL", plus the element, topic,
                    // module and community ids and an already-viewed flag. This player is then
                    // released.
                    player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean fullScreen) {


                            try {
                                // isAdded() guards startActivity, which needs the fragment to be
                                // attached to a host.
                                if (activity != null && isAdded()) {

                                    // A cache miss makes the getters below throw before
                                    // startActivity, and the catch then skips the handoff.
                                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementById(elementId);

                                    Intent intent = new Intent(activity, YouTubeVideoPlayerActivity.class);
                                    intent.putExtra("VIDEOURL", videoId);
                                    intent.putExtra("Element_ID", elementId);
                                    intent.putExtra("current_coursetopic_id", courseTopicId);
                                    intent.putExtra("ALREADY_VIEWED", true);
                                    intent.putExtra("current_coursetopic_id", courseTopicId);
                                    intent.putExtra("current_element_id", elementId);

                                    intent.putExtra("moduleID", element.getModuleid());
                                    intent.putExtra("communityID", element.getCommunityid());
                                    startActivity(intent);
                                    // A released player cannot be used again; a new one exists
                                    // only after onResume runs initPlayer again.
                                    player.release();
                                }


                            } catch (Exception e) {
                                SMUDEUtils.printStack(e);
                            }
                        }

                    });

                }
            });
        } catch (Exception e) {

        }
    }

    // Extracts the id that follows "watch?v=", "/videos/" or "embed/"
    public String extractVideoId(String videoUrl) {
        // The lookbehind matches one of three markers without including it, and the id runs up to
        // the first '#', '&' or '?'. For example, "watch?v=abc123&t=5" gives "abc123".
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);

        Matcher matcher = compiledPattern.matcher(videoUrl);
        // Only the first match is used, and a URL with no marker yields "".
        boolean finder = matcher.find();
        if (finder) {
            return matcher.group();
        } else {
            return "";
        }
    }

    /**
     * Posts a view annotation for the current element. The type is "V" only for a
     * SummaryCardsActivity host that reports no fullscreen exit. With any other host, or after a
     * fullscreen exit, null is sent. Either way the reply refreshes counts through
     * updateAnnotationCounts.
     */
    public void recordView() {
        if (elementId != null) {
            String annotationType = null;
            if(activity instanceof SummaryCardsActivity ){
                 if (!((SummaryCardsActivity) activity).isFullScreenExit()) {
                    annotationType = "V";

                } else{
                     annotationType = null;
                 }
            }
            CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementById(elementId);
            postViewAnnotation(element.getCommunityid(), element.getID(), element.getContentid(), annotationType, "like content", element.getElementtype());
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds views and click listeners and hides the share and floating-button areas. The
        // like/dislike row is shown only when the network is available, and onResume may hide it
        // again when likes are disabled.
        View view = inflater.inflate(R.layout.youtube_api, container, false);

        likeAndDislikeLayout = view.findViewById(R.id.likeandDisLikeLayout);
        likeDislikeLayout = (LinearLayout) view.findViewById(R.id.ll_like_and_dislike);
        likeImage = (ImageView) view.findViewById(R.id.imglike);
        dislikeImage = (ImageView) view.findViewById(R.id.imgdislike);

        contentsFab = (FloatingActionButton) view.findViewById(R.id.fabContents);
        mconnectFab = (FloatingActionButton) view.findViewById(R.id.fabMconnect);
        shareFab = (FloatingActionButton) view.findViewById(R.id.fabShare);
        fabOpenAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_backward);
        contentsFab.setOnClickListener(this);
        mconnectFab.setOnClickListener(this);
        shareFab.setOnClickListener(this);
        fabLayout = (FrameLayout) view.findViewById(R.id.fl_fab);
        progressBar = (CircleProgressBar) view.findViewById(R.id.card_progress);
        progressBar.setStartPositionInDegrees(270);
        shareLayout = view.findViewById(R.id.imageShare);

        likeCount = (TextView) view.findViewById(R.id.txtlikeCount);
        dislikeCount = (TextView) view.findViewById(R.id.txtdislikeCount);
        viewCount = (TextView) view.findViewById(R.id.txttotalviewCount);

        likeImage.setOnClickListener(this);
        dislikeImage.setOnClickListener(this);


        // Both areas start hidden, although their buttons still have click listeners attached.
        shareLayout.setVisibility(View.GONE);
        fabLayout.setVisibility(View.GONE);

        if (!SMUDEUtils.isNetworkAvailable(getActivity())) {
            likeAndDislikeLayout.setVisibility(View.GONE);
        } else {
            likeAndDislikeLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * The main button rotates, and the two secondary buttons animate and are clickable only while
     * the menu is expanded.
     */
    public final void toggleFabMenu() {
        if (fabsExpanded) {
            contentsFab.startAnimation(rotateBackwardAnim);
            mconnectFab.startAnimation(fabCloseAnim);
            shareFab.startAnimation(fabCloseAnim);
            mconnectFab.setClickable(false);
            shareFab.setClickable(false);
            fabsExpanded = false;
        } else {
            contentsFab.startAnimation(rotateForwardAnim);
            mconnectFab.startAnimation(fabOpenAnim);
            shareFab.startAnimation(fabOpenAnim);
            mconnectFab.setClickable(true);
            shareFab.setClickable(true);
            fabsExpanded = true;
        }
    }

    /**
     * Sends the annotation with the login name as person id and a fixed "ANDROID" client value. A
     * null call is skipped, and failures or empty bodies leave the views unchanged. Retrofit
     * delivers the callback on the Android main thread, which lets the update method touch views.
     */
    public final void postViewAnnotation(String communityid, String id, String contentid, String annotationType, String message, String elementType) {

        String personID = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        Call<JsonElement> viewAnnotationCall = SMUDEApi.getInstance().postContentAnnotation(communityid, personID, "ANDROID", id, contentid, elementType, annotationType, message);
        if (viewAnnotationCall != null) {
            viewAnnotationCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    JsonElement annotationResponse = response.body();
                    if (annotationResponse == null) {
                        return;
                    }
                    try {
                        updateAnnotationCounts(annotationResponse, response);

                    } catch (Exception ex) {

                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                }
            });
        }

    }

    /**
     * Sends the same request as postViewAnnotation; only the reply handler differs, routing to
     * updateLikeCounts.
     */
    public final void postLikeAnnotation(String communityid, String id, String contentid, String annotationType, String message, String elementType) {
        String personID = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        Call<JsonElement> likeAnnotationCall = SMUDEApi.getInstance().postContentAnnotation(communityid, personID, "ANDROID", id, contentid, elementType, annotationType, message);
        if (likeAnnotationCall != null) {
            likeAnnotationCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    JsonElement annotationResponse = response.body();
                    if (annotationResponse == null) {
                        return;
                    }
                    try {
                        updateLikeCounts(annotationResponse, response);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                }
            });

        }
    }

    /**
     * Sends the same request as postViewAnnotation, with the reply routed to updateDislikeCounts.
     */
    public final void postDislikeAnnotation(String communityid, String id, String contentid, String annotationType, String message, String elementType) {
        String personID = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        Call<JsonElement> dislikeAnnotationCall = SMUDEApi.getInstance().postContentAnnotation(communityid, personID, "ANDROID", id, contentid, elementType, annotationType, message);
        if (dislikeAnnotationCall != null) {
            dislikeAnnotationCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    JsonElement annotationResponse = response.body();
                    if (annotationResponse == null) {
                        return;
                    }
                    try {
                        updateDislikeCounts(annotationResponse, response);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                }
            });

        }
    }

    /**
     * initPlayer runs before super.onResume(). When AppConfig enables likes, a view is recorded on
     * every resume; otherwise the like/dislike row is hidden.
     */
    @Override
    public void onResume() {
        initPlayer();

       if(AppConfig.likeEnabled){
           recordView();
       }else{
           likeAndDislikeLayout.setVisibility(View.GONE);
       }


        super.onResume();
    }

    @Override
    public void onPause() {
        // Removing the child player and nulling player here means the next onResume must build a
        // new one, and saveProgress does nothing until then.
        if (playerFragment != null) {
            getChildFragmentManager().beginTransaction().remove(playerFragment).commit();
            playerFragment = null;
        }
        player = null;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches by view id. Each like or dislike icon alternates between sending a vote and
     * sending "N". For example, a first like tap sends "L" and clears likeToggle, and a second
     * sends "N" and sets it again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.fabContents:
                toggleFabMenu();
                break;
            case R.id.fabMconnect:
                openMConnect();
                break;
            case R.id.fabShare:
                try {
                    // Sharing runs only when AppConfig.shareEnabled is set, and any failure in the
                    // lookup or the share is logged.
                    if (AppConfig.shareEnabled) {
                        CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementById(elementId);
                        SMUDEUtils.shareDynamicUrl(activity, element.getCommunityid(), element.getContentid(), element.getModuleid(), element.getcourseTopicID(), elementId);
                    }
                } catch (Exception ex) {
                    SMUDEUtils.printStack(ex);
                }
                break;
            case R.id.imglike:
                Logger.d("SMUDE", "like clicked:");
                if (likeToggle) {
                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementById(elementId);
                    postLikeAnnotation(element.getCommunityid(), element.getID(), element.getContentid(), "L", "like content", element.getElementtype());
                    // The toggle flips at once, before any reply. When the reply says "L",
                    // updateLikeCounts also sets dislikeToggle back to true.
                    likeToggle = false;
                } else {
                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementById(elementId);
                    postLikeAnnotation(element.getCommunityid(), element.getID(), element.getContentid(), "N", "like content", element.getElementtype());
                    likeToggle = true;
                }
                break;
            case R.id.imgdislike:
                if (dislikeToggle) {
                    Logger.d("SMUDE", "dislike clicked:");
                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementById(elementId);
                    postDislikeAnnotation(element.getCommunityid(), element.getID(), element.getContentid(), "D", "dislike content", element.getElementtype());
                    dislikeToggle = false;
                } else {
                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementById(elementId);
                    postDislikeAnnotation(element.getCommunityid(), element.getID(), element.getContentid(), "N", "dislike content", element.getElementtype());
                    dislikeToggle = true;
                }
                break;
        }
    }

    /**
     * Progress is saved first so the current position is stored before another app is launched.
     */
    public final void openMConnect() {
        // Save last card progress
        saveProgress();
        launchApp(getContext(), "MConnect", "com.hdfclife.geofencing");
    }

    /**
     * Recomputes videoId from videoUrl and loads it with no start offset. It does nothing before
     * the player exists or after onPause.
     */
    public void reloadVideo() {
        videoId = extractVideoId(videoUrl);
        if (player != null) {
            player.loadVideo(videoId);
        }
    }

    /**
     * These setters matter only before the fragment resumes. initPlayer overwrites focus and
     * videoUrl from arguments, and overwrites the ids too when the matching argument is present.
     */
    public void setCourseTopicId(String courseTopicId) {
        this.courseTopicId = courseTopicId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Requires a player with non-zero duration and position. The access point is stored in whole seconds, so
     * position 95500 stores "95". When the position equals the duration it stores "0", so the next open starts from the
     * beginning.
     */
    public void saveProgress() {
        try {
            if (player != null) {
                if (player.getDurationMillis() != 0 && player.getCurrentTimeMillis() != 0) {
                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementById(elementId);

                    lastAccessPoint = player.getCurrentTimeMillis() / 1000 + "";
                    if(player.getCurrentTimeMillis() ==  player.getDurationMillis()){
                        lastAccessPoint = "0";
                    }


                    // The access point is stored in the cache with elementId as the key.
                    CourseCacheDatabase.getInstance(getActivity()).saveKeyValue(elementId, lastAccessPoint);
                    // save progress locally
                    int progress = CourseCacheDatabase.getInstance(activity.getApplication()).getLearningElementProgress("" + elementId);
                    int progressVal = player.getCurrentTimeMillis() * 100 / player.getDurationMillis();
                    progress = progressVal > progress ? progressVal : progress;
                    progressBar.setProgress(progress);
                    Log.d("Progress====>;", String.valueOf(progress) + " - " + lastAccessPoint);
                    CourseCacheDatabase.getInstance(getActivity()).updateProgressMax(progress, "" + elementId);
                    // Integer.parseInt throws on non-numeric ids. The catch then logs it and skips
                    // the sync request, but the cache writes above have already happened.
                    ProgressCalculationUtil.makeSyncAdapterElementProgressCall(activity.getApplication(), progress, Integer.parseInt(element.getCommunityid()), Integer.parseInt(element.getModuleid()), Integer.parseInt(elementId));
                    SMUDEUtils.requestSyncAdapter();
                }
            }
        } catch (Exception ex) {
            SMUDEUtils.printStack(ex);
        }
    }

    /**
     * Handles the reply to a dislike or its undo. A missing or null key leaves its local at null,
     * so a missing view count shows as "null views". For "D", both counts and colors are refreshed
     * and likeToggle is reset, so a later like tap sends "L". Otherwise only the dislike side is
     * refreshed, in grey. A missing annotationType makes equalsIgnoreCase throw after the view
     * count is set, and the catch logs it.
     */
    public void updateDislikeCounts(JsonElement annotationResponse, Response response) {
        String likeCountLocal = null;
        String disLikeCountLocal = null;
        String viewCountLocal = null;
        String annotationTypeLocal = null;
        if (annotationResponse == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(annotationResponse.toString());
            likeCountLocal = jsonObject.has("likescount") && !jsonObject.isNull("likescount") ? jsonObject.getString("likescount") : likeCountLocal;
            disLikeCountLocal = jsonObject.has("dislikescount") && !jsonObject.isNull("dislikescount") ? jsonObject.getString("dislikescount") : disLikeCountLocal;
            viewCountLocal = jsonObject.has("viewscount") && !jsonObject.isNull("viewscount") ? jsonObject.getString("viewscount") : viewCountLocal;
            annotationTypeLocal = jsonObject.has("annotationType") && !jsonObject.isNull("annotationType") ? jsonObject.getString("annotationType") : annotationTypeLocal;

            viewCount.setText(viewCountLocal + " views");
            if (annotationTypeLocal.equalsIgnoreCase("D")) {
                likeToggle =  true;
                Logger.d("SMUDE", "inside dislike : ");
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_black_24px);
                likeImage.setImageResource(R.drawable.ic_thumb_up_gray_24px);
                likeCount.setText(likeCountLocal);
                dislikeCount.setTextColor(getResources().getColor(R.color.black));
                likeCount.setTextColor(getResources().getColor(R.color.greyscale004));
                dislikeCount.setText(disLikeCountLocal);
            } else {
                // Re-reads the same key as above, so the value is unchanged.
                disLikeCountLocal = jsonObject.has("dislikescount") && !jsonObject.isNull("dislikescount") ? jsonObject.getString("dislikescount") : disLikeCountLocal;
                dislikeCount.setText(disLikeCountLocal);
                Logger.d("SMUDE", "inside neutral dislike : ");
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                dislikeCount.setTextColor(getResources().getColor(R.color.greyscale004));

            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Like Dislike count : " + e);
        }
    }

    /**
     * Mirror of updateDislikeCounts for likes. For "L", both counts are shown, the like side turns
     * the theme color and dislikeToggle is reset so a later dislike tap sends "D". Any other type
     * greys only the like side. The same null handling applies: absent keys become null text, and
     * a missing annotationType throws into the logging catch.
     */
    public void updateLikeCounts(JsonElement annotationResponse, Response response) {
        String likeCountLocal = null;
        String disLikeCountLocal = null;
        String viewCountLocal = null;
        String annotationTypeLocal = null;
        if (annotationResponse == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(annotationResponse.toString());
             likeCountLocal = jsonObject.has("likescount") && !jsonObject.isNull("likescount") ? jsonObject.getString("likescount") : likeCountLocal;
            disLikeCountLocal = jsonObject.has("dislikescount") && !jsonObject.isNull("dislikescount") ? jsonObject.getString("dislikescount") : disLikeCountLocal;
            viewCountLocal = jsonObject.has("viewscount") && !jsonObject.isNull("viewscount") ? jsonObject.getString("viewscount") : viewCountLocal;
            annotationTypeLocal = jsonObject.has("annotationType") && !jsonObject.isNull("annotationType") ? jsonObject.getString("annotationType") : annotationTypeLocal;

            viewCount.setText(viewCountLocal + " views");

            if (annotationTypeLocal.equalsIgnoreCase("L")) {
                dislikeToggle = true;
                Logger.d("SMUDE", "inside like : ");
                likeImage.setImageResource(R.drawable.ic_thumb_up_orange_24px);
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                likeCount.setTextColor(getResources().getColor(R.color.theme_color));
                dislikeCount.setTextColor(getResources().getColor(R.color.greyscale004));

                likeCount.setText(likeCountLocal);
                dislikeCount.setText(disLikeCountLocal);

            } else {

                // Re-reads the same key as above, so the value is unchanged.
                likeCountLocal = jsonObject.has("likescount") && !jsonObject.isNull("likescount") ? jsonObject.getString("likescount") : likeCountLocal;
                likeImage.setImageResource(R.drawable.ic_thumb_up_gray_24px);
                likeCount.setText(likeCountLocal);
                likeCount.setTextColor(getResources().getColor(R.color.greyscale004));
                Logger.d("SMUDE", "inside neutral like : ");
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Like Dislike count : " + e);
        }
    }
}
