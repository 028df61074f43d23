/*
 * Runs the download that follows sign-in. It fetches the user profile and the program profile at
 * the same time. When the program profile succeeds it asks for the program's course list, and then
 * for each course's book. Results go into the local course cache and shared preferences, and a
 * donut view shows progress. Each book is loaded on its own worker thread by CourseBookSync, which
 * is given this activity's handler so that progress messages (what == 25) reach the UI thread.
 * Error paths set hasError, call clearUserPreferences and reveal the proceed button, which then
 * leads to sign-in instead of the home screen.
 */
package com.evdavia.main.activities;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.models.UserProfileResponse;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.JSONUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonElement;
import unnamed.AppConfig;
import unnamed.BodyConverter;
import unnamed.CourseBookSync;
import unnamed.CourseCacheDatabase;
import unnamed.CourseColumns;
import unnamed.CourseListParser;
import unnamed.CryptoKeys;
import unnamed.PlayServicesService;

public class LoadingCourseDetails extends BaseActivity implements View.OnClickListener {
    /**
     * Starts at 1 and goes up after each accepted book response. It is the numerator of the
     * progress percentage, so the first response counts as 1 of n.
     */
    int pageCounter = 1;
    /**
     * Number of book responses handed to a loader thread. Once it reaches the course count,
     * further responses are ignored.
     */
    int loadedCount = 0;
    /**
     * Rows of the program-profile JSON array; only the first row is read.
     */
    List<Map<String, String>> studentBooks = new ArrayList<>();
    float performance = 0;
    String programId = "";
    /**
     * Program progress rounded to a whole number, kept alongside the raw text in progressText.
     */
    long progressValue;
    String progressText, programName;
    DonutProgress progressView;
    TextView proceedButton;
    TextView errorText;
    RelativeLayout mainContent;
    /**
     * Stays null until the course profile has been parsed in loadCourses.
     */
    List<CourseProfileResponse.Course> courses = null;
    /**
     * Decides where the proceed button goes: sign-in when true, home when false.
     */
    boolean hasError = false;
    /**
     * Static account passed unchanged to SMUDEUtils.requestSyncImmediately after the user is
     * saved; this class only reads it.
     */
    public static Account account;


    /**
     * Both requests are enqueued together and may complete in either order. The proceed button
     * starts hidden. It is shown only by an error path, by an empty course list, or by the handler
     * reaching exactly 100.
     */
    @Override
    public void initViews() {
        requestUserProfile();
        fetchProgramProfile();
        proceedButton.setOnClickListener(this);
        proceedButton.setVisibility(View.GONE);
    }

    /**
     * Percentage the donut shows when message 25 arrives. Book responses write it, and a book
     * failure sets it to 100.
     */
    private int progress = 0;

    /**
     * Returns true only when Play services report result 0. A user-resolvable problem shows the
     * platform error dialog with request code 100 and leaves the activity open; any other problem
     * finishes the activity. Either way false is returned, so startSyncService skips the service.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability playInstance = GoogleApiAvailability.getInstance();
        int resultCode = playInstance.isGooglePlayServicesAvailable(this);
        if (resultCode != 0) {
            if (playInstance.isUserResolvableError(resultCode)) {
                playInstance.getErrorDialog(this, resultCode, 100).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Must run after requestProgramProfile has set programId, which it sends along with the login
     * email. A non-null body goes to loadCourses. A null body, an exception from loadCourses, or a
     * network failure ends in the error state. Only onFailure replaces the error text, using the
     * server-down message.
     */
    private void requestCourseProfile() {
        String email = SMUDEUtils.getLoginName(this);
        Call<JsonElement> annotationResponseCall =
                SMUDEApi.getInstance().getCourseProfile(email, programId, "1");
        // When the API returns no call object, no request is made and no callback runs.
        if (annotationResponseCall != null)
            annotationResponseCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    JsonElement annotationResponse = response.body();
                    if (annotationResponse != null) {
                        try {
                            // Now we need to add this course in SQLite
                            loadCourses(annotationResponse);

                        } catch (Exception e) {
                            hasError = true;
                            progressView.setVisibility(View.GONE);
                            errorText.setVisibility(View.VISIBLE);
                            proceedButton.setVisibility(View.VISIBLE);
                            SharedPreferencesUtil.clearUserPreferences(SMUDEApp.getInstance());
                        }
                    } else {
                        hasError = true;
                        progressView.setVisibility(View.GONE);
                        errorText.setVisibility(View.VISIBLE);
                        proceedButton.setVisibility(View.VISIBLE);
                        SharedPreferencesUtil.clearUserPreferences(SMUDEApp.getInstance());
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    hasError = true;
                    progressView.setVisibility(View.GONE);
                    errorText.setText(getString(R.string.error_server_down_toast));
                    errorText.setVisibility(View.VISIBLE);
                    proceedButton.setVisibility(View.VISIBLE);
                    SharedPreferencesUtil.clearUserPreferences(SMUDEApp.getInstance());
                }
            });
    }

    /**
     * Runs resetTablesTwo on the course cache, saves the returned user, checks cached course
     * images and asks for an immediate sync. Its success path does not touch the donut or the
     * proceed button; those are driven by the program and course chain.
     */
    private void requestUserProfile() {
        String email = SMUDEUtils.getLoginName(this);
        Call<UserProfileResponse> userProfileResponseCall = SMUDEApi.getInstance().getUserProfile(email);
        if (userProfileResponseCall != null)
            userProfileResponseCall.enqueue(new Callback<UserProfileResponse>() {
                @Override
                public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                    UserProfileResponse userProfileResponse = response.body();
                    if (userProfileResponse != null) {
                        try {
                            CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext()).resetTablesTwo();
                            CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext()).saveUser(userProfileResponse.getUser());
                            // Reads whatever course rows the cache holds at this moment. Courses
                            // saved later by the parallel course chain are not covered by this
                            // pass.
                            downloadMissingImages();
                            SMUDEUtils.requestSyncImmediately(account);
                        } catch (Exception e) {
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText("Something went wrong, please contact coordinator");
                            progressView.setVisibility(View.GONE);
                            hasError = true;
                            proceedButton.setVisibility(View.VISIBLE);
                            SharedPreferencesUtil.clearUserPreferences(SMUDEApp.getInstance());
                        }
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("Something went wrong, please contact coordinator");
                        progressView.setVisibility(View.GONE);
                        hasError = true;
                        proceedButton.setVisibility(View.VISIBLE);
                        SharedPreferencesUtil.clearUserPreferences(SMUDEApp.getInstance());
                    }
                }

                @Override
                public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.error_server_down_toast));
                    progressView.setVisibility(View.GONE);
                    hasError = true;
                    proceedButton.setVisibility(View.VISIBLE);
                    SharedPreferencesUtil.clearUserPreferences(SMUDEApp.getInstance());
                }
            });
    }

    /**
     * Called once per course, with totalCount equal to the number of courses. Progress is computed
     * as pageCounter * 100 / totalCount before the counters advance. With 4 courses the responses
     * give 25, 50, 75 and 100; with 3 they give 33, 66 and 100, because of integer division. The
     * donut shows this value only when message 25 reaches the handler.
     */
    private void requestCourseBook(String communityId, final int totalCount) {
        String email = SMUDEUtils.getLoginName(this);
        Call<JsonElement> annotationResponseCall = SMUDEApi.getInstance().getStudentCourseBook(communityId, email);
        if (annotationResponseCall != null)
            annotationResponseCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                    try {
                        // The same CourseBookSync instance is fetched for each response and given
                        // the activity and handler before any loader thread starts.
                        final CourseBookSync bookSync = CourseBookSync.getInstance(LoadingCourseDetails.this);
                        bookSync.setActivity(LoadingCourseDetails.this);
                        bookSync.setHandler(handler);
                        progress = pageCounter * 100 / totalCount;
                        // Caps accepted responses at the course count; extra responses neither
                        // move the counters nor start a loader.
                        if (loadedCount < totalCount) {
                            loadedCount++;
                            pageCounter++;
                            // Parsing and database writes run off the main thread.
                            // OutOfMemoryError is caught separately because it is not an
                            // Exception. Both catches post message 25, so the donut still shows
                            // the current progress value.
                            Thread loadToDB = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JsonElement annotationResponse = response.body();
                                        bookSync.loadCourseBook(annotationResponse);
                                    } catch (OutOfMemoryError ex) {
                                        handler.sendEmptyMessage(25);
                                    } catch (Exception e) {
                                        handler.sendEmptyMessage(25);
                                    }
                                }
                            });
                            loadToDB.start();
                        }
                    } catch (Exception e) {

                    }
                }

                // Setting progress to 100 before posting message 25 makes the handler reveal the
                // proceed button, and hasError sends the user to sign-in. Other book requests
                // already enqueued are not cancelled.
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    hasError = true;
                    SharedPreferencesUtil.clearUserPreferences(SMUDEApp.getInstance());
                    progress = 100;
                    handler.sendEmptyMessage(25);
                }
            });
    }

    /**
     * Parses the body as a JSON array and reads only its first element, a flat map whose keys are
     * matched without regard to case. Each recognised key is kept in a field and saved to shared
     * preferences; unknown keys are ignored. A null body, an empty array or an unparsable number
     * throws and lands in the catch, which shows the error state.
     */
    private void requestProgramProfile() {
        String email = SMUDEUtils.getLoginName(this);
        Call<JsonElement> annotationResponseCall =
                SMUDEApi.getInstance().getProgramProfile(email, "1");
        if (annotationResponseCall != null)
            annotationResponseCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response != null) {
                        try {
                            JSONArray responseJson = new JSONArray(response.body().toString());
                            studentBooks = JSONUtils.jsonToListMap(responseJson);
                            Map<String, String> bookMap = studentBooks.get(0);
                            for (Map.Entry<String, String> book : bookMap.entrySet()) {
                                if (book.getKey().equalsIgnoreCase("progress")) {
                                    // With AppConfig.useV4 the value is the number itself (as in
                                    // LoadingCourseDetailsV2), otherwise a JSON text {"progress":n}.
                                    // The stored value is rounded and the text keeps the raw
                                    // string. For example, "72.6" is stored as 73 and shown as
                                    // "72.6".
                                    String rawProgress = AppConfig.useV4 ? book.getValue() : new JSONObject(book.getValue()).getString("progress");
                                    progressValue = Math.round(Double.parseDouble(rawProgress));
                                    progressText = rawProgress;
                                    SharedPreferencesUtil.savePreferences(LoadingCourseDetails.this, AppConstants.PREF_SELECTED_PROGRESS_VALUE, progressValue + "");

                                } else if (book.getKey().equalsIgnoreCase(AppConstants.PROGRAM_NAME)) {
                                    programName = book.getValue();
                                    SharedPreferencesUtil.savePreferences(LoadingCourseDetails.this, AppConstants.PREF_SELECTED_PROGRAM_NAME, programName);
                                } else if (book.getKey().equalsIgnoreCase("programid")) {
                                    // The same program id is saved under both the current and the
                                    // selected program keys.
                                    programId = book.getValue();
                                    SharedPreferencesUtil.savePreferences(LoadingCourseDetails.this, AppConstants.PREF_CURRENT_PROGRAM_ID, programId);
                                    SharedPreferencesUtil.savePreferences(LoadingCourseDetails.this, AppConstants.PREF_SELECTED_PROGRAM_ID, programId);
                                } else if (book.getKey().equalsIgnoreCase("programEnrolledDate")) {
                                    String date = book.getValue();
                                    SharedPreferencesUtil.savePreferences(LoadingCourseDetails.this, AppConstants.PREF_PROG_START_DATE, date);
                                } else if (book.getKey().equalsIgnoreCase("performance")) {
                                    // Parsed as a double and narrowed to float, so "81.25" is
                                    // saved as the text "81.25".
                                    performance = (float) Double.parseDouble(book.getValue());
                                    SharedPreferencesUtil.savePreferences(LoadingCourseDetails.this, AppConstants.PREF_SELECTED_PERFORMANCE_VALUE, performance + "");
                                }
                            }
                            // Runs after the loop so that programId is already set. If no
                            // programid key was present, the request goes out with the empty
                            // string.
                            requestCourseProfile();

                        } catch (Exception e) {
                            hasError = true;
                            progressView.setVisibility(View.GONE);
                            errorText.setVisibility(View.VISIBLE);
                            proceedButton.setVisibility(View.VISIBLE);
                            SharedPreferencesUtil.clearUserPreferences(SMUDEApp.getInstance());
                        }
                    } else {
                        hasError = true;
                        progressView.setVisibility(View.GONE);
                        errorText.setVisibility(View.VISIBLE);
                        proceedButton.setVisibility(View.VISIBLE);
                        SharedPreferencesUtil.clearUserPreferences(SMUDEApp.getInstance());
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    hasError = true;
                    progressView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    proceedButton.setVisibility(View.VISIBLE);
                    SharedPreferencesUtil.clearUserPreferences(SMUDEApp.getInstance());
                }
            });
    }

    @Override
    public void extractArguments(Bundle bundle) {
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_loading_course_details;
    }

    @Override
    public void getViewReferences() {
        progressView = (DonutProgress) findViewById(R.id.total_course_progress);
        proceedButton = getTextView(R.id.button_proceed);
        // The constructed object is not kept; only whatever the constructor itself does has any
        // effect.
        new CourseBookSync(null, null);
        errorText = (TextView) findViewById(R.id.tv_error);
        mainContent = (RelativeLayout) findViewById(R.id.main_back_content);
    }

    /**
     * Without an error, it starts the sync service when Play services allow it, marks content as
     * downloaded and opens the home screen. With an error, it returns to sign-in. In both cases
     * finish keeps this screen off the back stack.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_proceed) {
            Intent intent;
            if (!hasError) {
                startSyncService();
                SharedPreferencesUtil.savePreferencesBoolean(LoadingCourseDetails.this, AppConstants.PREF_IS_CONTENT_DOWNLOADED, true);
                intent = new Intent(LoadingCourseDetails.this, HomeScreenActivity.class);
            } else {
                intent = new Intent(LoadingCourseDetails.this, SigninActivityV2.class);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so messages posted from
     * loader threads are handled where views may be changed. Only what == 25 is acted on, and the
     * button appears only when progress equals exactly 100.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 25) {
                progressView.setProgress(progress);
                if (progress == 100) {
                    proceedButton.setVisibility(View.VISIBLE);
                    progressView.setProgress(100);
                }
            }
        }
    };

    /**
     * Parser or database exceptions propagate to requestCourseProfile, whose catch shows the error
     * state. Each course is saved and its book is requested with the course count, so each
     * response can compute its share of the progress.
     */
    private void loadCourses(JsonElement annotationResponse) {
        CourseListParser listParser = new CourseListParser(annotationResponse);
        courses = listParser.parse();
        CourseCacheDatabase.getInstance(LoadingCourseDetails.this).clearStatistics();
        if (!(courses.size() == 0)) {
            for (int index = 0; index < courses.size(); index++) {
                CourseCacheDatabase.getInstance(LoadingCourseDetails.this).saveCourse(courses.get(index));
                requestCourseBook(courses.get(index).getFk_communityid(), courses.size());
            }
        } else {
            proceedButton.setVisibility(View.VISIBLE);
            progressView.setProgress(100);
        }
    }

    /**
     * Walks every cached course row and decrypts its image URL with BodyConverter and
     * CryptoKeys.KEY. The text after the last slash is taken as the file name, and if that file is
     * missing in the Images folder the URL is downloaded with spaces replaced by %20. For example,
     * a URL ending in "/covers/intro page.png" checks for "intro page.png" and downloads
     * ".../covers/intro%20page.png". Any exception silently stops the walk.
     */
    private void downloadMissingImages() {

        Cursor cursor = CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext()).getAllRows();

        String ImageLink = null;
        String[] url = null;

        try {
            BodyConverter decrypter = new BodyConverter(CryptoKeys.KEY);
            try {
                if (CursorUtils.isCursorUsable(cursor)) {

                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        ImageLink = decrypter.convert(CursorUtils.getString(cursor, CourseColumns.IMAGE_URL));
                        url = ImageLink.split("/");
                        String imagename = url[url.length - 1];
                        // The path string of the download cache directory is passed as the type
                        // argument, so it becomes a sub-folder name under the app's external files
                        // directory.
                        File file = new File(getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/Images/" + imagename);
                        if (!file.exists()) {
                            Logger.d("SMUDE", "Image File doesn't exists");
                            String Link = ImageLink.replace(" ", "%20");
                            SMUDEUtils.DownloadAndSaveImage(Link);
                        }
                        cursor.moveToNext();
                    }

                }

            } catch (Exception e) {

            } finally {
                // Runs whether or not the walk failed, so the cursor is closed in every case once
                // it has been obtained.
                CursorUtils.closeCursor(cursor);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Starts the sync service only when checkPlayServices returns true.
     */
    private void startSyncService() {
        if (checkPlayServices()) {
            startService(new Intent(LoadingCourseDetails.this, PlayServicesService.class));
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so it is active only while the screen is
     * in front. Its onReceive is empty.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with registerReceiver in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(receiver, new IntentFilter("com.manipalglobal.smu.service.receiver"));
    }

    /**
     * The empty override ignores the back key, so the proceed button is this screen's own way out.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Public entry point that starts the program-profile request, which in turn starts the course
     * chain.
     */
    public void fetchProgramProfile() {

        requestProgramProfile();

    }
}
