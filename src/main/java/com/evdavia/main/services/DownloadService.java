package com.evdavia.main.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.JSONUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonElement;
import unnamed.AppConfig;
import unnamed.CourseBookSync;
import unnamed.CourseListParser;
import unnamed.CourseCacheDatabase;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DownloadService extends IntentService
{
    public String progressText;
    public int totalWeight = 1;
    public int lastIndex = 0; //lastIndex = total size - 1
    public int completedCount = 0; //number of processed books.
    public int currentIndex = 0;
    public List<CourseProfileResponse.Course> courses = null;
    public String programName;
    public float performance;
    public long progress;
    public String programId = "";
    public List<Map<String, String>> programProfile = new ArrayList<>();
    /**
     * Bound to the looper of the thread that creates the service. Message 24 (the book request
     * failed) and 25 (CourseBookSync stored the book) mean the current book is finished, so the
     * next one is fetched.
     */
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 24 || msg.what == 25)
            {
                downloadNextBook();
            }
        }
    };

    public DownloadService()
    {
        super("DownloadService");
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        //The course profile and the course books are fetched once the program profile is loaded.
        fetchProgramProfile();
    }

    /**
     * Each step runs in a Retrofit callback after onHandleIntent has returned: program profile,
     * then course profile, then course books one at a time.
     */
    public final void fetchProgramProfile()
    {
        String userName = SMUDEUtils.getLoginName(this);
        Call<JsonElement> request = SMUDEApi.getInstance()
                .getProgramProfile(userName, "0");
        if (request != null)
            request.enqueue(new Callback<JsonElement>()
            {
                @Override
                public void onResponse(
                        Call<JsonElement> call, Response<JsonElement> resp)
                {
                    try
                    {

                        //Parse the program profile.
                        String response = resp.body().toString();
                        JSONArray jsonArray = new JSONArray(response);
                        programProfile = JSONUtils.jsonToListMap(jsonArray);
                        // Only the first map of the profile list is read. An empty list throws,
                        // the catch broadcasts the result, and the course profile is never fetched.
                        for (Map.Entry<String, String> profile : programProfile.get(
                                0).entrySet())
                        {
                            if (profile.getKey().equalsIgnoreCase("progress"))
                            {
                                // With AppConfig.useV4 the value is the number itself (as in
                                // LoadingCourseDetailsV2), otherwise a JSON text {"progress":n}.
                                progressText = AppConfig.useV4 ? profile.getValue()
                                        : new JSONObject(profile.getValue()).getString("progress");
                                // Rounded to a whole number, e.g. "72.5" becomes 73, while
                                // progressText keeps the raw string that goes into preferences.
                                DownloadService.this.progress = Math.round(
                                        Double.parseDouble(progressText));
                                SharedPreferencesUtil.savePreferences(
                                        SMUDEApp.getInstance(),
                                        AppConstants.PREF_SELECTED_PERFORMANCE_VALUE,
                                        progressText);
                            }
                            else if (profile.getKey().equalsIgnoreCase(
                                    AppConstants.PROGRAM_NAME))
                            {
                                programName = profile.getValue();
                                SharedPreferencesUtil.savePreferences(
                                        SMUDEApp.getInstance(),
                                        AppConstants.PREF_SELECTED_PROGRAM_NAME,
                                        programName);
                            }
                            else if (profile.getKey().equalsIgnoreCase("programid"))
                            {
                                // Read by fetchCourseProfile. If the profile has no programid key,
                                // the field keeps its previous value, which is empty on a new
                                // instance.
                                programId = profile.getValue();
                            }
                            else if (profile.getKey().equalsIgnoreCase(
                                    "programEnrolledDate"))
                            {
                                String enrolledDate = profile.getValue();
                                SharedPreferencesUtil.savePreferences(
                                        SMUDEApp.getInstance(),
                                        AppConstants.PREF_PROG_START_DATE, enrolledDate);
                            }
                            else if (profile.getKey().equalsIgnoreCase("performance"))
                            {
                                performance = (float) Double.parseDouble(profile.getValue());
                            }
                        }
                        //Now fetch the Course Profile
                        fetchCourseProfile();
                    }
                    catch (Exception e)
                    {
                        //Nothing more to fetch, report the result.
                        sendResult(-1);
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t)
                {
                    //Nothing more to fetch, report the result.
                    sendResult(-1);
                }
            });

    }

    /**
     * count is not read here. A failed request posts message 24 directly, so the chain still moves
     * on to the next book.
     */
    public final void fetchCourseBook(String courseID, int count)
    {
        String userName = SMUDEUtils.getLoginName(this);
        Call<JsonElement> response = SMUDEApi.getInstance()
                .getStudentCourseBook(courseID, userName);
        if (response != null)
            response.enqueue(new Callback<JsonElement>()
            {
                @Override
                public void onResponse(
                        Call<JsonElement> call,
                        Response<JsonElement> resp)
                {
                    try
                    {
                        CourseBookSync courseBookSync = CourseBookSync.getInstance(
                                SMUDEApp.getInstance());
                        // Sent once for every book response, before the sync starts.
                        sendTestResult(1);
                        if (resp.body() == null)
                        {
                            handler.sendEmptyMessage(24);
                            return;
                        }
                        // The sync gets the service handler, so its message 25 moves the chain
                        // to the next book.
                        courseBookSync.setHandler(handler);
                        courseBookSync.syncCourseBookCached(resp.body());
                    }
                    catch (Exception err)
                    {
                        // The exception is logged, and the chain moves on to the next book.
                        Log.e("SMUDE", ">>>Error :" + err);
                        handler.sendEmptyMessage(24);
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t)
                {
                    //Move on to the next book.
                    handler.sendEmptyMessage(24);
                }
            });
    }

    public final void fetchCourseProfile()
    {
        String userName = SMUDEUtils.getLoginName(this);
        Call<JsonElement> response = SMUDEApi.getInstance()
                .getCourseProfile(userName, this.programId, "0");
        if (response != null)
            response.enqueue(new Callback<JsonElement>()
            {
                @Override
                public void onResponse(
                        Call<JsonElement> call,
                        Response<JsonElement> resp)
                {
                    handleCourseProfile(resp.body());
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t)
                {
                    sendResult(-1);
                }
            });
    }

    //Fetches the next course book, or reports the result once all books are processed.
    public void downloadNextBook()
    {
        ++this.completedCount;
        // Starting from a completedCount of 0 with 3 courses, lastIndex is 2. The first two
        // messages fetch indices 1 and 2, and the third makes completedCount 3 and broadcasts -1.
        if(this.completedCount > this.lastIndex)
            sendResult(-1);
        else
        {
            ++this.currentIndex;
            this.fetchCourseBook(this.courses.get(this.currentIndex).getFk_communityid(), 0);
        }
    }

    public final void handleCourseProfile(JsonElement response)
    {
        CourseListParser parser = new CourseListParser(response);
        this.courses = parser.parseCourses();
        CourseCacheDatabase database = CourseCacheDatabase.getInstance(SMUDEApp.getInstance());
        database.clearStatistics();
        // No course: nothing to fetch, the download is done.
        if (this.courses.isEmpty()) {
            sendResult(-1);
            return;
        }
        int weight = this.totalWeight * 100 / this.courses.size();
        this.lastIndex = this.courses.size() - 1;
        this.currentIndex = 0;
        //Only the first book is fetched here; the rest follow through the handler.
        this.fetchCourseBook(this.courses.get(0).getFk_communityid(), this.courses.size());
    }

    /**
     * Callers pass -1, once the last book has been handled (or there is none).
     */
    public final void sendResult(int mode)
    {
        Intent intent = new Intent("com.manipalglobal.smu.service.receiver");
        intent.putExtra("result", mode);
        sendBroadcast(intent);
    }

    /**
     * Uses a separate action from sendResult. The only caller passes 1 for each book response
     * received.
     */
    public final void sendTestResult(int mode)
    {
        Intent intent = new Intent("com.manipalglobal.smu.service.test.receiver");
        intent.putExtra("result", mode);
        sendBroadcast(intent);
    }
}
