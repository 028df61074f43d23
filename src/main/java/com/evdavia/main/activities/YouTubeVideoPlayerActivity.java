/*
 * Plays one course video in a full-screen YouTube player. It resumes from the position cached for
 * the element and records watch position and progress when playback pauses or stops and when the
 * user leaves. onCreate reads the element, module, community and topic ids from the intent extras,
 * settles bundleElementId and starts player initialization. onInitializationSuccess then cues the
 * video at the cached resume point. onResume posts a view annotation, and the like and dislike
 * icons post like, dislike or neutral annotations; the server's responses redraw the counts and
 * icons and update canLike and canDislike. onBackPressed and saveProgressAndOpenMConnect both save
 * the resume seconds and the larger of cached and current progress, request a sync and release the
 * player before leaving.
 */
package com.evdavia.main.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.ProgressCalculationUtil;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.concurrent.TimeUnit;

import libs.edunxt.com.logger.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonElement;
import unnamed.AppConfig;
import unnamed.AppConstants2;
import unnamed.CourseCacheDatabase;

/**
 * Serves as its own player initialization listener and as the click listener for the contents,
 * share and MConnect buttons and the like and dislike icons, so onClick dispatches on the view id.
 */
public class YouTubeVideoPlayerActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener, View.OnClickListener {

    /**
     * Filled only from annotation responses; the view count is shown with a " views" suffix.
     */
    public TextView likeCountView,
            dislikeCountView,
            totalViewCountView;
    /**
     * resumeSeconds holds whole seconds as text; it is read from the cache before cueing and
     * rewritten when the user leaves. videoUrl is what cueVideo is given.
     */
    public String videoUrl,
            elementId,
            resumeSeconds,
            moduleId,
            isStudyMaterial,
            currentElementId,
            courseTopicId,
            communityId;
    public YouTubePlayerView youTubeView;
    /**
     * Set from the ALREADY_VIEWED extra, which defaults to false when absent; postViewAnnotation
     * uses it to send "V" or a null annotation value.
     */
    public Boolean alreadyViewed;
    public ImageView likeImage,
            dislikeImage;
    public FloatingActionButton contentsFab, mConnectFab, shareFab;
    public FrameLayout fabContainer;
    /**
     * Parsed from current_element_id and left at 0 when that extra is absent; the only read is a
     * progress log in onBackPressed.
     */
    public int currentElementNumber = 0;
    /**
     * Tracks whether the two secondary buttons are shown; toggleFabMenu reads and flips it on each
     * call.
     */
    public Boolean fabMenuOpen = false;

    public LinearLayout likeDislikeLayout;
    /**
     * Loaded once in onCreate; the open and close animations are shared by both secondary buttons.
     */
    public Animation fabOpenAnim,
            fabCloseAnim,
            rotateForwardAnim,
            rotateBackwardAnim;
    public FrameLayout shareFrame;
    /**
     * Null until onInitializationSuccess runs; every save path checks it before touching the
     * player.
     */
    public YouTubePlayer youTubePlayer;
    public ImageView mConnectView;

    /**
     * Cache key for the resume point and progress. When BUNDLE_ELEMENT_ID is absent or null,
     * onCreate fills it from elementId, then currentElementId, then an empty string.
     */
    public String bundleElementId = null;

    /**
     * Reports the package's enabled flag; an unknown package is logged and yields false.
     */
    public static boolean isAppEnabled(Context context, String packageName) {
        boolean enabled = false;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                enabled = applicationInfo.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SMUDEUtils.printStack(e);
        }
        return enabled;
    }

    /**
     * Any package the manager can look up counts as installed; NameNotFoundException means not
     * installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Opens the given app if it is installed and enabled, otherwise shows a toast
    public static void launchAppOrToast(Context context, String appName, String packageName) {
        String message;
        // Installed is tested before enabled, so the toast tells a missing app apart from a
        // disabled one; only an installed and enabled app is launched.
        if (isAppInstalled(context, packageName)) {
            if (isAppEnabled(context, packageName)) {
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
                return;
            }
            message = appName + " app is not enabled.";
        } else {
            message = appName + " app is not installed.";
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A recoverable error shows the library's dialog with request code 1, which onActivityResult
     * matches to retry initialization. Any other error shows a long toast of the app name joined
     * to the result name.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider youTubePlayerView, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            final int RECOVERY_REQUEST = 1;
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String errorMessage = String.format(getString(R.string.app_name) + errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps the player, installs the playback and fullscreen listeners, and on a fresh
     * initialization cues the video at the cached resume point and starts it.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider playerView, YouTubePlayer player, boolean wasRestored) {
        youTubePlayer = player;
        youTubePlayer.addFullscreenControlFlag(8);

        // Only the exact string "1" leads to setShowFullscreenButton(false). Null or any other value skips that call.
        if (isStudyMaterial != null && isStudyMaterial.equals("1")) {
            youTubePlayer.setShowFullscreenButton(false);
        }

        // Only pause and stop write anything; playing, buffering and seeking are ignored.
        youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
            @Override
            public void onPlaying() {

            }

            @Override
            public void onBuffering(boolean b) {

            }

            @Override
            public void onPaused() {
                // Store the current position and progress of the element
                if (youTubePlayer != null) {

                    try {
                        // The int millisecond position is truncated to whole seconds. For example,
                        // at 95,400 ms of a 600,700 ms video: 95 s of 600 s, and progress = 100 *
                        // 95 / 600 = 15 with integer division.
                        long millis = youTubePlayer.getCurrentTimeMillis();
                        millis = TimeUnit.SECONDS.convert(millis, TimeUnit.MILLISECONDS);

                        long totalMillis = youTubePlayer.getDurationMillis();
                        totalMillis = TimeUnit.SECONDS.convert(totalMillis, TimeUnit.MILLISECONDS);

                        // A duration under one second converts to 0 and skips the save, which also
                        // keeps the division from dividing by zero.
                        if (totalMillis > 0) {
                            long progress = (100l * millis) / totalMillis;

                            if (bundleElementId != null) {
                                // The seconds go to the cache as the element's resume point and
                                // the percentage goes to updateProgressMax, both keyed by
                                // bundleElementId; requestSyncAdapter then asks for the cache to
                                // be synced.
                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveAndMarkValue(String.valueOf(millis), String.valueOf(bundleElementId));
                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).updateProgressMax((int) progress, String.valueOf(bundleElementId));
                                SMUDEUtils.requestSyncAdapter();
                            }
                        }
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                    }
                }
            }

            @Override
            public void onStopped() {
                // Store the current position and progress of the element
                if (youTubePlayer != null) {

                    try {
                        long millis = youTubePlayer.getCurrentTimeMillis();
                        // This uses the same seconds conversion and save as onPaused(), but an exception
                        // here is dropped without logging.
                        millis = TimeUnit.SECONDS.convert(millis, TimeUnit.MILLISECONDS);

                        long totalMillis = youTubePlayer.getDurationMillis();
                        totalMillis = TimeUnit.SECONDS.convert(totalMillis, TimeUnit.MILLISECONDS);

                        if (totalMillis > 0) {
                            long progress = (100l * millis) / totalMillis;

                            if (bundleElementId != null) {
                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveAndMarkValue(String.valueOf(millis), String.valueOf(bundleElementId));
                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).updateProgressMax((int) progress, String.valueOf(bundleElementId));
                                SMUDEUtils.requestSyncAdapter();
                            }
                        }
                    } catch (Exception e) {

                    }


                }
            }

            @Override
            public void onSeekTo(int i) {

            }
        });
        // Any fullscreen change, entering or leaving, runs onBackPressed, which saves progress and
        // always ends in finish(), so toggling fullscreen leaves this screen.
        youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean b) {
                onBackPressed();
            }
        });

        // A restored player keeps its own position, so only a fresh initialization looks up the
        // cache and cues the video.
        if (!wasRestored) {


            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

            CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(this).findElementById(bundleElementId);
            // This is the seconds string written by the pause, stop and leave paths; null or blank
            // means start from 0.
            resumeSeconds = element.getLastAccessPoint();
            if (resumeSeconds == null || resumeSeconds.trim().isEmpty()) {
                resumeSeconds = "0";
            }

            // Parsing as Float also accepts fractional text; intValue truncates, so "95.7" gives
            // 95 and a cue at 95,000 ms.
            Float seconds = Float.valueOf(resumeSeconds);
            int millis = seconds.intValue() * 1000;
            // cueVideo only loads the video at the given start time; the play() call that follows
            // starts it.
            youTubePlayer.cueVideo(videoUrl, millis);

            youTubePlayer.play();
        }
    }

    /**
     * Opening rotates the main button forward, animates both secondary buttons in and makes them
     * clickable; closing does the reverse. Taps on the secondary buttons are ignored while the
     * menu is closed.
     */
    public final void toggleFabMenu(){
        if(fabMenuOpen)
        {
            contentsFab.startAnimation(rotateBackwardAnim);
            mConnectFab.startAnimation(fabCloseAnim);
            shareFab.startAnimation(fabCloseAnim);

            mConnectFab.setClickable(false);
            shareFab.setClickable(false);
            fabMenuOpen = !fabMenuOpen;
        }else{
            contentsFab.startAnimation(rotateForwardAnim);
            mConnectFab.startAnimation(fabOpenAnim);
            shareFab.startAnimation(fabOpenAnim);

            mConnectFab.setClickable(true);
            shareFab.setClickable(true);
            fabMenuOpen = !fabMenuOpen;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fabContents:{
                toggleFabMenu();
            }break;
            case R.id.fabShare:{
                try {
                    // Sharing is gated by the same AppConfig flag that shows or hides the share
                    // frame in onCreate; any exception from the lookup or the share call is logged
                    // and swallowed.
                    if(AppConfig.shareEnabled){

                        CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(this).findElementById(elementId);
                        SMUDEUtils.shareDynamicUrl(this, element.getCommunityid(), element.getContentid(), moduleId,  element.getcourseTopicID(),elementId);

                    }
                }catch (Exception e){
                    SMUDEUtils.printStack(e);
                }
            }break;
            case R.id.fabMconnect:{
                saveProgressAndOpenMConnect();
            }break;
            // Dislike toggles between "D" and the neutral "N". canDislike true sends "D" and sets
            // it false; the next tap sends "N" and sets it true. The flag changes when the request
            // is sent, not when it answers, and onDislikeResponse and onAnnotationSuccess also set
            // it from the server's reply.
            case R.id.imgdislike:
                if (elementId == null) break;
                if (canDislike) {
                    Logger.d("SMUDE", "dislike clicked:");
                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(this).findElementById(elementId);
                    if (element == null) break;
                    postDislikeAnnotationRequest(element.getCommunityid(), element.getID(), element.getContentid(), "D", "dislike content", element.getElementtype());
                    canDislike = false;
                } else {
                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(this).findElementById(elementId);
                    if (element == null) break;
                    postDislikeAnnotationRequest(element.getCommunityid(), element.getID(), element.getContentid(), "N", "dislike content", element.getElementtype());
                    canDislike = true;
                }
                break;
            // Like mirrors dislike with "L" and "N". Because onDislikeResponse sets canLike to
            // true on a "D" reply, a like tap after a dislike sends "L" rather than "N".
            case R.id.imglike:
                if (elementId == null) break;
                Logger.d("SMUDE", "like clicked:");
                if (canLike) {
                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(this).findElementById(elementId);
                    if (element == null) break;
                    postLikeAnnotationRequestFromClick(element.getCommunityid(), element.getID(), element.getContentid(), "L", "like content", element.getElementtype());
                    canLike = false;
                } else {
                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(this).findElementById(elementId);
                    if (element == null) break;
                    postLikeAnnotationRequestFromClick(element.getCommunityid(), element.getID(), element.getContentid(), "N", "like content", element.getElementtype());
                    canLike = true;
                }
                break;
        }

    }

    /**
     * Saves the resume point and progress when a player with a known duration exists, then always
     * launches the external app and finishes, even if saving threw.
     */
    public final void saveProgressAndOpenMConnect() {
        try {

            // The getDurationMillis() != 0 check guards the division below. Without a player nothing is saved, but
            // the external app is still launched and the activity still finishes.
            if (youTubePlayer != null && youTubePlayer.getDurationMillis() != 0) {
                CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(this).findElementById(bundleElementId);
                // Integer division drops the fraction: 95,400 ms becomes "95".
                resumeSeconds = (youTubePlayer.getCurrentTimeMillis() / 1000) + "";
                CourseCacheDatabase.getInstance(this).saveKeyValue(bundleElementId, resumeSeconds);

                int oldProgress = CourseCacheDatabase.getInstance(this).getLearningElementProgress(bundleElementId + "");
                // Int arithmetic: 95,400 * 100 / 600,700 = 15. The product stays exact only while
                // the position is below 21,474,837 ms.
                int newProgress = youTubePlayer.getCurrentTimeMillis() * 100 / youTubePlayer.getDurationMillis();

                // Progress never goes down: a cached 40 with a new 15 keeps 40, and a new 55
                // replaces it.
                if (newProgress > oldProgress)
                    oldProgress = newProgress;

                Log.d("Progress====>;", String.valueOf(oldProgress) + " - " + resumeSeconds);

                CourseCacheDatabase.getInstance(this).updateProgressMax(oldProgress, bundleElementId + "");

                // The ids are parsed as integers here. A non-numeric value throws after the cache
                // writes above have happened, so the sync request and release are skipped but
                // launch and finish still run.
                ProgressCalculationUtil.makeSyncAdapterElementProgressCall(this,
                        oldProgress,
                        Integer.parseInt(element.getCommunityid()),
                        Integer.parseInt(element.getModuleid()),
                        Integer.parseInt(bundleElementId));
                SMUDEUtils.requestSyncAdapter();
                youTubePlayer.release();
            }

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        // The target package is fixed; launchAppOrToast decides between launching and a toast.
        launchAppOrToast(this, "MConnect", "com.hdfclife.geofencing");

        this.finish();
    }

    /**
     * Sends "V" for an element not yet viewed and a null annotation value otherwise. The reply
     * goes through onAnnotationSuccess, which fills the counts and sets the like and dislike state
     * to match the server.
     */
    public final void postViewAnnotation() {
        if (getIntent().getExtras().containsKey("current_element_id")) {
            currentElementId = getIntent().getExtras().getString("current_element_id", null);
        }
        if (elementId != null) {
            if (!alreadyViewed) {
                String annotationValue = "V";
                CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(this).findElementById(elementId);
                postLikeAnnotationRequest(element.getCommunityid(), element.getID(), element.getContentid(), annotationValue, "like content", element.getElementtype());
            } else {
                CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(this).findElementById(elementId);
                postLikeAnnotationRequest(element.getCommunityid(), element.getID(), element.getContentid(), null, "like content", element.getElementtype());
            }
        }
    }

    /**
     * Used by onActivityResult to reach the same player view again for a retry.
     */
    public final YouTubePlayer.Provider findYouTubeView() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    /**
     * Request code 1 is the one the recovery dialog was shown with; the result code is not
     * checked, so initialization is retried either way.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Retry initialization after the recovery dialog
            findYouTubeView().initialize(getString(R.string.youtube_debug_key), this);
        }
    }

    /**
     * Saves position and progress, releases the player, then picks where to go. Each path ends
     * with finish(), so this activity always closes.
     */
    @Override
    public void onBackPressed() {
        try {
            // The getCurrentTimeMillis() != 0 check also skips the save when playback sits at position 0, so merely
            // opening and leaving does not overwrite a cached resume point.
            if (youTubePlayer != null && youTubePlayer.getDurationMillis() != 0 && youTubePlayer.getCurrentTimeMillis() != 0) {


                CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(this).findElementById(bundleElementId);
                // Same truncation as in saveProgressAndOpenMConnect; the end-of-video case below
                // overrides it.
                resumeSeconds = (youTubePlayer.getCurrentTimeMillis() / 1000) + "";

                // Finished videos start again from the beginning
                if (youTubePlayer.getCurrentTimeMillis() == youTubePlayer.getDurationMillis())
                    resumeSeconds = "0";


                CourseCacheDatabase.getInstance(this).saveKeyValue(bundleElementId, resumeSeconds);

                int oldProgress = CourseCacheDatabase.getInstance(this).getLearningElementProgress(bundleElementId + "");
                // At the very end the position equals the duration, so progress is 100 even though
                // the resume point was reset to "0".
                int newProgress = youTubePlayer.getCurrentTimeMillis() * 100 / youTubePlayer.getDurationMillis();

                if (newProgress > oldProgress)
                    oldProgress = newProgress;

                Log.d("Progress====>;", String.valueOf(oldProgress) + " - " + resumeSeconds);

                CourseCacheDatabase.getInstance(this).updateProgressMax(oldProgress, bundleElementId + "");

                ProgressCalculationUtil.makeSyncAdapterElementProgressCall(this,
                        oldProgress,
                        Integer.parseInt(element.getCommunityid()),
                        Integer.parseInt(element.getModuleid()),
                        Integer.parseInt(bundleElementId));
                SMUDEUtils.requestSyncAdapter();
                youTubePlayer.release();
            }

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }

        // resumeFlag is cleared before use, so the jump to the home screen with
        // FLAG_ACTIVITY_CLEAR_TOP happens once per setting of the shared flag.
        if (AppConstants2.resumeFlag) {
            AppConstants2.resumeFlag = false;
            Intent intent = new Intent(YouTubeVideoPlayerActivity.this, HomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if(AppConfig.returnToSummaryCards) {
            // With no course topic id this branch starts nothing and the activity just finishes.
            if (courseTopicId != null) {
                CourseBookResponse.Modules.CourseTopics topic = CourseCacheDatabase.getInstance(this).findCourseTopic(courseTopicId);
                Bundle bundle = new Bundle();
                bundle.putString("content_topic_id", topic.getID());
                bundle.putString("module_id", topic.getModuleID());
                bundle.putString("community_id", topic.getCommunityID());
                bundle.putInt("item_clicked", 2);
                bundle.putBoolean("FULL_SCREEN_EXIT", true);
                Intent intent = new Intent(YouTubeVideoPlayerActivity.this, SummaryCardsActivity.class);
                intent.putExtras(bundle);
                // REORDER_TO_FRONT brings an existing summary cards screen forward rather than
                // stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                this.finish();
            }
        }else {

            // Logs the cached progress under currentElementNumber, which is 0 when
            // current_element_id was not passed.
            Log.d("Progress====>;", String.valueOf(CourseCacheDatabase.getInstance(this).getLearningElementProgress(currentElementNumber + "")));

            if(AppConfig.analyticsEnabled){

                CourseCacheDatabase.getInstance(this).findElementById(elementId);
                SMUDEUtils.myEvent(this,"content_video");
            }


            this.finish();

        }

        // Reached on every branch, so the activity closes even after starting another screen.
        this.finish();
    }

    /**
     * Reads the extras, picks the cache key, wires the views and buttons, records a
     * recent-activity entry and starts player initialization, whose result arrives through the
     * listener callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, which is why this comes before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videoUrl = getIntent().getExtras().getString("VIDEOURL");
        alreadyViewed = getIntent().getExtras().getBoolean("ALREADY_VIEWED");



        // Element_ID is preferred; current_element_id is the fallback, so elementId is null only
        // when both are missing.
        elementId = getIntent().getExtras().getString("Element_ID") != null ?  getIntent().getExtras().getString("Element_ID") : getIntent().getExtras().getString("current_element_id");


        if (getIntent().getExtras().containsKey("current_coursetopic_id")) {
            courseTopicId = getIntent().getExtras().getString("current_coursetopic_id", null);
        }

        if (getIntent().getExtras().containsKey("current_element_id")) {
            currentElementId = getIntent().getExtras().getString("current_element_id", null);
            // current_element_id must hold integer text; parseInt throws otherwise and onCreate
            // stops here.
            currentElementNumber = Integer.parseInt(currentElementId);
        }

        if (getIntent().getExtras().containsKey("communityID")) {
            communityId = getIntent().getExtras().getString("communityID", null);
            // The parsed value is discarded; the call only throws if communityID is not integer
            // text.
            Integer.parseInt(communityId);
        }

        if (getIntent().getExtras().containsKey("moduleID")) {
            moduleId = getIntent().getExtras().getString("moduleID", null);
            // The parsed value is discarded; the call only throws if moduleID is not integer text.
            Integer.parseInt(moduleId);
        }

        // Read before initialization so onInitializationSuccess can hide the fullscreen button for
        // study material.
        isStudyMaterial = getIntent().getExtras().getString("IsStudyMaterial");

        if (getIntent().getExtras().containsKey("BUNDLE_ELEMENT_ID"))
            bundleElementId = getIntent().getExtras().getString("BUNDLE_ELEMENT_ID");

        setContentView(R.layout.activity_youtube_player);

        // Fills the cache key used by the resume and progress code.
        if (bundleElementId == null) {
            if (elementId != null) {
                bundleElementId = elementId;
            } else if (currentElementId != null) {
                bundleElementId = currentElementId;
            } else {
                bundleElementId = "";
            }

        }

        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        likeDislikeLayout = (LinearLayout) findViewById(R.id.ll_like_and_dislike);

        likeImage = (ImageView) findViewById(R.id.imglike);
        dislikeImage = (ImageView) findViewById(R.id.imgdislike);
        shareFrame = (FrameLayout) findViewById(R.id.imageShare);

        contentsFab = (FloatingActionButton) findViewById(R.id.fabContents);
        mConnectFab = (FloatingActionButton) findViewById(R.id.fabMconnect);
        shareFab = (FloatingActionButton) findViewById(R.id.fabShare);



        fabOpenAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);


        contentsFab.setOnClickListener(this);
        mConnectFab.setOnClickListener(this);
        shareFab.setOnClickListener(this);

        fabContainer = (FrameLayout) findViewById(R.id.fl_fab);

        mConnectView = (ImageView) findViewById(R.id.mConnect);

        // Records the element title with the current date as recent activity; any failure is
        // logged and setup goes on.
        try {
            String elementTitle = getIntent().getExtras().getString("ELEMENT_NAME");
            CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).insertRecentActivity(elementTitle, "", SMUDEUtils.getCurrentDate());
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }


        // The view is hidden, but its click listener below still reaches
        // saveProgressAndOpenMConnect, the same method the MConnect button calls.
        mConnectView.setVisibility(View.GONE);

        // When sharing is off, the frame is made invisible instead of removed, so the layout keeps
        // its space.
        if (AppConfig.shareEnabled) {
            shareFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(YouTubeVideoPlayerActivity.this).findElementById(elementId);
                    SMUDEUtils.shareDynamicUrl(YouTubeVideoPlayerActivity.this, element.getCommunityid(), element.getContentid(), moduleId,  element.getcourseTopicID(),elementId);

                }
            });
        }else {
            shareFrame.setVisibility(View.INVISIBLE);
        }

        likeCountView = (TextView) findViewById(R.id.txtlikeCount);
        dislikeCountView = (TextView) findViewById(R.id.txtdislikeCount);
        totalViewCountView = (TextView) findViewById(R.id.txttotalviewCount);
        likeImage.setOnClickListener(this);
        dislikeImage.setOnClickListener(this);
        // Initialization finishes later through onInitializationSuccess or
        // onInitializationFailure, so youTubePlayer is still null when onCreate returns.
        youTubeView.initialize(getString(R.string.youtube_debug_key), this);

        // The network is checked once, at creation; the like and dislike row is hidden if offline
        // and is not shown again later.
        if (!SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
            likeDislikeLayout.setVisibility(View.GONE);
        }

        mConnectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProgressAndOpenMConnect();
            }
        });

    }

    /**
     * Runs on every resume, so the view annotation is posted each time the screen comes back to
     * the foreground. With annotations disabled, the like and dislike row is hidden instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(AppConfig.annotationsEnabled){
            postViewAnnotation();
        }
        else {
            likeDislikeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True means the next tap sends "L" or "D"; false means it sends the neutral "N".
     */
    public boolean canLike = true;
    public boolean canDislike = true;

    /**
     * Posts an annotation with the login name and platform "ANDROID". Callers pass the element's
     * ID as userId and its content id as elementId. A null call sends nothing; failures and null
     * bodies are ignored, and a usable body goes to onAnnotationSuccess.
     */
    public final void postLikeAnnotationRequest(String communityId, String userId, String elementId,
                                           String annotation_value, String dummyText, String element_type) {

        String userName = SMUDEUtils.getLoginName(SMUDEApp.getInstance());

        Call<JsonElement> call = SMUDEApi.getInstance().postContentAnnotation(communityId, userName, "ANDROID", userId, elementId, element_type, annotation_value, dummyText);
        if (call != null) {
            // Retrofit on Android delivers enqueue callbacks on the main thread, so the handlers
            // can update views directly.
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    if (response.body() != null) {
                        JsonElement responseBody = response.body();

                        if (null == responseBody) {
                            return;
                        }

                        try {
                            onAnnotationSuccess(responseBody, response);
                        } catch (Exception ex) {
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Same request as postLikeAnnotationRequest, but the reply goes to onLikeResponse, which only
     * redraws the like side unless the answer is "L".
     */
    public final void postLikeAnnotationRequestFromClick(String communityId, String userId, String elementId,
                                                    String annotation_value, String dummyText, String element_type) {

        String userName = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        Call<JsonElement> call = SMUDEApi.getInstance().postContentAnnotation(communityId, userName, "ANDROID", userId, elementId, element_type, annotation_value, dummyText);
        if (call != null) {
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    if (response.body() != null) {
                        JsonElement responseBody = response.body();

                        if (null == responseBody) {
                            return;
                        }

                        try {
                            onLikeResponse(responseBody, response);
                        } catch (Exception ex) {
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Same request again, with the reply routed to onDislikeResponse.
     */
    public final void postDislikeAnnotationRequest(String communityId, String userId, String elementId,
                                              String annotation_value, String dummyText, String element_type) {

        String userName = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        Call<JsonElement> call = SMUDEApi.getInstance().postContentAnnotation(communityId, userName, "ANDROID", userId, elementId, element_type, annotation_value, dummyText);
        if (call != null) {
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    if (response.body() != null) {
                        JsonElement responseBody = response.body();

                        if (null == responseBody) {
                            return;
                        }

                        try {
                            onDislikeResponse(responseBody, response);
                        } catch (Exception ex) {
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Each field is optional and stays null when absent or JSON null; a missing view count shows
     * as "null views". With annotationType "D", dislike is shown active in gray, like is reset to
     * white and canLike becomes true. Any other type resets only the dislike side. A missing
     * annotationType throws on equalsIgnoreCase after the view count was set; that exception is
     * logged.
     */
    public void onDislikeResponse(JsonElement responseBody, Response responseNope) {

        if (null == responseBody) {
            return;
        }

        try {
            JSONObject baseResponse = new JSONObject(responseBody.toString());

            String likeCount = null;
            if (baseResponse.has("likescount") && !baseResponse.isNull("likescount")) {
                likeCount = baseResponse.getString("likescount");
            }

            String dislikeCount = null;
            if (baseResponse.has("dislikescount") && !baseResponse.isNull("dislikescount")) {
                dislikeCount = baseResponse.getString("dislikescount");
            }

            String viewCount = null;
            if (baseResponse.has("viewscount") && !baseResponse.isNull("viewscount")) {
                viewCount = baseResponse.getString("viewscount");
            }

            String annotationValue = null;
            if (baseResponse.has("annotationType") && !baseResponse.isNull("annotationType")) {
                annotationValue = baseResponse.getString("annotationType");
            }
            totalViewCountView.setText(viewCount + " views");

            if (annotationValue.equalsIgnoreCase("D")) {
                canLike = true;
                Logger.d("SMUDE", "inside dislike : ");
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                likeImage.setImageResource(R.drawable.ic_thumb_up_white_24px);

                dislikeCountView.setTextColor(getResources().getColor(R.color.greyscale004));
                likeCountView.setTextColor(getResources().getColor(R.color.white));
                likeCountView.setText(likeCount);
                dislikeCountView.setText(dislikeCount);
            } else {
                if (baseResponse.has("dislikescount") && !baseResponse.isNull("dislikescount")) {
                    dislikeCount = baseResponse.getString("dislikescount");
                }
                dislikeCountView.setText(dislikeCount);
                Logger.d("SMUDE", "inside neutral dislike : ");
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_white_24px);
                dislikeCountView.setTextColor(getResources().getColor(R.color.white));
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Like Dislike count : " + e);
        }
    }

    /**
     * Mirror of onDislikeResponse. annotationType "L" shows like in orange with the theme color,
     * resets dislike to white and sets canDislike true; any other type resets only the like side.
     */
    public void onLikeResponse(JsonElement responseBody, Response responseNope) {

        if (null == responseBody) {
            return;
        }

        try {
            JSONObject baseResponse = new JSONObject(responseBody.toString());

            String likeCount = null;
            if (baseResponse.has("likescount") && !baseResponse.isNull("likescount")) {
                likeCount = baseResponse.getString("likescount");
            }

            String dislikeCount = null;
            if (baseResponse.has("dislikescount") && !baseResponse.isNull("dislikescount")) {
                dislikeCount = baseResponse.getString("dislikescount");
            }

            String viewCount = null;
            if (baseResponse.has("viewscount") && !baseResponse.isNull("viewscount")) {
                viewCount = baseResponse.getString("viewscount");
            }

            String annotationValue = null;
            if (baseResponse.has("annotationType") && !baseResponse.isNull("annotationType")) {
                annotationValue = baseResponse.getString("annotationType");
            }

            totalViewCountView.setText(viewCount + " views");
            if (annotationValue.equalsIgnoreCase("L")) {
                canDislike = true;
                Logger.d("SMUDE", "inside like : ");
                likeImage.setImageResource(R.drawable.ic_thumb_up_orange_24px);
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_white_24px);
                likeCountView.setTextColor(getResources().getColor(R.color.theme_color));
                dislikeCountView.setTextColor(getResources().getColor(R.color.white));

                likeCountView.setText(likeCount);
                dislikeCountView.setText(dislikeCount);
            } else {
                if (baseResponse.has("likescount") && !baseResponse.isNull("likescount")) {
                    likeCount = baseResponse.getString("likescount");
                }
                likeImage.setImageResource(R.drawable.ic_thumb_up_white_24px);
                likeCountView.setText(likeCount);
                likeCountView.setTextColor(getResources().getColor(R.color.white));
                Logger.d("SMUDE", "inside neutral like : ");
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Like Dislike count : " + e);
        }

    }


    /**
     * Unlike the two click handlers, this reads every key, personId included, with getString. A
     * missing key throws before any view changes, and the exception is logged. "D" marks dislike
     * active and "L" marks like active, each setting its flag false so the next tap sends "N"; any
     * other type shows both icons neutral.
     */
    public void onAnnotationSuccess(JsonElement responseBody, Response responseNope) {
        Logger.d("SMUDE", "inside success Listner:" + responseNope);
        if (null == responseBody) {
            return;
        }
        try {
            JSONObject baseResponse = new JSONObject(responseBody.toString());

            String likeCount = baseResponse.getString("likescount");
            String dislikeCount = baseResponse.getString("dislikescount");
            String viewCount = baseResponse.getString("viewscount");
            String annotationValue = baseResponse.getString("annotationType");
            baseResponse.getString("personId");

            likeCountView.setText(likeCount);
            dislikeCountView.setText(dislikeCount);
            totalViewCountView.setText(viewCount + " views");
            if (annotationValue.equalsIgnoreCase("D")) {
                canDislike = false;
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                likeImage.setImageResource(R.drawable.ic_thumb_up_white_24px);
                dislikeCountView.setTextColor(getResources().getColor(R.color.greyscale004));
            } else if (annotationValue.equalsIgnoreCase("L")) {
                canLike = false;
                likeImage.setImageResource(R.drawable.ic_thumb_up_orange_24px);
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_white_24px);
                likeCountView.setTextColor(getResources().getColor(R.color.theme_color));

            } else {
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_white_24px);
                likeImage.setImageResource(R.drawable.ic_thumb_up_white_24px);
                likeCountView.setTextColor(getResources().getColor(R.color.white));
                dislikeCountView.setTextColor(getResources().getColor(R.color.white));
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Like Dislike count : " + e);
        }
    }
}
