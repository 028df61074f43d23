/*
 * Shows an animated splash for 3.5 seconds on a background thread, then routes the user: to
 * sign-in when not logged in, otherwise after a sync request either through a server force-update
 * check or straight to the home or course-loading screen, depending on whether content is
 * downloaded. Launch extras are read first by extractArguments, which sets static flags in
 * AppConstants2 and stores a notification title and message or a parsed PushNotificationResponse.
 * The force-update callback reads those flags to choose the destination and clears the one it acts
 * on. loadUserProfiles reads cached rows through a decrypting converter and sends the user to
 * sign-in when the cache is unusable.
 */
package com.evdavia.main.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdavia.imamanipal.R;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonElement;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.PushNotificationResponse;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.AppConfig;
import unnamed.AppConstants2;
import unnamed.BodyConverter;
import unnamed.CourseColumns;
import unnamed.CourseCacheDatabase;
import unnamed.CryptoKeys;
import unnamed.PlayServicesService;

public class SplashScreenActivity extends BaseActivity {
    /**
     * Fixed id handed to every PushNotificationResponse built by parsePushPayload.
     */
    public static int notificationId = 435345;
    /**
     * Held in a field so the thread's own finally block can interrupt it when
     * AppConfig.finishOnExit is set.
     */
    public Thread splashThread;
    /**
     * Set by extractArguments for payloads that are neither lock nor "ntype" messages; sent as the
     * "Push" extra when trackingFlag routes to PushRedirectionActivity, and null if parsing
     * failed.
     */
    public PushNotificationResponse pushResponse;
    /**
     * Filled only for payloads carrying an "ntype" key, together with notifyMessage, and forwarded
     * to HomeScreenActivity when visibleFlag is set.
     */
    public String notifyTitle;
    public String notifyMessage;

    /**
     * Walks every cached row, decrypting the gender and profile path columns; the values are only
     * logged, each row overwriting the previous one. An unusable cursor is treated as signed out:
     * preferences are cleared and sign-in opens. The cursor is closed in finally whether the walk
     * succeeds or throws.
     */
    public final void loadUserProfiles() {

        Cursor cursor = CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext()).getAllRows();
        Log.e("SplashScreen", "genderForProfilePic in :: " + cursor);
        try {
            // Built with CryptoKeys.key inside the outer try, whose exceptions are dropped without
            // logging.
            BodyConverter formatter = new BodyConverter(CryptoKeys.key);
            try {

                String profilePath = null;
                String genderForProfilePic = null;


                if (CursorUtils.isCursorUsable(cursor)) {
                    // Positions on the first row; the isAfterLast loop below depends on it.
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {

                        genderForProfilePic = formatter.convert(CursorUtils.getString(cursor, CourseColumns.genderColumn));
                        profilePath = formatter.convert(CursorUtils.getString(cursor, CourseColumns.profilePathColumn));

                        Log.e("SplashScreen", "genderForProfilePic :: " + genderForProfilePic);
                        Log.e("SplashScreen", "profilePath :: " + profilePath);

                        // Without this step the loop would never reach isAfterLast.
                        cursor.moveToNext();
                    }
                } else {
                    Log.e("SplashScreen", "else in :: ");
                    SharedPreferencesUtil.clearUserPreferences(SMUDEApp.getInstance());
                    Intent intent = new Intent(SplashScreenActivity.this, SigninActivityV2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }

            } catch (Exception ex) {
                Log.e("SplashScreen", "Exception in :: " + ex);
                SMUDEUtils.printStack(ex);

            } finally {
                CursorUtils.closeCursor(cursor);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * to parse the push payload.
     *
     * @param extras the bundle.
     * @return PushNotificationResponse, or null if parsing fails
     */
    public final PushNotificationResponse parsePushPayload(Bundle extras) {

        try {
            // The "payload" extra is itself JSON text; the parsed object holds a second, encrypted
            // "payload" field plus plain fields.
            String jsonString = extras.get("payload").toString();
            JSONObject obj = new JSONObject(jsonString);
            boolean fileExists = false;
            boolean encfileExists = false;

            BodyConverter appDecrypt = new BodyConverter(CryptoKeys.key);
            // Decrypted text is stripped of quotes and backslashes, then split on "/"; segments 2
            // to 5 feed the response, so "a/b/c/d/e/f" yields c, d, e, f, and fewer than six
            // segments throws, which is caught below and returns null.
            String output = appDecrypt.convert(obj.getString("payload"));
            output = output.replace("\"", "").replace("\\", "");
            String[] response1 = output.split("/");


            // To check whether fileexists exist in push payload and its check whether its value is 1.
            if (obj.has("fileexists")) {
                // True only when the string value is "1" (ignoring case); a missing key leaves it
                // false.
                fileExists = obj.getString("fileexists").equalsIgnoreCase("1") ? true : false;
            }
            // Detected by searching the serialized JSON rather than with has(); if that text
            // appears but the key is absent, getString throws and the method returns null.
            if (obj.toString().contains("encfileexists")) {
                encfileExists = obj.getString("encfileexists").equalsIgnoreCase("1") ? true : false;
            }
            // Any missing key among title, message, elementtype, smallicon, largeicon, type,
            // action, sound or entitytype makes get throw, ending in a null result.
            PushNotificationResponse responseObj = new PushNotificationResponse(
                    obj.get("title").toString(),
                    obj.get("message").toString(),
                    response1[2],
                    response1[3],
                    response1[4],
                    response1[5],
                    obj.get("elementtype").toString(),
                    obj.get("smallicon").toString(),
                    obj.get("largeicon").toString(), obj.get("type")
                    .toString(), obj.get("action").toString(), obj
                    .get("sound").toString(), obj.get("entitytype")
                    .toString(), fileExists, encfileExists, notificationId);
            return responseObj;
        } catch (Exception ex) {
            SMUDEUtils.printStack(ex);
        }
        return null;
    }

    /**
     * Starts PlayServicesService only when checkPlayServices passes; that check may itself show a
     * resolution dialog or finish this activity. Failures to start are logged, not rethrown.
     */
    public final void startBackgroundService() {
        try {
            if (checkPlayServices()) {
                Intent intent = new Intent(this, PlayServicesService.class);
                startService(intent);
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Play Services Exception:" + e);
        }
    }


    /**
     * Sorts the launch payload by key into one of three kinds: "androidDownTime" lock data, an
     * "ntype" notification, or any other push parsed by parsePushPayload. Each kind sets its own
     * AppConstants2 flag, read later by the callback in checkForceUpdate. Null extras or no
     * "payload" key leave everything unchanged; malformed JSON is only logged.
     */
    @Override
    public void extractArguments(Bundle extras) {
        String jsonPayload;

        if (extras != null && extras.containsKey("payload")) {
            jsonPayload = (String) extras.get("payload");
            try {
                JSONObject objLock = new JSONObject(jsonPayload);
                if (objLock.has("androidDownTime")) {
                    // lockedFlag is set only when no update is reported against "1.0.0",
                    // "androidDownTime" equals "0" and status is integer 1.
                    Boolean isUpdate = SMUDEUtils.checkVersionUpdate("1.0.0", objLock.getString("androidVersion"));
                    // True only when "status" was parsed as the integer 1; a string "1" or the
                    // number 1.0 gives false.
                    boolean statusOne = new Integer(1).equals(objLock.get("status"));
                    if (!isUpdate && objLock.getString("androidDownTime").equalsIgnoreCase("0") && statusOne) {
                        Log.d("Update_response", "All conditions are false");
                        AppConstants2.lockedFlag = true;

                    }
                } else if (objLock.has("ntype")) {
                    notifyTitle = objLock.getString("title");
                    notifyMessage = objLock.getString("message");
                    AppConstants2.visibleFlag = true;
                } else {
                    pushResponse = parsePushPayload(extras);
                    AppConstants2.trackingFlag = true;
                }

            } catch (JSONException e) {
                SMUDEUtils.printStack(e);
            }
        }
    }


    @Override
    public int getDefaultLayout() {
        // Layout inflated by the base activity; it must contain lin_lay and splash for
        // startSplashAnimation.
        return R.layout.activity_splash_screen_v2;
    }

    @Override
    public void getViewReferences() {

    }


    @Override
    public void initViews() {
        // Starts both the fade-in and the routing thread.
        startSplashAnimation();
    }

    public final void startSplashAnimation() {
        // Two separate instances of the same alpha animation are used, one for the layout and one
        // for the image.
        Animation a = AnimationUtils.loadAnimation(SplashScreenActivity.this, R.anim.alpha);
        a.reset();
        RelativeLayout linLayout = (RelativeLayout) findViewById(R.id.lin_lay);
        linLayout.clearAnimation();
        linLayout.startAnimation(a);

        Animation startAnimation = AnimationUtils.loadAnimation(SplashScreenActivity.this, R.anim.alpha);
        startAnimation.reset();
        ImageView splashImageView = (ImageView) findViewById(R.id.splash);
        splashImageView.clearAnimation();
        splashImageView.startAnimation(startAnimation);

        splashThread = new Thread() {
            @Override
            public void run() {

                try {

                    // Counts 35 sleeps of 100 ms for a 3500 ms pause; an interrupt ends the wait
                    // through InterruptedException, skipping routing.
                    int waited = 0;
                    // Splash screen pause time
                    while (waited < 3500) {
                        sleep(100);
                        waited += 100;
                    }

                    // Both flags are reset on every launch before routing begins.
                    AppConstants2.pendingUpload = false;
                    AppConstants2.retryFlag = false;


                    if (!SMUDEUtils.checkLoginStatus(getApplicationContext())) {
                        Intent intent = new Intent(SplashScreenActivity.this, SigninActivityV2.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    } else {

                        try {

                            SMUDEUtils.requestSyncAdapter();
                        } catch (Exception e) {
                            SMUDEUtils.printStack(e);
                        }

                        // Routing is handed to checkForceUpdate and the thread returns; finally
                        // then interrupts the thread instead of finishing, leaving this screen
                        // open for the asynchronous callback.
                        if (AppConfig.finishOnExit) {

                            checkForceUpdate();
                            return;
                        }

                        if (SharedPreferencesUtil.readPreferencesBoolean(SplashScreenActivity.this,
                                AppConstants.PREF_IS_CONTENT_DOWNLOADED, false)) {

                            SharedPreferencesUtil.readPreferences(SplashScreenActivity.this, AppConstants.PREF_CURRENT_PROGRAM_ID, "");

                            // Tokens are copied into the static ApiConstants fields only when
                            // token refresh is enabled.
                            if (AppConfig.useTokenRefresh) {

                                ApiConstants.ACCESSTOKENVAL = SharedPreferencesUtil.readPreferences(SplashScreenActivity.this,
                                        AppConstants.ACCESS_TOKEN, "");
                                ApiConstants.REFRESHTOKENVAL = SharedPreferencesUtil.readPreferences(SplashScreenActivity.this,
                                        AppConstants.REFRESH_TOKEN, "");
                            }
                            Intent intent = new Intent(getApplicationContext(),
                                    HomeScreenActivity.class);

                            // The Play Services check runs before leaving, since a failed check
                            // may show its dialog on this activity.
                            startBackgroundService();
                            startActivity(intent);
                            loadUserProfiles();
                        } else {
                            Intent intent = new Intent(SplashScreenActivity.this,
                                    LoadingCourseDetails.class);
                            startActivity(intent);
                            loadUserProfiles();
                        }

                        finish();
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {

                    // Runs on every exit path, including the early return: with finishOnExit the
                    // screen must stay alive for the network callback, otherwise it finishes.
                    if (AppConfig.finishOnExit) {
                        splashThread.interrupt();
                    } else {
                        finish();
                    }
                }
            }
        };
        splashThread.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests a 32-bit RGBA pixel format for the window once it is attached.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * Loads saved tokens into ApiConstants on both paths. Offline, it goes straight to the home
     * screen; online, it asks the server for update status for the current login name and lets the
     * response decide. Every callback path either starts another screen and finishes or falls back
     * to navigateToNextScreen.
     */
    public final void checkForceUpdate() {
        //call on offline
        ApiConstants.ACCESSTOKENVAL = SharedPreferencesUtil.readPreferences(SplashScreenActivity.this,
                AppConstants.ACCESS_TOKEN, "");
        ApiConstants.REFRESHTOKENVAL = SharedPreferencesUtil.readPreferences(SplashScreenActivity.this,
                AppConstants.REFRESH_TOKEN, "");
        if (!SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(),
                    HomeScreenActivity.class);

            startBackgroundService();
            startActivity(intent);
            loadUserProfiles();
            finish();
        } else {
            String loginId = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
            Call<JsonElement> call = SMUDEApi.getInstance().forceupdate(loginId);
            // With a null call nothing is enqueued and no navigation happens from this method.
            if (call != null) {
                call.enqueue(new retrofit2.Callback<JsonElement>() {
                    @Override
                    public void onFailure(Call<JsonElement> response, Throwable t) {
                        SMUDEUtils.printStack(t);
                        // A network failure still moves the user on through the normal routing.
                        navigateToNextScreen();
                    }

                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        try {
                            if (response != null) {
                                Activity activityClass;
                                // A null body makes toString throw, which the catch below turns
                                // into navigateToNextScreen.
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                Log.d("force update response", response.body().toString());
                                Boolean isUpdate = SMUDEUtils.checkVersionUpdate("1.0.0", jsonObject.getString("androidVersion"));
                                boolean statusOne = new Integer(1).equals(jsonObject.get("status"));
                                // The same three tests as in extractArguments; when all hold there
                                // is no forced update and the launch flags are checked in order:
                                // lockedFlag, trackingFlag, visibleFlag.
                                if (!isUpdate && jsonObject.getString("androidDownTime").equalsIgnoreCase("0") && statusOne) {

                                    if (AppConstants2.lockedFlag) {
                                        AppConstants2.lockedFlag = false;
                                        navigateToNextScreen();
                                        return;

                                    } else if (AppConstants2.trackingFlag) {
                                        AppConstants2.trackingFlag = false;
                                        AppConstants2.archivedFlag = true;
                                        Intent intent = new Intent(SplashScreenActivity.this, PushRedirectionActivity.class);
                                        intent.putExtra("Push", pushResponse);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                        // setFlags replaces the value set by addFlags, so only
                                        // FLAG_ACTIVITY_NEW_TASK remains on this intent.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        activityClass = SplashScreenActivity.this;
                                    } else if (AppConstants2.visibleFlag) {
                                        AppConstants2.visibleFlag = false;
                                        Intent intent = new Intent(SplashScreenActivity.this, HomeScreenActivity.class);
                                        intent.putExtra("notify_title", notifyTitle);
                                        intent.putExtra("notify_message", notifyMessage);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        activityClass = SplashScreenActivity.this;
                                    } else {
                                        navigateToNextScreen();
                                        return;
                                    }
                                } else {
                                    // Otherwise the whole server response is passed under
                                    // "update_response" for PushRedirectionActivity to handle.
                                    AppConstants2.hiddenFlag = false;
                                    AppConstants2.archivedFlag = true;
                                    Intent intent = new Intent(SplashScreenActivity.this, PushRedirectionActivity.class);
                                    intent.putExtra("update_response", jsonObject.toString());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    startActivity(intent);
                                    activityClass = SplashScreenActivity.this;
                                }
                                // Every branch reaching here has assigned activityClass to this
                                // activity.
                                activityClass.finish();
                            }
                        } catch (Exception e) {
                            Log.e("SplashScreen", "Exception :: " + e);
                            navigateToNextScreen();
                        }
                    }
                });
            }

        }
    }


    /**
     * to check the whether the device having play-services or not.
     *
     * @return true - device supports, false - otherwise.
     */
    public final boolean checkPlayServices() {
        GoogleApiAvailability googleServicesHelper = GoogleApiAvailability.getInstance();
        int resultCode = googleServicesHelper.isGooglePlayServicesAvailable(SplashScreenActivity.this);
        // 0 means play services are available
        if (resultCode != 0) {
            // A resolvable error shows the platform dialog with request code 100; otherwise the
            // activity finishes. Either way the caller gets false.
            if (googleServicesHelper.isUserResolvableError(resultCode)) {
                googleServicesHelper.getErrorDialog(SplashScreenActivity.this, resultCode, 100)
                        .show();
            } else {
                Logger.d("SMUDE", "This device is not supported.");
                finish();
            }
            return false;
        }

        return true;
    }

    /**
     * With content downloaded, loads tokens and opens HomeScreen with the saved program id and
     * FLAG_ACTIVITY_CLEAR_TOP; otherwise opens LoadingCourseDetails and runs loadUserProfiles.
     * This activity finishes in both cases.
     */
    public final void navigateToNextScreen() {
        if (SharedPreferencesUtil.readPreferencesBoolean(SplashScreenActivity.this,
                AppConstants.PREF_IS_CONTENT_DOWNLOADED, false)) {

            String programId = SharedPreferencesUtil.readPreferences(SplashScreenActivity.this, AppConstants.PREF_CURRENT_PROGRAM_ID, "");
            ApiConstants.ACCESSTOKENVAL = SharedPreferencesUtil.readPreferences(SplashScreenActivity.this,
                    AppConstants.ACCESS_TOKEN, "");
            ApiConstants.REFRESHTOKENVAL = SharedPreferencesUtil.readPreferences(SplashScreenActivity.this,
                    AppConstants.REFRESH_TOKEN, "");
            // goto Home
            Intent intent = new Intent(SplashScreenActivity.this, HomeScreen.class);
            intent.putExtra("prog_id", programId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SplashScreenActivity.this, LoadingCourseDetails.class);
            startActivity(intent);
            loadUserProfiles();
        }

        finish();
    }
}
