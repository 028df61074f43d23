/*
 * Runs the post-login loading screen. It makes a chain of REST calls: the user profile, then the
 * program profile, then the course profile, then one course-book request per course. After each
 * stage it posts a message to the main-thread handler, which moves a donut progress ring toward
 * 100. The ring is filled and the proceed button shown once completedCourses equals totalCourses;
 * courseDone counts each course book as it is reported from background threads or callbacks. An
 * error message hides the ring, clears user preferences and makes proceed open sign-in instead of
 * the home screen. The screen also starts a Play Services service, caches quiz error messages and
 * may post a welcome notification on proceed.
 */
package com.evdavia.main.activities;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.models.UserProfileResponse;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.JSONUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AesDecryptor;
import com.google.gson.JsonElement;
import unnamed.AppConstants2;
import unnamed.AppConfig;
import unnamed.BodyConverter;
import unnamed.CourseBookSync;
import unnamed.CourseCacheDatabase;
import unnamed.CourseColumns;
import unnamed.CourseListParser;
import unnamed.CryptoKeys;
import unnamed.PlayServicesService;

public class LoadingCourseDetailsV2 extends BaseActivity implements View.OnClickListener {

  /**
   * Message codes for the handler. The user, program and course stages move the ring to the fixed
   * marks 10, 20 and 30. COURSEBOOK fills the remaining 70 in proportion to the courses done, and
   * ERROR switches the screen to its failure state.
   */
  private static final int REQUEST_TYPE_USERPROFILE = 101;
  private static final int REQUEST_TYPE_PROGRAMPROFILE = 102;
  private static final int REQUEST_TYPE_COURSE = 103;
  private static final int REQUEST_TYPE_COURSEBOOK = 104;
  private static final int REQUEST_TYPE_ERROR = 105;

  public DonutProgress courseProgress;
  public TextView proceedButton;
  public TextView errorView;
  /**
   * Static, so every instance shares it. It is passed to SMUDEUtils.requestSyncImmediately after
   * the user profile is saved.
   */
  public static Account syncAccount;
  public AesDecryptor helper = new AesDecryptor();

  /**
   * Filled only on the non-V4 program-profile path, and only its first map is read.
   */
  public List<Map<String, String>> profileList = new ArrayList<Map<String, String>>();
  public float performance = 0.0f;

  /**
   * Starts empty and is set by program-profile parsing. fetchCourseProfile sends it, and onClick
   * passes it to HomeScreen as "prog_id", so if no "programid" key arrives the course profile is
   * requested with an empty id.
   */
  public String programId = "";
  public String progressText;

  /**
   * The program's overall progress from the server, rounded to a whole number. It is separate from
   * the local progress variable the handler uses for the ring.
   */
  public long progress;
  public String programName;
  public List<CourseProfileResponse.Course> courses = null;
  /**
   * Set by the ERROR message and by any course-book request failure. onClick reads it to choose
   * between the home screen and sign-in.
   */
  public boolean errorOccurred = false;
  /**
   * Set from the parsed course list in handleCourseList. The handler compares it with
   * completedCourses to decide when the ring reaches 100.
   */
  public int totalCourses = 0;
  /**
   * Reset to 0 in handleCourseList before any course-book request is enqueued, and raised only
   * through courseDone.
   */
  public int completedCourses = 0;
  /**
   * The most recently started ring animation. Each new stage cancels it first so two animations
   * never fight over the ring.
   */
  public AsyncTask<Void, Integer, Void> progressTask = null;
public RelativeLayout mainContent;
  @Override
  public int getDefaultLayout() {
    return R.layout.activity_loading_course_details;
  }

  @Override
  public void extractArguments(Bundle args) {

  }

  @Override
  public void getViewReferences() {
    courseProgress = (DonutProgress) findViewById(R.id.total_course_progress);
    proceedButton = getTextView(R.id.button_proceed);
    new CourseBookSync(null, null);
    errorView = (TextView) findViewById(R.id.tv_error);
    mainContent = (RelativeLayout) findViewById(R.id.main_back_content);
  }

  @Override
  public void initViews() {
    proceedButton.setOnClickListener(this);
    proceedButton.setVisibility(View.GONE);
    // Starts the service, then the quiz-message request, whose failure is only logged, and last
    // the user-profile chain that drives the ring.
    this.startSyncService();
    try {
      fetchQuizErrorMessages();
    } catch (Exception e) {
      SMUDEUtils.printStack(e);
    }
    fetchUserProfile();
  }


  @Override
  public void onBackPressed() {
    // Back navigation is disabled on this screen
  }

  @Override
  public void onClick(View v) {
    // Only the proceed button is registered with this listener.
    switch (v.getId()) {
      case R.id.button_proceed:
        Intent intent;
        if(!errorOccurred)
        {
          // The welcome flag is reset to false before posting, so the welcome notification is
          // shown once. API 26 and above needs the channel-based variant.
          if(ApiConstants.Welcome_Notification_Recieved) {
            ApiConstants.Welcome_Notification_Recieved = false;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
              showNotificationWithChannel(ApiConstants.WelcomeTitle, ApiConstants.WelcomeBody, ApiConstants.WelcomeMessageID);
            } else {
              showNotification(ApiConstants.WelcomeTitle, ApiConstants.WelcomeBody, ApiConstants.WelcomeMessageID);
            }
          }
          // Written only on the success path. The sign-in path leaves the flag as the course-book
          // callbacks last stored it.
          SharedPreferencesUtil.savePreferencesBoolean(this,AppConstants.PREF_IS_CONTENT_DOWNLOADED, true);
          AppConstants2.pendingSync = Boolean.TRUE;
          intent = new Intent(this, HomeScreen.class);
          intent.putExtra("prog_id", programId);
        } else {
          intent = new Intent(this, SigninActivityV2.class);
        }
        startActivity(intent);
        // Finishing removes the loading screen from the back stack, so back from the next screen
        // does not return here.
        finish();
        break;
    }
  }

  /**
   * Publishes start + 1 through end + 1, one step every 20 ms. For example, (0, 10) posts 1 to 11
   * over about 220 ms. onProgressUpdate drops anything outside 0 to 100, and every step once the task is cancelled.
   */
  public void animateProgress(final int start, final int end) {
    progressTask = new AsyncTask<Void, Integer, Void>() {
      @Override
      protected void onPreExecute() {
      }

      @Override
      protected Void doInBackground(Void... params) {
        int index = start;
        while (index <= end) {
          publishProgress(++index);
          try {
            // cancel(true) interrupts this sleep. The catch only logs it, so the loop still runs
            // to the end, and onProgressUpdate discards the steps that follow.
            Thread.sleep(20);
          } catch (InterruptedException e) {
            SMUDEUtils.printStack(e);
          }
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
      }

      @Override
      protected void onProgressUpdate(Integer... values) {
        // a cancelled animation's queued steps must not move the ring back after a later stage
        if(!isCancelled() && values[0]>=0 && values[0]<=100){
          courseProgress.setProgress(values[0]);
        }
      }
    }.execute();
  }

  /**
   * First stage. On a body, it resets the cache, saves the user, checks course images, requests a
   * sync and enqueues the program profile, then posts USERPROFILE. An exception in any of these
   * steps posts ERROR instead.
   */
  public final void fetchUserProfile() {
    Call<UserProfileResponse> userProfile = SMUDEApi.getInstance().getUserProfile(SMUDEUtils.getLoginName(this));
    if (userProfile != null) {
      userProfile.enqueue(new Callback<UserProfileResponse>() {
        @Override
        public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
          UserProfileResponse body = response.body();
          if (body != null) {
            try
            {
              // The tables are reset before saveUser so the cache holds only this login's user
              // record.
              CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext()).resetTables();
              CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext()).saveUser(body.getUser());
              downloadCourseImages();
              SMUDEUtils.requestSyncImmediately(syncAccount);
              fetchProgramProfile();
              if (handler != null) {
                handler.sendEmptyMessage(REQUEST_TYPE_USERPROFILE);
              }
            }
            catch (Exception e){
              if (handler != null) {
                handler.sendEmptyMessage(REQUEST_TYPE_ERROR);
              }
            }
          } else {
            // With no body the program-profile stage is still requested, but ERROR is posted as
            // well, which puts the screen in its failure state.
            fetchProgramProfile();
            if (handler != null) {
              handler.sendEmptyMessage(REQUEST_TYPE_ERROR);
            }
          }
        }

        @Override
        public void onFailure(Call<UserProfileResponse> call, Throwable t) {
          if (handler != null) {
            handler.sendEmptyMessage(REQUEST_TYPE_ERROR);
          }
        }
      });
    }
  }

  /**
   * Second stage. AppConfig.useV4 picks the parser. Both parsers store the program id, name,
   * enrolment date, progress and performance in preferences. The method then enqueues the course
   * profile and posts PROGRAMPROFILE, and any exception posts ERROR.
   */
  public final void fetchProgramProfile() {
    String loginName = SMUDEUtils.getLoginName(this);
    Call<JsonElement> programProfile = SMUDEApi.getInstance().getProgramProfile(loginName, "1");
    if (programProfile != null) {
      programProfile.enqueue(new Callback<JsonElement>() {
        @Override
        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
          // Only the response object is checked. A null body throws at toString, lands in the
          // catch and posts ERROR.
          if (response != null) {
            try {
              if (AppConfig.useV4)
              {
                saveProgramFromJson(response.body().toString());
              }
              else
              {
                JSONArray jsonArray = new JSONArray(response.body().toString());
                profileList = JSONUtils.jsonToListMap(jsonArray);
                // Only the first array element is read. An empty array makes get(0) throw, which
                // is caught and posts ERROR.
                for (Map.Entry<String, String> entry : profileList.get(0).entrySet()) {
                  if (entry.getKey().equalsIgnoreCase("progress")) {
                    // In this format the "progress" value is itself a JSON object string holding a
                    // "progress" field. For example "47.6" is stored as progress 48, while
                    // progressText keeps "47.6".
                    JSONObject json = new JSONObject(entry.getValue());
                    progress = Math.round(Double.parseDouble(json.getString("progress")));
                    progressText = json.getString("progress");
                    SharedPreferencesUtil.savePreferences(LoadingCourseDetailsV2.this, AppConstants.PREF_SELECTED_PROGRESS_VALUE, progress + "");
                  } else if (entry.getKey().equalsIgnoreCase(AppConstants.PROGRAM_NAME)) {
                    programName = entry.getValue();
                    SharedPreferencesUtil.savePreferences(LoadingCourseDetailsV2.this, AppConstants.PREF_SELECTED_PROGRAM_NAME, programName);
                  } else if (entry.getKey().equalsIgnoreCase("programid")) {
                    programId = entry.getValue();
                    SharedPreferencesUtil.savePreferences(LoadingCourseDetailsV2.this, AppConstants.PREF_CURRENT_PROGRAM_ID, programId);
                    SharedPreferencesUtil.savePreferences(LoadingCourseDetailsV2.this, AppConstants.PREF_SELECTED_PROGRAM_ID, programId);
                  } else if(entry.getKey().equalsIgnoreCase("programEnrolledDate")){
                    String enrollDate = entry.getValue();
                    SharedPreferencesUtil.savePreferences(LoadingCourseDetailsV2.this, AppConstants.PREF_PROG_START_DATE, enrollDate);
                  }
                  else if (entry.getKey().equalsIgnoreCase("performance")) {
                    // Parsed as a double and narrowed to float, so a value such as "82.5" is
                    // stored as "82.5".
                    performance = (float) Double.parseDouble(entry.getValue());
                    SharedPreferencesUtil.savePreferences(LoadingCourseDetailsV2.this, AppConstants.PREF_SELECTED_PERFORMANCE_VALUE, performance + "");
                  }
                }
              }
              // Enqueued after parsing so programId is already set. On the V4 path
              // saveProgramFromJson catches its own errors and posts ERROR itself, so this still
              // runs after a V4 parse failure.
              fetchCourseProfile();
              if (handler != null) {
                handler.sendEmptyMessage(REQUEST_TYPE_PROGRAMPROFILE);
              }
            } catch (Exception e) {
              if (handler != null) {
                handler.sendEmptyMessage(REQUEST_TYPE_ERROR);
              }
            }
          } else {
            if (handler != null) {
              handler.sendEmptyMessage(REQUEST_TYPE_ERROR);
            }
          }
        }

        @Override
        public void onFailure(Call<JsonElement> call, Throwable t) {
          if (handler != null) {
            handler.sendEmptyMessage(REQUEST_TYPE_ERROR);
          }
        }
      });
    }
  }
  /**
   * Third stage. It requests the course list for programId and hands the body to handleCourseList.
   * A null body, a thrown exception or a network failure posts ERROR.
   */
  public final void fetchCourseProfile() {
    String loginName = SMUDEUtils.getLoginName(this);
    Call<JsonElement> annotationResponseCall = SMUDEApi.getInstance().getCourseProfile(loginName, programId, "1");
    if (annotationResponseCall != null) {
      annotationResponseCall.enqueue(new Callback<JsonElement>() {
        @Override
        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
          JsonElement body = response.body();
          if (body != null) {
            try {
              handleCourseList(body);
            } catch (Exception e) {
              SMUDEUtils.printStack(e);
              if (handler != null) {
                handler.sendEmptyMessage(REQUEST_TYPE_ERROR);
              }
            }
          } else if (handler != null) {
            handler.sendEmptyMessage(REQUEST_TYPE_ERROR);
          }
        }

        @Override
        public void onFailure(Call<JsonElement> call, Throwable t) {
          if (handler != null) {
            handler.sendEmptyMessage(REQUEST_TYPE_ERROR);
          }
        }
      });
    }
  }

  /**
   * Parses the courses, clears the cached statistics, then saves each course and enqueues its
   * course-book request. If a course throws, it is logged and the loop moves to the next one. With
   * zero courses it posts COURSEBOOK at once with 0/0, and the handler treats that as complete and
   * fills the ring.
   */
  public final void handleCourseList(JsonElement body) {
    courses = (new CourseListParser(body)).parse();
    CourseCacheDatabase.getInstance(this).clearStatistics();
    // The local copy is passed to the fetch methods, while the field of the same name is what the
    // handler compares against.
    int totalCourses = courses.size();
    this.totalCourses = courses.size();
    // Reset before the loop because the course-book callbacks enqueued inside it call courseDone.
    completedCourses = 0;
    if (totalCourses != 0) {
      for (int i = 0; i < courses.size(); i++) {
        try {
          CourseCacheDatabase.getInstance(this).saveCourse(courses.get(i));
          String communityId = courses.get(i).getFk_communityid();
          // useV4 picks the V4 endpoint, which uses loadCourseBookQuiet and also counts a course
          // whose response handling throws.
          if(AppConfig.useV4)
            fetchStudentCourseBookV4(communityId,totalCourses);
          else
            fetchStudentCourseBook(communityId, totalCourses);
        } catch (Exception e) {
          SMUDEUtils.printStack(e);
        }
      }
      if (handler != null) {
        handler.sendEmptyMessage(REQUEST_TYPE_COURSE);
      }
    } else if (handler != null) {
      this.totalCourses = 0;
      completedCourses = 0;
      handler.sendEmptyMessage(REQUEST_TYPE_COURSEBOOK);
    }
  }


  /**
   * Created on the main thread, so messages posted from Retrofit callbacks and worker threads are
   * handled there and can touch views. Each stage cancels the previous animation and starts the
   * next one from the previous mark.
   */
  public Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      int progress;
      switch (msg.what) {
        case REQUEST_TYPE_USERPROFILE:
          Logger.d("SMUDE", "REQUEST_TYPE_USERPROFILE");
          progress = 10;
          // Animates 0 to 10. animateProgress publishes 1 through 11.
          animateProgress(0, progress);
          break;
        case REQUEST_TYPE_PROGRAMPROFILE:
          Logger.d("SMUDE", "REQUEST_TYPE_PROGRAMPROFILE");
          if (progressTask != null) {
            progressTask.cancel(true);
          }
          progress = 20;
          animateProgress(10, progress);
          break;
        case REQUEST_TYPE_COURSE:
          Logger.d("SMUDE", "REQUEST_TYPE_COURSEPROFILE");
          if (progressTask != null) {
            progressTask.cancel(true);
          }
          progress = 30;
          animateProgress(20, progress);
          break;
        case REQUEST_TYPE_COURSEBOOK:
          Logger.d("SMUDE", "REQUEST_TYPE_COURSEBOOK :" + completedCourses + "/" + totalCourses);
          // This also covers the 0/0 case from an empty course list, and it sets the ring straight
          // to 100 without animating.
          if (totalCourses == completedCourses) {
            if (progressTask != null) {
              progressTask.cancel(true);
            }
            proceedButton.setVisibility(View.VISIBLE);
            courseProgress.setProgress(100);
          } else {
            int start = 30;
            int totalIncrement = 70;
            // Integer arithmetic floors the share. For example, 3 of 5 courses gives 3*70/5 = 42,
            // so the target is 72.
            int remainingIncrement = completedCourses * totalIncrement / totalCourses;
            progress = start + remainingIncrement;
            Logger.d("SMUDE", "REQUEST_TYPE_COURSEBOOK :Progress:" + progress);
            // Keeps the target inside the ring's 0 to 100 range, which onProgressUpdate also
            // enforces.
            if (progress <= 100) {
              if (progressTask != null) {
                progressTask.cancel(true);
              }
              // Starts from wherever the ring is now, so out-of-order completions animate forward
              // from the current position.
              animateProgress(courseProgress.getProgress(), progress);
            }
          }
          break;
        case REQUEST_TYPE_ERROR:
          if (progressTask != null) {
            progressTask.cancel(true);
          }
          // The failure state hides the ring, shows a fixed message and marks the error so that
          // proceed leads to sign-in.
          errorView.setVisibility(View.VISIBLE);
          errorView.setText("Something went wrong, please contact coordinator");
          courseProgress.setVisibility(View.GONE);
          errorOccurred = true;
          proceedButton.setVisibility(View.VISIBLE);
          // Clears the stored user preferences, so the sign-in screen starts from a blank state.
          SharedPreferencesUtil.clearUserPreferences(SMUDEApp.getInstance());
          break;
      }
    }
  };

  /**
   * Walks every cached course row and decodes each stored image path with BodyConverter keyed by
   * CryptoKeys.AES_KEY. It checks for the last path segment under the app's external files
   * directory plus "/Images/" and downloads only files that are not there yet. The cursor is
   * closed in finally, and any failure is swallowed so the profile chain goes on.
   */
  public final void downloadCourseImages() {
    Cursor courseCursor = CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext())
        .getAllRows();
    try {
      BodyConverter converter = new BodyConverter(CryptoKeys.AES_KEY);
      try {
        if (CursorUtils.isCursorUsable(courseCursor)) {
          courseCursor.moveToFirst();
          while (!courseCursor.isAfterLast()) {
            String courseImage = CursorUtils.getString(courseCursor, CourseColumns.IMAGE_PATH);
            courseImage = converter.convert(courseImage);
            String[] fileNameArray = courseImage.split("/");
            // For example, a decoded path ending in "img/course one.png" gives the local file name
            // "course one.png". The download URL then uses "course%20one.png", because spaces are
            // replaced below.
            String imagePath = getExternalFilesDir(Environment.getDownloadCacheDirectory()+"") + "/Images/" + fileNameArray[fileNameArray.length - 1];
            File exist = new File(imagePath);
            if (!exist.exists()) {
              Logger.d("SMUDE", "Image File doesn't exists");
              SMUDEUtils.DownloadAndSaveImage(courseImage.replace(" ", "%20"));
            }
            courseCursor.moveToNext();
          }
        }
      } catch (Exception e) {
        // image download failures are ignored
      } finally {
        CursorUtils.closeCursor(courseCursor);
      }
    } catch (Exception e) {
      // image download failures are ignored
    }
  }

  /** Counts one course book as reported; the course-book threads finish at the same time. */
  public synchronized void courseDone() {
    // synchronized so that increments from worker threads and main-thread callbacks are not lost
    // when they overlap.
    completedCourses++;
  }

  /**
   * Fetches one course's book. On a response it points the shared CourseBookSync at this activity
   * and handler and parses on a new thread to keep the main thread free. Each outcome inside that
   * thread counts the course and posts COURSEBOOK, and failures also store content-downloaded as
   * false.
   */
  public final void fetchStudentCourseBook(String caId, int totalCourseCount) {
    String loginName = SMUDEUtils.getLoginName(this);
    Call<JsonElement> fetchStudentCourseCall =
        SMUDEApi.getInstance().getStudentCourseBook(caId,loginName);
    if (fetchStudentCourseCall != null) {
      fetchStudentCourseCall.enqueue(new Callback<JsonElement>() {
        @Override
        public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
          try {
            // getInstance returns one shared sync object. Every concurrent course book sets the
            // same activity and handler on it before starting its thread.
            final CourseBookSync sync = CourseBookSync.getInstance(LoadingCourseDetailsV2.this);
            sync.setActivity(LoadingCourseDetailsV2.this);
            sync.setHandler(handler);
            Thread t = new Thread(new Runnable() {
              @Override
              public void run() {
                try {
                  sync.loadCourseBook(response.body());
                  courseDone();
                  if (handler != null) {
                    handler.sendEmptyMessage(REQUEST_TYPE_COURSEBOOK);
                  }
                } catch (OutOfMemoryError e) {
                  courseDone();
                  if (handler != null) {
                    handler.sendEmptyMessage(REQUEST_TYPE_COURSEBOOK);
                  }
                  SharedPreferencesUtil.savePreferencesBoolean(LoadingCourseDetailsV2.this,AppConstants.PREF_IS_CONTENT_DOWNLOADED, false);
                } catch (Exception e) {
                  courseDone();
                  if (handler != null) {
                    handler.sendEmptyMessage(REQUEST_TYPE_COURSEBOOK);
                  }
                  SharedPreferencesUtil.savePreferencesBoolean(LoadingCourseDetailsV2.this,AppConstants.PREF_IS_CONTENT_DOWNLOADED, false);
                }
              }
            });
            t.start();
          } catch (Exception e) {
            // failures while preparing the course book sync are ignored
          }
        }

        @Override
        public void onFailure(Call<JsonElement> call, Throwable t) {
          // Marks the error without posting ERROR, so the ring keeps counting and proceed still
          // appears at completion but leads to sign-in.
          errorOccurred = true;
          courseDone();
          if (handler != null) {
            handler.sendEmptyMessage(REQUEST_TYPE_COURSEBOOK);
          }
          SharedPreferencesUtil.savePreferencesBoolean(LoadingCourseDetailsV2.this,AppConstants.PREF_IS_CONTENT_DOWNLOADED, false);
        }
      });
    }
  }
  /**
   * V4 variant of the course-book fetch. It calls the V4 endpoint and loadCourseBookQuiet, and its
   * outer catch also counts the course, so a response that fails before the thread starts still
   * moves the count toward the total.
   */
  public final void fetchStudentCourseBookV4(String caId, int totalCourseCount) {
    String loginName = SMUDEUtils.getLoginName(this);
    Call<JsonElement> fetchStudentCourseCall =
        SMUDEApi.getInstance().getStudentCourseBookV4(caId,loginName);
    if (fetchStudentCourseCall != null) {
      Log.d("Call",fetchStudentCourseCall.toString());
      fetchStudentCourseCall.enqueue(new Callback<JsonElement>() {
        @Override
        public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
          try {
            // A null body throws here at toString, so the outer catch counts the course and stores
            // content-downloaded as false.
            Log.e("Response",response.body().toString());
            final CourseBookSync sync = CourseBookSync.getInstance(LoadingCourseDetailsV2.this);
            sync.setActivity(LoadingCourseDetailsV2.this);
            sync.setHandler(handler);
            Thread t = new Thread(new Runnable() {
              @Override
              public void run() {
                try {
                  sync.loadCourseBookQuiet(response.body());
                  courseDone();
                  if (handler != null) {
                    handler.sendEmptyMessage(REQUEST_TYPE_COURSEBOOK);
                  }
                } catch (OutOfMemoryError e) {
                  courseDone();
                  if (handler != null) {
                    handler.sendEmptyMessage(REQUEST_TYPE_COURSEBOOK);
                  }
                  SharedPreferencesUtil.savePreferencesBoolean(LoadingCourseDetailsV2.this,AppConstants.PREF_IS_CONTENT_DOWNLOADED, false);
                } catch (Exception e) {
                  courseDone();
                  if (handler != null) {
                    handler.sendEmptyMessage(REQUEST_TYPE_COURSEBOOK);
                  }
                  SharedPreferencesUtil.savePreferencesBoolean(LoadingCourseDetailsV2.this,AppConstants.PREF_IS_CONTENT_DOWNLOADED, false);
                }
              }
            });
            t.start();
          } catch (Exception e) {
            // failures while preparing the course book sync still count the course as reported
            courseDone();
            if (handler != null) {
              handler.sendEmptyMessage(REQUEST_TYPE_COURSEBOOK);
            }
            SharedPreferencesUtil.savePreferencesBoolean(LoadingCourseDetailsV2.this,AppConstants.PREF_IS_CONTENT_DOWNLOADED, false);
          }
        }

        @Override
        public void onFailure(Call<JsonElement> call, Throwable t) {
          errorOccurred = true;
          courseDone();
          if (handler != null) {
            handler.sendEmptyMessage(REQUEST_TYPE_COURSEBOOK);
          }
          SharedPreferencesUtil.savePreferencesBoolean(LoadingCourseDetailsV2.this,AppConstants.PREF_IS_CONTENT_DOWNLOADED, false);
        }
      });
    }
  }
  /**
   * V4 program format: an array whose first object holds the fields directly, with progress as a
   * plain value rather than a nested object. A missing key leaves the earlier value in place, an
   * empty array saves nothing, and a parse failure posts ERROR.
   */
  public final void saveProgramFromJson(String JSON)
  {
    try {
      JSONArray jsonArray = new JSONArray(JSON);
      if (jsonArray.length() > 0) {
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        if(jsonObject.has("programid"))
        {
          programId = jsonObject.getString("programid");
          SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_CURRENT_PROGRAM_ID, programId);
          SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_SELECTED_PROGRAM_ID, programId);
        }
        if(jsonObject.has("programName"))
        {
          programName = jsonObject.getString("programName");
          SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_SELECTED_PROGRAM_NAME, programName);
        }
        if(jsonObject.has("programEnrolledDate"))
        {
          String enrollDate = jsonObject.getString("programEnrolledDate");
          SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_PROG_START_DATE, enrollDate);

        }
        if(jsonObject.has("progress"))
        {
          // getString returns the text form of a numeric JSON value, so 47.6 becomes "47.6" and is
          // rounded to 48.
          progress = Math.round(Double.parseDouble(jsonObject.getString("progress")));
          SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_SELECTED_PROGRESS_VALUE, progress + "");
        }
        if(jsonObject.has("performance"))
        {
          performance = (float) Double.parseDouble(jsonObject.getString("performance"));
          SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_SELECTED_PERFORMANCE_VALUE, performance + "");
        }
      }
    } catch (Exception e) {
      if (handler != null) {
        handler.sendEmptyMessage(REQUEST_TYPE_ERROR);
      }
    }
  }

  /**
   * The service is started only when checkPlayServices reports Google Play services available.
   */
  public final void startSyncService() {
    if(checkPlayServices()) {
      Intent serviceIntent = new Intent(this, PlayServicesService.class);
      startService(serviceIntent);
    }
  }

  /**
   * A user-resolvable problem shows the platform dialog with request code 100. Any other problem
   * finishes the activity. Both cases return false, and initViews still goes on to the fetches
   * after this returns.
   */
  public final boolean checkPlayServices() {
    final GoogleApiAvailability checker = GoogleApiAvailability.getInstance();
    int result = checker.isGooglePlayServicesAvailable(this);
    // 0 means the services are available
    if (result != 0) {
      if (checker.isUserResolvableError(result)) {
        Dialog dialog = checker.getErrorDialog(this, result, 100);
        dialog.show();
      } else {
        finish();
      }
      return false;
    }
    return true;
  }


  /**
   * Runs separately from the profile chain. It copies a flat JSON object of string values into a
   * map, serialises it again with Gson and stores it under QUIZ_ERROR_MESSAGES. A non-string value
   * fails the cast, the whole save is skipped and only a stack trace is printed.
   */
  public final void fetchQuizErrorMessages() {
    final String loginName = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
    final Call<JsonElement> annotationResponseCall = SMUDEApi.getInstance().QuizErrorMessage(loginName);
    if (annotationResponseCall != null) {
      annotationResponseCall.enqueue(new Callback<JsonElement>() {
        @Override
        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
          if (response != null) {
            try {
              HashMap<String, String> hashMap = new HashMap<String, String>();
              Log.d("Quiz error message",response.body().toString());

              JSONObject jsonObject = new JSONObject(response.body().toString());
              Iterator<String> iter = jsonObject.keys();
              while (iter.hasNext()) {
                String key = iter.next();
                hashMap.put( key, (String) jsonObject.get(key));
              }
              Gson jsonParser = new Gson();
              String paperdataString = jsonParser.toJson(hashMap);
              Log.d("hashMap vales are>>>", paperdataString);
              SharedPreferencesUtil.savePreferences(LoadingCourseDetailsV2.this,
                  AppConstants.QUIZ_ERROR_MESSAGES, paperdataString);

            } catch (Exception e) {
              SMUDEUtils.printStack(e);
            }
          }
        }
        @Override
        public void onFailure(Call<JsonElement> call, Throwable t) {
          SMUDEUtils.printStack(t);
        }
      });
    }
  }
  /**
   * The receiver does nothing. It is registered in onResume and unregistered in onPause, and the
   * two calls must stay paired, because unregistering a receiver that is not registered throws
   * IllegalArgumentException.
   */
  public BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
  };
  @Override
  public void onPause() {
    super.onPause();
    unregisterReceiver(receiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    /* registering receiver for the below mentioned broadcast */
    registerReceiver(receiver, new IntentFilter("com.manipalglobal.smu.service.receiver"));
  }

  /**
   * Posts a group-summary notification that auto-cancels. Tapping it opens HomeScreenActivity with
   * the title and message as extras. FLAG_CANCEL_CURRENT with request code 0 replaces any earlier
   * pending intent with the same request code.
   */
  public void showNotification(String title, String message,int notificationID) {
    Notification.Builder builder = new Notification.Builder(this);
    final String strGroupKey = "group_notification";
    Intent intent = new Intent(this, HomeScreenActivity.class);
    intent.putExtra("notify_title", title);
    intent.putExtra("notify_message", message);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent pendingIntent = PendingIntent.getActivity(SMUDEApp.getInstance(), 0,
        intent, PendingIntent.FLAG_CANCEL_CURRENT);

    builder.setSmallIcon(R.drawable.notify_icon);
    builder.setContentTitle(title);
    builder.setColor(getResources().getColor(R.color.theme_color));
    builder.setContentText(message);
    builder.setGroup(strGroupKey);
    builder.setGroupSummary(true);
    builder.setAutoCancel(true);
    builder.setContentIntent(pendingIntent);
    // The later setPriority call wins, so the notification goes out with PRIORITY_HIGH.
    builder.setPriority(-1);
    builder.setPriority(Notification.PRIORITY_HIGH);
    NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    mNotificationManager.notify(notificationID, builder.build());
  }
  /**
   * API 26+ variant. It creates the high-importance channel "channel-01" before posting, because a
   * notification must name a channel on these versions, then builds the same notification with
   * setChannelId.
   */
  @TargetApi(Build.VERSION_CODES.O)
  public void showNotificationWithChannel(String title, String message,int notificationID) {
    NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    String id = "channel-01";
    CharSequence channel_name = "Channel Name";
    NotificationChannel mChannel = new NotificationChannel(id, channel_name, NotificationManager.IMPORTANCE_HIGH);
    mNotificationManager.createNotificationChannel(mChannel);
    Notification.Builder builder = new Notification.Builder(this);
    final String strGroupKey = "group_notification";
    Intent intent = new Intent(this, HomeScreenActivity.class);
    intent.putExtra("notify_title", title);
    intent.putExtra("notify_message", message);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent pendingIntent = PendingIntent.getActivity(SMUDEApp.getInstance(), 0,
        intent, PendingIntent.FLAG_CANCEL_CURRENT);

    builder.setSmallIcon(R.drawable.notify_icon);
    builder.setChannelId(id);
    builder.setContentTitle(title);
    builder.setColor(getResources().getColor(R.color.theme_color));
    builder.setContentText(message);
    builder.setGroup(strGroupKey);
    builder.setGroupSummary(true);
    builder.setAutoCancel(true);
    builder.setContentIntent(pendingIntent);
    builder.setPriority(-1);
    builder.setPriority(Notification.PRIORITY_HIGH);

    mNotificationManager.notify(notificationID, builder.build());
  }
}
