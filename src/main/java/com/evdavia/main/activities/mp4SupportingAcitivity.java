/*
 * Plays one course video full screen, resumes it from a stored position, and records how far the
 * learner got. onCreate reads the intent extras, logs a recent-activity entry, sends a view
 * annotation and starts playback through playVideo. Once the video is prepared, a one-second timer
 * samples the position into currentPosition and progressPercent, and syncProgress later turns
 * these into a saved position and a progress value. The like and dislike buttons post annotations
 * through the shared REST call, and the apply methods repaint counts, icons and the two toggle
 * flags from each JSON reply.
 */
package com.evdavia.main.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.ProgressCalculationUtil;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.Timer;
import java.util.TimerTask;

import libs.edunxt.com.logger.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonElement;
import unnamed.AppConstants2;
import unnamed.AppConfig;
import unnamed.CourseCacheDatabase;

/**
 * Activity state lives in the fields below and is shared between the UI thread and timer callbacks
 * that are posted back to it with runOnUiThread.
 */
public class mp4SupportingAcitivity extends Activity implements  View.OnClickListener {
    public VideoView videoView;
    public ProgressDialog progressDialog;
    public ImageView connectButton;

    public FrameLayout shareLayout;

    /**
     * videoPath is parsed as a URI in playVideo, and elementId is the key for every database
     * lookup and progress write.
     */
    public String videoPath,elementId;
    public Timer progressTimer;
    /**
     * Video length in milliseconds, set by updateDuration once the video is prepared; while it is
     * 0 the timer samples nothing and syncProgress writes nothing.
     */
    public int videoDuration=0;
    public LinearLayout likeDislikeLayout;
    public TextView likeCount, dislikeCount,totalViewCount;
    public ImageView likeButton, dislikeButton;
    /**
     * Watched share from 0 to 100, in whole steps because the timer computes it with integer
     * division before storing it as a float.
     */
    public float progressPercent = 0;
    /**
     * Playback position in milliseconds from the most recent timer sample.
     */
    public int currentPosition = 0;
    /**
     * lastPosition holds a whole number of seconds as text: it is read for the resume seek and
     * written by syncProgress.
     */
    public String moduleId,lastPosition;
    public String communityId;
    /**
     * True means the next like click sends "L"; false means it sends "N". The click handler and
     * the server's annotationType in applyAnnotationCounts both flip it.
     */
    public boolean likeToggled=true;
    /**
     * The same convention for dislike: true sends "D" on the next click, false sends "N".
     */
    public boolean dislikeToggled=true;

    /**
     * Builds the screen, reads the extras, then starts playback last, so every field used by the
     * prepare listener is already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so these two calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_mp4_supporting_acitivity);
        videoView = findViewById(R.id.videoView);
        likeDislikeLayout = findViewById(R.id.ll_like_and_dislike);
        likeButton = findViewById(R.id.imglike);
        dislikeButton = findViewById(R.id.imgdislike);
        likeCount = findViewById(R.id.txtlikeCount);
        dislikeCount = findViewById(R.id.txtdislikeCount);
        totalViewCount = findViewById(R.id.txttotalviewCount);
        connectButton = findViewById(R.id.mConnect);
        shareLayout=findViewById(R.id.imageShare);


        likeButton.setOnClickListener(this);
        dislikeButton.setOnClickListener(this);


        // Clears the sampled values so syncProgress writes nothing until the timer has taken a new
        // sample.
        progressPercent=0;
        currentPosition=0;

        // Each extra is copied only when present, so a missing key leaves the field null; a null
        // elementId later turns off like, dislike, share and the view annotation.
        if(getIntent().getStringExtra("mp4file")!=null){
            videoPath=getIntent().getStringExtra("mp4file");
        }

        if(getIntent().getStringExtra("Element_ID")!=null){
            elementId=getIntent().getStringExtra("Element_ID");
        }
        if(getIntent().getStringExtra("MODULE_ID")!=null){
            moduleId=getIntent().getStringExtra("MODULE_ID");
        }
        if(getIntent().getStringExtra("COURSETOPIC_ID")!=null){
            getIntent().getStringExtra("COURSETOPIC_ID");
        }
        /********* Checkout Community **********/
        if(getIntent().getStringExtra("COMMUNITY_ID")!=null){
            communityId=getIntent().getStringExtra("COMMUNITY_ID");
        }

        connectButton.setVisibility(View.GONE);

        // A missing extras bundle throws here and is only printed, so onCreate still goes on to
        // play the video.
        try {
            Bundle b = getIntent().getExtras();
            String elementName = b.getString("ELEMENT_NAME");
            CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).insertRecentActivity(elementName, "", SMUDEUtils.getCurrentDate());
        }
        catch (Exception e){
            SMUDEUtils.printStack(e);
        }
        // Posts a "V" annotation for this element, and its reply fills in the like, dislike and
        // view counts through applyAnnotationCounts.
        if(elementId!=null) {
            CourseBookResponse.Modules.Elements elements = CourseCacheDatabase.getInstance(this).findElementById(elementId);
            if (elements != null)
                postVideoView(elements.getCommunityid(), elements.getID(), elements.getContentid(), "V", "like content", elements.getElementtype());
        }


        // Progress is saved before the external app opens, because this activity may be stopped or
        // destroyed while that app is in front.
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syncProgress();
                openMConnect();
            }
        });

        // With sharing turned off the share view stays INVISIBLE, so it keeps its space in the
        // layout but cannot be tapped.
        if (AppConfig.shareEnabled) {
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (elementId != null) {
                            CourseBookResponse.Modules.Elements elements = CourseCacheDatabase.getInstance(mp4SupportingAcitivity.this).findElementById(elementId);
                            // Any exception here, including a lookup that returns no element, ends
                            // in the same toast as the null elementId case.
                            SMUDEUtils.shareDynamicUrl(mp4SupportingAcitivity.this, elements.getCommunityid(), elements.getContentid(), moduleId, elements.getcourseTopicID(), elementId);
                        }else{
                            Toast.makeText(mp4SupportingAcitivity.this, "Oops,Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(mp4SupportingAcitivity.this, "Oops,Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else
            shareLayout.setVisibility(View.INVISIBLE);

        // The feature flag decides visibility first; a missing network then hides the layout
        // whatever the flag says.
        if(AppConfig.likeDislikeEnabled){
            likeDislikeLayout.setVisibility(View.VISIBLE);
        }else{
            likeDislikeLayout.setVisibility(View.GONE);
        }

        if(!SMUDEUtils.isNetworkAvailable(getApplicationContext())){
            likeDislikeLayout.setVisibility(View.GONE);
        }
        // playVideo itself posts its work to the UI thread, so this call only queues the setup.
        try{
            playVideo(videoPath);
        }catch (Exception e){
            SMUDEUtils.printStack(e);
        }


    }


    /**
     * Dismisses the dialog and cancels the timer, then saves progress using the last position the
     * timer sampled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The try lets teardown go on when progressDialog has not been created.
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {

        }

        // Cancelling first stops further samples from changing currentPosition while syncProgress
        // reads it.
        try {
            progressTimer.cancel();
        } catch (Exception e) {

        }

        syncProgress();
    }

    /**
     * Returns the enabled flag from the package's ApplicationInfo, or false when the package is
     * not found.
     */
    public static boolean isAppEnabled(Context context, String packageName) {
        boolean appStatus = false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (ai != null) {
                appStatus = ai.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SMUDEUtils.printStack(e);
        }
        return appStatus;
    }

    /**
     * Returns true only when getPackageInfo finds the package, since NameNotFoundException is how
     * a missing package is reported.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Launches the package only when it is both installed and enabled, and otherwise shows a toast
     * built from appName.
     */
    public static void launchPackage(Context context, String appName, String packageName) {
        if (isAppInstalled(context, packageName)) {
            if (isAppEnabled(context, packageName)) {
                // getLaunchIntentForPackage can return null for a package with no launcher entry,
                // and startActivity is then called with that value.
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
     * Runs the same cleanup as onDestroy, and syncProgress runs again later in onDestroy with the
     * same sampled values.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

        } catch (Exception ex) {

        }

        try {
            progressTimer.cancel();
        } catch (Exception e) {

        }

        syncProgress();

        // The flag is cleared before starting the home screen, so only the first back press after
        // it was set does this; CLEAR_TOP removes activities above an existing home instance.
        if(AppConstants2.resumeFlag)
        {
            AppConstants2.resumeFlag=Boolean.FALSE;
            Intent home = new Intent(mp4SupportingAcitivity.this, HomeScreenActivity.class);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
        }

        finish();
    }


    /**
     * The like and dislike cases first look up the element by elementId and stop when either is
     * missing, so the matching toggle flag is left as it was.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids lead to the same handler, so either view opens the external app.
            case R.id.fabMconnect:
            case R.id.mConnect:
                openMConnect();
                break;

            case R.id.imgdislike:
                if (elementId == null) break;
                // Flips the flag before any reply arrives, so a failed request leaves the flag and
                // the icons disagreeing until the next reply sets them again.
                if (dislikeToggled == true) {
                    Logger.d("SMUDE","dislike clicked:");
                    CourseBookResponse.Modules.Elements elements = CourseCacheDatabase.getInstance(this).findElementById(elementId);
                    if (elements == null) break;
                    postDislike(elements.getCommunityid(), elements.getID(), elements.getContentid(), "D", "dislike content", elements.getElementtype());
                    dislikeToggled = false;
                }
                else {
                    CourseBookResponse.Modules.Elements elements = CourseCacheDatabase.getInstance(this).findElementById(elementId);
                    if (elements == null) break;
                    postDislike(elements.getCommunityid(), elements.getID(), elements.getContentid(), "N", "dislike content", elements.getElementtype());
                    dislikeToggled = true;
                }
                break;

            case R.id.imglike:
                if (elementId == null) break;
                Logger.d("SMUDE","like clicked:");
                // Example: a first tap sends "L" and sets likeToggled to false, and a second tap
                // sends "N" and sets it back to true.
                if(likeToggled==true) {
                    CourseBookResponse.Modules.Elements elements = CourseCacheDatabase.getInstance(this).findElementById(elementId);
                    if (elements == null) break;
                    postLike(elements.getCommunityid(), elements.getID(), elements.getContentid(), "L", "like content", elements.getElementtype());
                    likeToggled = false;
                }
                else{
                    CourseBookResponse.Modules.Elements elements = CourseCacheDatabase.getInstance(this).findElementById(elementId);
                    if (elements == null) break;
                    postLike(elements.getCommunityid(), elements.getID(), elements.getContentid(), "N", "like content", elements.getElementtype());
                    likeToggled = true;
                }
        }
    }


    /**
     * Saves progress, then launches the external package; an exception thrown by the save is
     * printed and the launch still happens.
     */
    public final void openMConnect() {
        try {
            syncProgress();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        launchPackage(mp4SupportingAcitivity.this, "MConnect", "com.hdfclife.geofencing");
    }

    /********* Caches the duration of the loaded video **********/
    public final void updateDuration() {
        try {
            // VideoView reports the length in milliseconds, and the value is valid only after
            // prepare, which is why this is called from onPrepared.
            videoDuration = videoView.getDuration();
        } catch (Exception e) {

        }
    }

    /**
     * The listeners registered here keep their order: onPrepared starts playback, seeks to the
     * stored position, caches the duration and then starts the sampling timer.
     */
    public final void playVideo(final String videoPath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    /********* Creating MediaController **********/
                    MediaController mediaController = new MediaController(mp4SupportingAcitivity.this);
                    mediaController.setAnchorView(videoView);

                    /********* specify the location of media file **********/
                    Uri uri = Uri.parse(videoPath);

                    videoView.setMediaController(mediaController);


                    /********* Setting MediaController and URI, then starting the videoView **********/
                    videoView.setVideoURI(uri);
                    videoView.requestFocus();
                    videoView.canSeekForward();
                    videoView.canSeekBackward();
                    // Playback starts before the seek, so the first frames may come from the start
                    // of the video before the jump.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {

                            videoView.requestFocus();
                            videoView.start();

                            try {
                                if(progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception ex) {

                            }

                            /***** Fetching the last access from db **/
                            try {
                                // A missing element or access point throws or gives an empty
                                // value, and both fall back to "1", a resume point of one second.
                                lastPosition = CourseCacheDatabase.getInstance(mp4SupportingAcitivity.this).findElementById(elementId).getLastAccessPoint();
                                if (lastPosition == null || lastPosition.trim().isEmpty()) {
                                    lastPosition = "1";
                                }
                            } catch (Exception e) {
                                lastPosition = "1";
                            }

                            /***** forwarding the video position **/
                            int forwardpos = Float.valueOf(lastPosition).intValue() * (1000);
                            videoView.seekTo(forwardpos);

                            // The duration must be cached before the timer starts, since the timer
                            // samples nothing while videoDuration is 0.
                            updateDuration();
                            startProgressTimer();
                        }
                    });

                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {

                        }
                    });
                    videoView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {

                        }
                    });
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                }
            }
        });
    }

    /**
     * Turns the last sample into a saved position and a progress value that can only grow, then
     * asks for a sync; nothing happens until both currentPosition and videoDuration are positive.
     */
    public final void syncProgress() {
        try {
            if (currentPosition > 0 && videoDuration > 0) {
                // Compared in whole seconds: with a duration of 120400 ms, a position of 120100
                // gives 120 >= 120 and stores "0", so the next playback starts over, while 119800
                // gives 119 and stores "119".
                if (currentPosition / 1000 >= videoDuration / 1000) {
                    lastPosition = "0";
                }
                else {
                    lastPosition = "" + (currentPosition / 1000);
                }

                // The position is written before the progress steps, so it stays saved even when a
                // later step throws.
                CourseCacheDatabase.getInstance(this).saveKeyValue(elementId, lastPosition);

                // Keeps the larger value: if the stored progress is 60 and the sample gives 51, 60
                // is written again, so progress never goes down.
                int oldProgress = CourseCacheDatabase.getInstance(this).getLearningElementProgress(elementId);
                int newProgress = oldProgress;
                if (Math.round(progressPercent) > oldProgress)
                    newProgress = Math.round(progressPercent);
                Log.d("Progress====>;", String.valueOf(progressPercent) + " - " + lastPosition);

                // Values of 96 or more count as complete, so 96 is raised to 100.
                if (newProgress >= 96) {
                    newProgress = 100;
                }
                CourseCacheDatabase.getInstance(this).updateProgressMax(newProgress,elementId );
                // parseInt throws on a null or non-numeric id; the catch below then skips this
                // call and the sync request, but the database writes above remain.
                ProgressCalculationUtil.makeSyncAdapterElementProgressCall(this,newProgress,Integer.parseInt(communityId),Integer.parseInt(moduleId),Integer.parseInt(elementId));
                SMUDEUtils.requestSyncAdapter();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Replaces any running timer, so a repeated prepare never leaves two timers writing the same
     * fields.
     */
    public final void startProgressTimer() {
        try {
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            progressTimer = new Timer();
            // schedule task
            TimerTask progressTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on a background thread, so each sample is posted to the UI
                    // thread before it touches the VideoView.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (videoDuration > 0) {
                                try {
                                    currentPosition = videoView.getCurrentPosition();
                                    // Integer arithmetic: 61500 ms of a 120000 ms video gives
                                    // 6150000 / 120000 = 51, not 51.25.
                                    progressPercent = (currentPosition * 100) / videoDuration;
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
            };

            // The first sample is taken immediately and then one every 1000 ms, until
            // onBackPressed, onDestroy or a later prepare cancels the timer.
            progressTimer.schedule(progressTask, 0, 1000);
        } catch (Exception e) {

        }
    }

     /**
      * Sends a view annotation and, on a non-null reply body, hands it to applyAnnotationCounts;
      * failures and empty bodies change nothing on screen.
      */
     public final void postVideoView(final String communityID, final String elementID, final String contentID, final String annotationType, final String contentAnnotation, final String elementType) {
        String personId = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        Call<JsonElement> call = SMUDEApi.getInstance().postContentAnnotation(communityID, personId, "ANDROID",
                 elementID, contentID, elementType, annotationType, contentAnnotation);
        // With Retrofit on Android, enqueue delivers both callbacks on the main thread, so the
        // apply methods may update views directly.
        if (null != call) {
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    JsonElement annotationResponse = response.body();
                    if (null == annotationResponse) {
                        return;
                    }

                    try {
                        applyAnnotationCounts(annotationResponse, response);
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
     * Sends the dislike or neutral annotation chosen by the caller, and passes a non-null reply to
     * applyDislikeResponse.
     */
    public final void postDislike(final String communityID, final String elementID, final String contentID, final String annotationType, final String contentAnnotation, final String elementType) {
        String personId = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        Call<JsonElement> call = SMUDEApi.getInstance().postContentAnnotation(communityID, personId, "ANDROID", elementID, contentID, elementType, annotationType, contentAnnotation);
        if (null != call) {
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    JsonElement annotationResponse = response.body();
                    if (null == annotationResponse) {
                        return;
                    }
                    try {
                        applyDislikeResponse(annotationResponse, response);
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
     * Sends the like or neutral annotation chosen by the caller, and passes a non-null reply to
     * applyLikeResponse.
     */
    public final void postLike(final String communityID, final String elementID, final String contentID, final String annotationType, final String contentAnnotation, final String elementType) {

        String personId = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        Call<JsonElement> call = SMUDEApi.getInstance().postContentAnnotation(communityID, personId, "ANDROID", elementID, contentID,elementType, annotationType, contentAnnotation);
        if (null != call) {
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    JsonElement annotationResponse = response.body();
                    if (null == annotationResponse) {
                        return;
                    }

                    try {
                        applyLikeResponse(annotationResponse, response);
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
     * Sets all three counts and both icons from the reply, and sets both toggle flags from
     * annotationType: "D" marks dislike as active, "L" marks like as active, and any other value
     * shows both icons as neutral.
     */
    public void applyAnnotationCounts(JsonElement annotationResponse, Response response) {
        Logger.d("SMUDE","inside success Listner:" + response);
        if (null == annotationResponse) {
            return;
        }

        try {
            JSONObject likeStatusJSon = null;
            // Relies on JsonElement.toString() yielding a JSON object. Each getString
            // throws when its key is absent, and then none of the counts or icons are updated.
            likeStatusJSon = new JSONObject(annotationResponse.toString());
            String likes = likeStatusJSon.getString("likescount");
            String dislike = likeStatusJSon.getString("dislikescount");
            String views = likeStatusJSon.getString("viewscount");
            String annotationType = likeStatusJSon.getString("annotationType");
            likeStatusJSon.getString("personId");

            likeCount.setText(likes);
            dislikeCount.setText(dislike);
            totalViewCount.setText(views + " views");

            //Here changing color to like with like annotation type
            //Changing color of dislike with dislike annotation type
            if (annotationType.equalsIgnoreCase("D")) {
                dislikeToggled = false;
                // Keeping likeToggled true means the next like tap sends "L", not "N".
                likeToggled = true;
                dislikeButton.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                likeButton.setImageResource(R.drawable.ic_thumb_up_white_24px);
                dislikeCount.setTextColor(getResources().getColor(R.color.greyscale004));
            }

            else if (annotationType.equalsIgnoreCase("L")) {
                likeToggled = false;
                dislikeToggled = true;
                likeButton.setImageResource(R.drawable.ic_thumb_up_orange_24px);
                dislikeButton.setImageResource(R.drawable.ic_thumb_down_white_24px);
                likeCount.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                // The toggle flags are left unchanged in the neutral case.
                dislikeButton.setImageResource(R.drawable.ic_thumb_down_white_24px);
                likeButton.setImageResource(R.drawable.ic_thumb_up_white_24px);
                likeCount.setTextColor(getResources().getColor(R.color.white));
                dislikeCount.setTextColor(getResources().getColor(R.color.white));
            }
        } catch (Exception ex) {
            Logger.d("SMUDE","Like Dislike count : " + ex);
        }
    }


    /******************* Updates like/dislike state when the user clicks like ******************/
    public void applyLikeResponse(JsonElement annotationResponse, Response response) {
        // Unlike applyAnnotationCounts, an absent or null key becomes a null string here and not
        // an exception.
        if (null == annotationResponse) {
            return;
        }
        try {
            JSONObject likeStatusJSon = null;
            likeStatusJSon = new JSONObject(annotationResponse.toString());
            String likes = (likeStatusJSon.has("likescount") && !likeStatusJSon.isNull("likescount")) ? likeStatusJSon.getString("likescount") : null;
            String dislike = (likeStatusJSon.has("dislikescount") && !likeStatusJSon.isNull("dislikescount")) ? likeStatusJSon.getString("dislikescount") : null;
            String views = (likeStatusJSon.has("viewscount") && !likeStatusJSon.isNull("viewscount")) ? likeStatusJSon.getString("viewscount") : null;
            String annotationType = (likeStatusJSon.has("annotationType") && !likeStatusJSon.isNull("annotationType")) ? likeStatusJSon.getString("annotationType") : null;

            // String concatenation turns a null count into the text "null views".
            totalViewCount.setText(views + " views");

            //Here changing color to like with like annotation type
            if (annotationType.equalsIgnoreCase("L")) {
                // Only dislikeToggled is reset here, because the click handler already set
                // likeToggled before the request was sent.
                dislikeToggled=true;
                Logger.d("SMUDE","inside like : ");
                likeButton.setImageResource(R.drawable.ic_thumb_up_orange_24px);
                dislikeButton.setImageResource(R.drawable.ic_thumb_down_white_24px);
                likeCount.setTextColor(getResources().getColor(R.color.theme_color));
                dislikeCount.setTextColor(getResources().getColor(R.color.white));
                likeCount.setText(likes);
                dislikeCount.setText(dislike);
            } else {
                // updating for showing number of likes once user clicks twice on like
                String totalLikes = (likeStatusJSon.has("likescount") && !likeStatusJSon.isNull("likescount")) ? likeStatusJSon.getString("likescount") : likes;
                likeButton.setImageResource(R.drawable.ic_thumb_up_white_24px);
                likeCount.setText(totalLikes);
                likeCount.setTextColor(getResources().getColor(R.color.white));
                Logger.d("SMUDE","inside neutral like : ");
            }
        }  catch (Exception ex) {
            Logger.d("SMUDE","Like Dislike count : " + ex);
        }
    }

    /**
     * Mirrors applyLikeResponse for dislike: "D" marks dislike as active, and any other type
     * resets only the dislike icon and its count.
     */
    public void applyDislikeResponse(JsonElement annotationResponse, Response response) {
        if (null == annotationResponse) {
            return;
        }
        try {
            JSONObject likeStatusJSon =null;
            likeStatusJSon=new JSONObject(annotationResponse.toString());
            String likes = (likeStatusJSon.has("likescount") && !likeStatusJSon.isNull("likescount")) ? likeStatusJSon.getString("likescount") : null;
            String dislike = (likeStatusJSon.has("dislikescount") && !likeStatusJSon.isNull("dislikescount")) ? likeStatusJSon.getString("dislikescount") : null;
            String views = (likeStatusJSon.has("viewscount") && !likeStatusJSon.isNull("viewscount")) ? likeStatusJSon.getString("viewscount") : null;
            String annotationType = (likeStatusJSon.has("annotationType") && !likeStatusJSon.isNull("annotationType")) ? likeStatusJSon.getString("annotationType") : null;

            totalViewCount.setText(views + " views");

            //Here changing color of dislike with dislike annotation type
            if (annotationType.equalsIgnoreCase("D")) {
                // Clearing the like state here means the next like tap sends "L".
                likeToggled=true;
                Logger.d("SMUDE","inside dislike : ");
                dislikeButton.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                likeButton.setImageResource(R.drawable.ic_thumb_up_white_24px);
                dislikeCount.setTextColor(getResources().getColor(R.color.greyscale004));
                likeCount.setTextColor(getResources().getColor(R.color.white));
                likeCount.setText(likes);
                dislikeCount.setText(dislike);
            }
            else {
                // The dislike icon and its count return to neutral, while the like icon and like
                // count are left as they were.
                String totalDislikes = (likeStatusJSon.has("dislikescount") && !likeStatusJSon.isNull("dislikescount")) ? likeStatusJSon.getString("dislikescount") : dislike;
                dislikeCount.setText(totalDislikes);
                Logger.d("SMUDE","inside neutral dislike : ");
                dislikeButton.setImageResource(R.drawable.ic_thumb_down_white_24px);
                dislikeCount.setTextColor(getResources().getColor(R.color.white));
            }
        } catch (Exception ex) {
            Logger.d("SMUDE","Like Dislike count : " + ex);
        }
    }
}
