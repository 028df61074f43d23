/*
 * Opens the learning element named by a push notification or an incoming link, or shows an
 * app-status screen when the launch carries a status payload. onCreate picks the source and fills
 * pushResponse, and loadElement then takes the element from CourseCacheDatabase or asks the server
 * for it. When the course context is not cached, it syncs the whole course book and waits for
 * elementHandler. buildAttachments turns the element into one Attachments value, and
 * openAttachment dispatches on its extension to a viewer. PDF, HTML, SCORM and ePub files are
 * first downloaded through DownloadManager, with a polling thread that reports back through a
 * Handler, and errorLayout is the shared fallback when a step fails.
 */
package com.evdavia.main.activities;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.PushNotificationResponse;
import com.evdavia.main.models.SearchSuggesstionModel;
import com.evdavia.main.models.SearchSuggesstionModel.Hits.Source.Attachments;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.JSONUtils;
import com.evdavia.main.utilities.ContentPlayUtil;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.ProgressCalculationUtil;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.PlayServicesService;
import unnamed.ZipException;
import unnamed.BaseActivity2;
import com.google.gson.JsonElement;
import unnamed.CourseBookSync;
import unnamed.CourseColumns;
import unnamed.SummaryCardLoader;
import unnamed.AppConstants2;
import unnamed.ZipEntryItem;
import unnamed.AppConfig;
import unnamed.CourseCacheDatabase;
import unnamed.ZipExtractor;
import com.google.gson.Gson;

public class PushRedirectionActivity extends BaseActivity2 {

    /**
     * Set from the "Push" extra or from the link's path segments. When it stays null, onCreate
     * returns before cancelling a notification or loading anything.
     */
    public PushNotificationResponse pushResponse;
    /**
     * The element being opened, read from the cache or parsed from the server reply. Most open
     * methods read its ids directly, so it must be set before openAttachment runs.
     */
    public CourseBookResponse.Modules.Elements currentElement;
    /**
     * Set each time buildAttachments runs for an open. elementHandler checks it for null so that a
     * repeated sync message does not open the element a second time.
     */
    public Attachments currentAttachment;
    /**
     * Created in onCreate and replaced by a new dialog in fetchSummaryCards. PdfDownloadHandler
     * and PdfOpenRunnable dismiss it through getProgressDialog.
     */
    public ProgressDialog progressDialog;

    /**
     * Shared failure view made visible by most error paths. The target of its continue button
     * depends on login state and on the branch that last set the listener.
     */
    public LinearLayout errorLayout;
    public RelativeLayout forceUpdateLayout;
    public TextView newUpdateText;
    public Button skipButton;
    public Button updateButton, continueButton;

    /**
     * Starts true, stays true for status launches, and is set to false for push and link launches.
     * onBackPressed uses it to choose between going to the launcher home and exiting the app.
     */
    public Boolean returnToHome = true;
    /**
     * Used as the notification id for link launches, which are built without a real notification.
     */
    public static int defaultId = 99999;
    /**
     * In-memory copy of download id to attachment file id, written to preferences as JSON by
     * saveDownloadId. onDestroy clears only this copy, not the saved preference.
     */
    public Map<String, String> downloadIdMap = new HashMap<>();
    public TextView messageText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The foreground flag is kept in step by onPause, onResume and onDestroy.
        ApiConstants.IS_PUSHREDIRECTION_ACTIVITY_INFOREGROUND = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_redirection);
        // Created before any launch path runs, so every later step can show or dismiss it without
        // a null check.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        AppConstants2.pendingUpload = false;
        AppConstants2.retryFlag = false;
        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        forceUpdateLayout = (RelativeLayout) findViewById(R.id.Forceupdate);
        newUpdateText = (TextView) findViewById(R.id.set_newtxt);
        skipButton = (Button) findViewById(R.id.btn_skip);
        updateButton = (Button) findViewById(R.id.btn_update);
        // Both panels start hidden, and each launch path makes visible the one it needs.
        errorLayout.setVisibility(View.GONE);
        forceUpdateLayout.setVisibility(View.GONE);

        continueButton = (Button) findViewById(R.id.btn_continue);
        messageText = (TextView) findViewById(R.id.set_txt);

        newUpdateText.setTextColor(getResources().getColor(R.color.black));
        messageText.setTextColor(getResources().getColor(R.color.black));

        // The tokens are loaded into ApiConstants before any request below; the link and push
        // branches read them again before their own requests.
        ApiConstants.ACCESSTOKENVAL = SharedPreferencesUtil.readPreferences(PushRedirectionActivity.this, AppConstants.ACCESS_TOKEN, "");
        ApiConstants.REFRESHTOKENVAL = SharedPreferencesUtil.readPreferences(PushRedirectionActivity.this, AppConstants.REFRESH_TOKEN, "");
        // The default continue target depends on login state: home screen when logged in, sign-in
        // otherwise. handleAppStatus and loadElement's failure callback can replace this listener
        // later.
        if (SMUDEUtils.checkLoginStatus(getApplicationContext())) {
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PushRedirectionActivity.this, HomeScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    PushRedirectionActivity.this.finish();
                }
            });
        } else {
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PushRedirectionActivity.this, SigninActivityV2.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    PushRedirectionActivity.this.finish();
                }
            });
        }
        // A status payload takes priority. If it parses, handleAppStatus decides the screen and
        // onCreate returns. If parsing fails, the error is printed and the link and push checks
        // below still run.
        if (getIntent().getStringExtra("update_response") != null) {
            returnToHome = true;
            errorLayout.setVisibility(View.VISIBLE);
            try {
                JSONObject statusObject = new JSONObject(getIntent().getStringExtra("update_response"));
                handleAppStatus(statusObject);
                return;
            } catch (JSONException e) {
                SMUDEUtils.printStack(e);
            }
        }
        // A link launch needs no push or status extra, neither the hidden nor the archived flag,
        // and intent data present.
        if (getIntent().getStringExtra("Push") == null && getIntent().getStringExtra("update_response") == null
                && !AppConstants2.hiddenFlag && !AppConstants2.archivedFlag && getIntent().getData() != null) {
            // Opened from a dynamic link
            returnToHome = false;
            try {
                ApiConstants.ACCESSTOKENVAL = SharedPreferencesUtil.readPreferences(PushRedirectionActivity.this, AppConstants.ACCESS_TOKEN, "");
                ApiConstants.REFRESHTOKENVAL = SharedPreferencesUtil.readPreferences(PushRedirectionActivity.this, AppConstants.REFRESH_TOKEN, "");
                Uri data = getIntent().getData();
                Log.d("dynamiclink>>>>>", String.valueOf(data));
                String[] splitInputs = String.valueOf(data).split("/");
                Log.d("array elements", Arrays.toString(splitInputs));
                // Pieces 5, 12, 10 and 9 are passed by position. The remaining string fields are
                // empty, both flags false, and the notification id is defaultId.
                pushResponse = new PushNotificationResponse("", "", splitInputs[5], splitInputs[12], splitInputs[10], splitInputs[9], "", "", "", "", "", "", "", false, false, defaultId);
                // Link launches skip the element-type and file-flag checks below and go straight
                // to loadElement.
                loadElement();
            } catch (Exception e) {
                errorLayout.setVisibility(View.VISIBLE);
            }
            // A link launch never falls through to the push handling, even after an error.
            return;
        }
        try {
            // getExtras() returns null when the intent has no extras. That exception, like any
            // other here, shows errorLayout and leaves pushResponse null, so the null check below
            // ends onCreate.
            if (getIntent().getExtras().get("Push") != null) {
                // Both panels are hidden while the pushed element loads.
                errorLayout.setVisibility(View.INVISIBLE);
                forceUpdateLayout.setVisibility(View.INVISIBLE);
                ApiConstants.ACCESSTOKENVAL = SharedPreferencesUtil.readPreferences(PushRedirectionActivity.this, AppConstants.ACCESS_TOKEN, "");
                ApiConstants.REFRESHTOKENVAL = SharedPreferencesUtil.readPreferences(PushRedirectionActivity.this, AppConstants.REFRESH_TOKEN, "");

                returnToHome = false;
                // A push launch resets the hidden and archived flags that the link check above
                // tests.
                AppConstants2.archivedFlag = false;
                AppConstants2.hiddenFlag = false;
                // The extra is cast directly. A value of another type throws ClassCastException,
                // which is caught and shows errorLayout.
                pushResponse = (PushNotificationResponse) getIntent().getExtras().get("Push");
            }
        } catch (Exception e) {
            errorLayout.setVisibility(View.VISIBLE);
        }
        // Nothing to open: no push extra, or a status payload that could not be read.
        if (pushResponse == null) {
            return;
        }
        try {
            // Cancelling the notification is best effort: any exception is only printed and
            // loading goes on.
            cancelNotification(this, pushResponse.getNotificationID());
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        // The type names are matched ignoring case. These six load at once without looking at the
        // file flags; any other type except epub and SCORM Package loads only when both
        // isFileExists and isEncFileExists are true.
        if (pushResponse.getElementType().equalsIgnoreCase("Video") || pushResponse.getElementType().equalsIgnoreCase("Quiz") ||
                pushResponse.getElementType().equalsIgnoreCase("WebLink") || pushResponse.getElementType().equalsIgnoreCase("Web Survey")
                || pushResponse.getElementType().equalsIgnoreCase("summary stack") || pushResponse.getElementType().equalsIgnoreCase("Summary Image")) {
            errorLayout.setVisibility(View.GONE);
            loadElement();
        } else {
            // A push for an ePub or SCORM package is not opened here; only errorLayout is shown.
            if (pushResponse.getElementType().equalsIgnoreCase("epub") || pushResponse.getElementType().equalsIgnoreCase("SCORM Package")) {
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                if (pushResponse.isFileExists() && pushResponse.isEncFileExists()) {
                    errorLayout.setVisibility(View.GONE);
                    loadElement();
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ApiConstants.IS_PUSHREDIRECTION_ACTIVITY_INFOREGROUND = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ApiConstants.IS_PUSHREDIRECTION_ACTIVITY_INFOREGROUND = true;
    }

    @Override
    public void onDestroy() {
        // A dialog still showing after destroy would leak its window, so it is dismissed here, and
        // any error from that is only printed.
        super.onDestroy();
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        // Only the in-memory map is cleared. The preference map stays, so polling threads that
        // outlive the activity still find their ids.
        downloadIdMap.clear();
        ApiConstants.IS_PUSHREDIRECTION_ACTIVITY_INFOREGROUND = false;
    }

    /**
     * Static accessors let PdfDownloadHandler, PdfOpenRunnable and EpubOpenRunnable read the
     * dialog and element of the activity they were given.
     */
    public static ProgressDialog getProgressDialog(PushRedirectionActivity activity) {
        return activity.progressDialog;
    }

    public static CourseBookResponse.Modules.Elements getCurrentElement(PushRedirectionActivity activity) {
        return activity.currentElement;
    }

    /**
     * Reads the status JSON and ends in one of five outcomes: downtime notice, openNextScreen,
     * forced update, optional update, or blocked account. A missing key throws JSONException,
     * which is printed; the views stay as they were when it was thrown.
     */
    public final void handleAppStatus(JSONObject statusObject) {
        try {
            // androidDownTime is compared as the string "1" ignoring case; getString also turns a
            // numeric 1 into "1". Any other value moves on to the status check.
            if (statusObject.getString("androidDownTime").equalsIgnoreCase("1")) {
                String donwtimeMessage = statusObject.getString("downtimeMessage");
                errorLayout.setVisibility(View.VISIBLE);
                forceUpdateLayout.setGravity(4);
                continueButton.setVisibility(View.VISIBLE);
                continueButton.setText("CLOSE");
                // CLOSE sends the user to the launcher home screen with a new-task intent and does
                // not finish this activity.
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                    }
                });
                if (donwtimeMessage == null) {
                    messageText.setText("Mobile app server will be down in this time.");
                } else {
                    messageText.setText(donwtimeMessage);
                }
            } else {
                // Only an Integer equal to 1 matches. A status sent as the string "1" fails equals
                // and is treated as a blocked account.
                if (new Integer(1).equals(statusObject.get("status"))) {
                    // The fixed "1.0.0" is compared with androidVersion through
                    // checkVersionUpdate. A false result goes straight on to openNextScreen.
                    if (!SMUDEUtils.checkVersionUpdate("1.0.0", statusObject.getString("androidVersion"))) {
                        openNextScreen();
                    } else {
                        String forceUpdate = statusObject.getString("androidforceupdate");
                        // androidforceupdate equal to "1" shows a message whose only button opens
                        // the store page. Any other value shows the optional-update panel, where
                        // the user can skip.
                        if (forceUpdate.equalsIgnoreCase("1")) {
                            // updateMessage must be present; if it is missing, JSONException ends
                            // the method, and the error layout made visible by onCreate stays.
                            String updateMessage = statusObject.getString("updateMessage");
                            errorLayout.setVisibility(View.VISIBLE);
                            continueButton.setVisibility(View.VISIBLE);
                            messageText.setText(updateMessage);
                            continueButton.setText("UPDATE");
                            continueButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the app's store listing with ACTION_VIEW. This screen
                                    // stays open behind it, so the user returns to the same
                                    // message.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evdavia.imamanipal")));
                                }
                            });
                        } else {
                            // Optional update: the error layout is hidden and the update panel
                            // with its skip and update buttons is shown.
                            errorLayout.setVisibility(View.INVISIBLE);
                            forceUpdateLayout.setVisibility(View.VISIBLE);
                            String updateMessage = statusObject.getString("updateMessage");
                            if (forceUpdate != null) {
                                newUpdateText.setText(updateMessage);
                            } else {
                                newUpdateText.setText("New Update is Available!! ");
                            }
                            // Skip goes to the home screen with CLEAR_TOP, so the activities above
                            // it are removed, and then finishes this screen.
                            skipButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(PushRedirectionActivity.this, HomeScreenActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    PushRedirectionActivity.this.finish();
                                }
                            });
                            updateButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evdavia.imamanipal")));
                                }
                            });
                        }
                    }
                } else {
                    // Any status other than Integer 1 shows the blocked-account message, and
                    // continue logs out through SMUDEUtils.
                    errorLayout.setVisibility(View.VISIBLE);
                    continueButton.setVisibility(View.VISIBLE);
                    forceUpdateLayout.setVisibility(View.INVISIBLE);
                    messageText.setText("The Employee Number is deactivated or blocked");
                    continueButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SMUDEUtils.logout(PushRedirectionActivity.this);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Chooses the next screen from the content-downloaded preference: home when content is
     * downloaded, course loading otherwise. It then runs logCachedUserData before finishing, and
     * that step can still send the user to sign-in.
     */
    public final void openNextScreen() {
        Intent intent;
        if (SharedPreferencesUtil.readPreferencesBoolean(PushRedirectionActivity.this, AppConstants.PREF_IS_CONTENT_DOWNLOADED, false)) {
            SharedPreferencesUtil.readPreferences(PushRedirectionActivity.this, AppConstants.PREF_CURRENT_PROGRAM_ID, "");
            intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
            // Play services start only on the home-screen path.
            startPlayServicesService();
        } else {
            intent = new Intent(PushRedirectionActivity.this, LoadingCourseDetails.class);
        }
        startActivity(intent);
        logCachedUserData();
        // finish runs after logCachedUserData, which may already have started sign-in and finished
        // this screen itself.
        finish();
    }

    /**
     * Starts PlayServicesService only when checkPlayServices passes. Any exception is logged and
     * swallowed, so openNextScreen carries on.
     */
    public final void startPlayServicesService() {
        try {
            if (SMUDEUtils.checkPlayServices()) {
                startService(new Intent(this, PlayServicesService.class));
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Play Services Exception:" + e);
        }
    }

    /**
     * Looks up the element in the cache first. A hit opens at once; a miss requests the element
     * from the server and continues in the callbacks below. Appending "" turns whatever getLeID
     * returns into the string key the cache expects.
     */
    public final void loadElement() {
        currentElement = CourseCacheDatabase.getInstance(PushRedirectionActivity.this).getElementByKey(pushResponse.getLeID() + "");
        if (currentElement != null) {
            // buildAttachments reads the element's attachments from the cache, so a cached element
            // opens without any network call.
            currentAttachment = buildAttachments(currentElement);
            // On this cached path, epub and SCORM Package only show errorLayout. A file extension
            // arrives lower-cased from buildAttachments, and with no file the element type is
            // compared, both ignoring case.
            if (currentAttachment.getExtension().equalsIgnoreCase("epub") || currentAttachment.getExtension().equalsIgnoreCase("SCORM Package")) {
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                openAttachment(currentAttachment);
            }
        } else {
            // The login name is sent as the student id.
            String StudentID = SMUDEUtils.getLoginName(PushRedirectionActivity.this);
            Call<JsonElement> call = SMUDEApi.getInstance().getElementForCourse(StudentID, pushResponse.getLeID());
            // A null call from SMUDEApi leaves the screen unchanged: no request and no error view.
            if (call != null) {
                call.enqueue(new retrofit2.Callback<JsonElement>() {
                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        SMUDEUtils.printStack(t);
                        errorLayout.setVisibility(View.VISIBLE);
                        if (SMUDEUtils.checkLoginStatus(getApplicationContext())) {
                            continueButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(PushRedirectionActivity.this, SectionPageActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    PushRedirectionActivity.this.finish();
                                }
                            });
                        } else {
                            continueButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(PushRedirectionActivity.this, SigninActivityV2.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    PushRedirectionActivity.this.finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // Retrofit gives a null body for an unsuccessful reply; that case, like a
                        // null response, only shows errorLayout.
                        if (response != null && response.body() != null) {
                            try {
                                JSONObject object = new JSONObject(response.body().toString());
                                // An "error" key means the server refused: its message is shown
                                // and processing stops. If the error value is not itself a JSON
                                // object, the JSONException is printed and the reply is handled as
                                // an element below.
                                if (object.has("error")) {
                                    JSONObject obj = new JSONObject(object.getString("error"));
                                    errorLayout.setVisibility(View.VISIBLE);
                                    String errorMessage = obj.getString("message");
                                    messageText.setText(errorMessage);
                                    return;
                                }
                            } catch (JSONException e) {
                                SMUDEUtils.printStack(e);
                            }

                            try {
                                String jsonStr = response.body().toString();
                                // Every occurrence of "attachments" in the raw text is renamed,
                                // including any inside string values, so that Gson fills
                                // attachmentList. saveElementData below receives the unmodified
                                // body.
                                jsonStr = jsonStr.replace("attachments", "attachmentList");
                                // The element type is required: a reply without one makes
                                // equalsIgnoreCase throw inside the try, which shows errorLayout
                                // and the toast.
                                CourseBookResponse.Modules.Elements tempElement = new Gson().fromJson(jsonStr, CourseBookResponse.Modules.Elements.class);
                                // Unlike the cached path, epub and SCORM Package only show
                                // errorLayout here, and processing continues below.
                                if (tempElement.getElementtype().equalsIgnoreCase("epub") ||
                                        tempElement.getElementtype().equalsIgnoreCase("SCORM Package")) {

                                    errorLayout.setVisibility(View.VISIBLE);
                                }
                                currentElement = tempElement;
                                // The course, module and entity ids come from the push, not from
                                // the reply.
                                currentElement.setCommunityid(pushResponse.getCommunityId());
                                currentElement.setModuleid(pushResponse.getLmID());
                                currentElement.setEntityid(pushResponse.getEntityID());
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                // CourseTopicId is required: getString throws when it is missing,
                                // and the catch below shows the toast.
                                String courseTopicID = jsonObject.getString("CourseTopicId");
                                currentElement.setcourseTopicID(courseTopicID);
                                // getTopicJson never returns null, so only a module missing from
                                // the cache leads to the full course-book sync.
                                JSONObject moduleObject = getModuleJson();
                                JSONObject courseObject = getTopicJson();
                                if (moduleObject == null || courseObject == null) {
                                    // Without cached course context the element is not opened
                                    // here. fetchStudentCourseBook fills the cache, and
                                    // elementHandler opens the element afterwards.
                                    fetchStudentCourseBook();
                                } else {
                                    // The raw reply is saved, not the renamed text, so
                                    // saveElementData sees the server's own keys.
                                    saveElementData(pushResponse.getCommunityId(), moduleObject, courseObject, new JSONObject(response.body().toString()));
                                    // When the reply has attachments, the first becomes the
                                    // element's attachment and is stored with the element, its
                                    // module and its topic. buildAttachments then reads the
                                    // element's attachments back from the cache.
                                    if (currentElement.getAttachmentList() != null && currentElement.getAttachmentList().size() > 0) {
                                        currentElement.setAttachments(currentElement.getAttachmentList().get(0));
                                        CourseBookResponse.Modules module = CourseCacheDatabase.getInstance(PushRedirectionActivity.this).getModulesByKeys("", pushResponse.getLmID(), pushResponse.getCommunityId());
                                        CourseBookResponse.Modules.CourseTopics courseTopics = CourseCacheDatabase.getInstance(PushRedirectionActivity.this).findCourseTopic(currentElement.getcourseTopicID());
                                        CourseCacheDatabase.getInstance(PushRedirectionActivity.this).saveCourseElement(currentElement.getCommunityid(), module,
                                                currentElement, courseTopics, currentElement.getAttachments());
                                    }
                                    currentAttachment = buildAttachments(currentElement);
                                    openAttachment(currentAttachment);
                                }
                            } catch (Exception e) {
                                // Any failure after the error check, including missing fields,
                                // shows errorLayout and a toast.
                                SMUDEUtils.printStack(e);
                                errorLayout.setVisibility(View.VISIBLE);
                                Toast.makeText(PushRedirectionActivity.this, "Looks like Requested content is not available!!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the module part of the card row from the cached module. It returns null when the
     * module is not cached, which loadElement takes as the signal to sync the course book.
     */
    public final JSONObject getModuleJson() {
        JSONObject moduleJson = new JSONObject();
        CourseBookResponse.Modules moduleData = CourseCacheDatabase.getInstance(PushRedirectionActivity.this).getModulesByKeys("", pushResponse.getLmID(), pushResponse.getCommunityId());
        if (moduleData != null) {
            try {
                moduleJson.put("displayPriority", moduleData.getDisplayPriority());
                moduleJson.put("ID", moduleData.getID());
                moduleJson.put("name", moduleData.getName());
                moduleJson.put("module_duration", moduleData.getModuleDescription());
                moduleJson.put("total_elements", moduleData.getElementTypeCount());
            } catch (Exception e) {
                SMUDEUtils.printStack(e);
            }
            return moduleJson;
        } else {
            return null;
        }
    }

    /**
     * Returns an object that carries only the element's topic id; saveElementData stores it as the
     * module reference. Any put failure leaves the object empty.
     */
    public final JSONObject getTopicJson() {
        JSONObject topicJson = new JSONObject();
        try {
            topicJson.put("ID", currentElement.getcourseTopicID());
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        return topicJson;
    }

    /**
     * Cancels the notification with this id through NotificationManager. onCreate calls it only
     * for push launches.
     */
    public static void cancelNotification(Context context, int mId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        mNotificationManager.cancel(mId);
    }

    /**
     * Receives progress from the CourseBookSync started in processCourseBookFromThread. Message
     * 250 reloads the element from the refreshed cache, attaches its first cached attachment and
     * opens it; other messages are ignored.
     */
    public Handler elementHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // CourseBookSync reports 250 more than once per course book; the element opens once.
            if (msg.what == 250 && currentAttachment == null) {
                currentElement = CourseCacheDatabase.getInstance(PushRedirectionActivity.this).getElementByKey(pushResponse.getLeID() + "");
                // The ePub path (EpubOpenRunnable) reads the ids from the element's attachment.
                List<CourseBookResponse.Modules.Elements.Attachments> cached = CourseCacheDatabase.getInstance(PushRedirectionActivity.this).getAttachmentsByElement(currentElement.getID());
                // An empty list stores a null attachment instead of failing on get(0).
                currentElement.setAttachments(cached.isEmpty() ? null : cached.get(0));
                // Setting currentAttachment here is what makes later 250 messages skip the open.
                currentAttachment = buildAttachments(currentElement);
                openAttachment(currentAttachment);
            }
        }
    };

    /**
     * Downloads the whole course book for the push's course, from the V4 or the older endpoint as
     * AppConfig selects. The body is handed to processCourseBookFromThread on a new thread, so
     * parsing and cache writes run off the main thread.
     */
    public final void fetchStudentCourseBook() {
        final String StudentID = SMUDEUtils.getLoginName(PushRedirectionActivity.this);
        if (AppConfig.useStudentCourseBookV4) {
            Call<JsonElement> call = SMUDEApi.getInstance().getStudentCourseBookV4(pushResponse.getCommunityId(), StudentID);
            if (call != null) {
                call.enqueue(new retrofit2.Callback<JsonElement>() {
                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // A network failure shows errorLayout, and the element is not opened.
                        SMUDEUtils.printStack(t);
                        errorLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                        if (response != null) {
                            try {

                                // A null body makes toString throw; the catch below shows
                                // errorLayout.
                                String result = response.body().toString();
                                // An expired token shows up as "invalid_grant" in the body. A
                                // successful refresh repeats the whole fetch and returns; a failed
                                // one logs out, and the body is still processed below.
                                if (result.contains("invalid_grant")) {
                                    if (SMUDEUtils.updateToken()) {
                                        fetchStudentCourseBook();
                                        return;
                                    } else {
                                        SMUDEUtils.logout(PushRedirectionActivity.this);
                                    }

                                }
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        processCourseBookFromThread(response.body());
                                    }
                                });
                                thread.start();
                            } catch (Exception e) {
                                SMUDEUtils.printStack(e);
                                errorLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        } else {
            // The older endpoint has no token check, and its failures only show errorLayout.
            Call<JsonElement> call = SMUDEApi.getInstance().getStudentCourseBook(pushResponse.getCommunityId(), StudentID);
            if (call != null) {
                call.enqueue(new retrofit2.Callback<JsonElement>() {
                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        errorLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                        // The body is read inside the new thread. A null body reaches
                        // processCourseBookFromThread, whose catch shows the error view.
                        if (response != null) {
                            try {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        processCourseBookFromThread(response.body());
                                    }
                                });
                                thread.start();
                            } catch (Exception e) {
                                errorLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on a worker thread. A body whose courseInstanceID is not null is passed to
     * CourseBookSync, which reports through elementHandler. Anything else, including a parse
     * failure, shows errorLayout via the UI thread.
     */
    public final void processCourseBookFromThread(JsonElement response) {
        try {
            JSONObject sourceObj = new JSONObject(response.toString());
            // isNull is true both for a missing key and for a JSON null.
            if (!sourceObj.isNull("courseInstanceID")) {
                // A body with sectionPlanUpdatedon gets a full syncCourseBook; without it,
                // loadCourseBookQuiet is used.
                if (sourceObj.has("sectionPlanUpdatedon")) {
                    new CourseBookSync(PushRedirectionActivity.this, elementHandler).syncCourseBook(response);
                } else {
                    new CourseBookSync(PushRedirectionActivity.this, elementHandler).loadCourseBookQuiet(response);
                }
            } else {
                showErrorLayoutOnUiThread();
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            showErrorLayoutOnUiThread();
        }
    }

    /**
     * Views may only be changed on the UI thread, so worker threads post the change through
     * runOnUiThread.
     */
    private void showErrorLayoutOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Prepare the attachment for the further activity processing
     *
     * @param element - Element for which the Attachment would be built
     * @return - Attachment which needs to be opened
     */
    public final SearchSuggesstionModel.Hits.Source.Attachments buildAttachments(CourseBookResponse.Modules.Elements element) {
        SearchSuggesstionModel.Hits.Source.Attachments tempAttachment = new SearchSuggesstionModel.Hits.Source.Attachments();
        // Only the first cached attachment is used.
        List<CourseBookResponse.Modules.Elements.Attachments> tempList = CourseCacheDatabase.getInstance(PushRedirectionActivity.this).getAttachmentsByElement(element.getID());
        if (tempList.size() > 0) {
            CourseBookResponse.Modules.Elements.Attachments tempAtch = tempList.get(0);
            tempAttachment.setContent(tempAtch.getFileURI());
            tempAttachment.setContent_type(element.getElementtype());
            tempAttachment.setContentbody(element.getContentBody());
            tempAttachment.setContentid(element.getContentid());
            tempAttachment.setDctitle(element.getContenttitle());
            // The file extension is lower-cased, so "PDF" becomes "pdf" and matches
            // openAttachment's "pdf" case.
            tempAttachment.setExtension(tempAtch.getFileextension().toLowerCase());
            tempAttachment.setFile(tempAtch.getFileURI());
            tempAttachment.setFileid(tempAtch.getFileid());
            tempAttachment.setFileUrl(tempAtch.getFileURI());
            tempAttachment.setIsAttachmentNull(false);
            tempAttachment.setName(element.getdisplayname());
            tempAttachment.setSourceContenttype("");
            tempAttachment.setUploadedfilename(tempAtch.getPhysicalfilename());
        } else {
            if (element.getElementtype().equalsIgnoreCase("video")) {

            }
            tempAttachment.setContent("");
            tempAttachment.setContent_type(element.getElementtype());
            tempAttachment.setContentbody(element.getContentBody());
            tempAttachment.setContentid(element.getContentid());
            tempAttachment.setDctitle(element.getContenttitle());
            tempAttachment.setExtension(element.getElementtype());
            tempAttachment.setFile("");
            tempAttachment.setFileid("");
            tempAttachment.setFileUrl("");
            tempAttachment.setIsAttachmentNull(true);
            tempAttachment.setName(element.getdisplayname());
            tempAttachment.setSourceContenttype("");
            tempAttachment.setUploadedfilename("");
        }

        return tempAttachment;
    }

    /**
     * Opens the attachment which is pushed to the current activity
     *
     * @param attachment - Attachment which needs to be opened
     */
    public void openAttachment(Attachments attachment) {
        // Summary stacks are chosen by content type, ahead of the extension switch. Any exception
        // while opening one shows errorLayout.
        if (attachment.getContent_type().equalsIgnoreCase("summary stack")) {
            try {
                openSummaryCard(attachment);
            } catch (Exception e) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            String fileExtension = attachment.getExtension();
            String mURL = attachment.getFileUrl();
            boolean processDone = false;
            if (attachment != null) {
                // The switch is case-sensitive. File extensions arrive lower-cased, but element
                // types must match exactly: "WebLink" opens, while "weblink" reaches default and
                // returns without showing errorLayout.
                switch (fileExtension) {
                    // pdf and PDF open only with a non-blank file URL. A blank one leaves
                    // processDone false, so errorLayout shows after the switch.
                    case "pdf":
                        if (attachment.getFileUrl() != null && !attachment.getFileUrl().trim().isEmpty()) {
                            openPdf(attachment);
                            processDone = true;
                        }
                        break;
                    // Cases that start another screen finish this one at once. The download cases
                    // (PDF, HTML package, ePub, SCORM) keep it open while their worker threads
                    // run.
                    case "WebLink":
                        openWebLink(attachment);
                        finish();
                        processDone = true;
                        break;
                    case "doc":
                    case "ppt":
                    case "SLM Unit":
                        openExternalViewer(attachment);
                        finish();
                        processDone = true;
                        break;
                    case "HTML Package":
                        if (attachment.getFileUrl() != null && !attachment.getFileUrl().trim().isEmpty()) {
                            openHtmlPackage(attachment);
                            processDone = true;
                        }
                        break;
                    case "epub":
                        downloadEpub(attachment);
                        processDone = true;
                        break;
                    case "PDF":
                        if (attachment.getFileUrl() != null && !attachment.getFileUrl().trim().isEmpty()) {
                            openPdf(attachment);
                            processDone = true;
                        }
                        break;
                    case "Web Survey":
                        openWebSurvey();
                        finish();
                        processDone = true;
                        break;
                    case "Quiz":
                        openQuiz();
                        finish();
                        processDone = true;
                        break;
                    case "Summary Image":
                        openImage(attachment);
                        finish();
                        processDone = true;
                        break;
                    case "Video":
                        processDone = true;
                        openVideo(attachment);
                        finish();
                        break;
                    case "SCORM Package":
                        openScorm(attachment);
                        processDone = true;
                        break;
                    // A zip is routed by content type to the SCORM or HTML package path. Any other
                    // content type returns without showing errorLayout.
                    case "zip":
                        switch (attachment.getContent_type()) {
                            case "SCORM Package":
                                openScorm(attachment);
                                processDone = true;
                                break;
                            case "HTML Package":
                                if (attachment.getFileUrl() != null && !attachment.getFileUrl().trim().isEmpty()) {
                                    openHtmlPackage(attachment);
                                    processDone = true;
                                }
                                break;
                            default:
                                return;
                        }
                        break;
                    // Unknown extensions return here, before the processDone check, so no error
                    // view is shown.
                    default:
                        return;
                }
                if (processDone == false) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Records the start time and opens ImageStudyMaterialActivity with the current element's ids
     * and name. openAttachment finishes this screen right after the call.
     */
    public void openImage(Attachments mAttachments) {
        String mStartTimeStamp = SMUDEUtils.getMysqlTimeStamp();
        AppConstants2.completedFlag = true;
        SharedPreferencesUtil.savePreferences(PushRedirectionActivity.this, AppConstants2.START_TIME_KEY, mStartTimeStamp);
        if (currentElement != null) {
            Intent imageViewerIntent = new Intent(PushRedirectionActivity.this, ImageStudyMaterialActivity.class);
            imageViewerIntent.putExtra("ContentID", currentElement.getContentid());
            imageViewerIntent.putExtra("ElementName", currentElement.getElementname());
            imageViewerIntent.putExtra(AppConstants2.CI_ID_KEY, currentElement.getCommunityid());
            imageViewerIntent.putExtra(AppConstants2.MODULE_ID_KEY, currentElement.getModuleid());
            imageViewerIntent.putExtra("CourseID", currentElement.getcourseTopicID());
            imageViewerIntent.putExtra(AppConstants2.LE_ID_KEY, currentElement.getID());
            imageViewerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PushRedirectionActivity.this.startActivity(imageViewerIntent);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows a new progress dialog, which replaces the field, then requests the cards. A non-null
     * body goes to SummaryCardLoader, which reports through summaryHandler; failures dismiss the
     * dialog and show errorLayout.
     */
    public void fetchSummaryCards(String ContentID, final String CourseTopicID) {
        progressDialog = new ProgressDialog(PushRedirectionActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Downloading ....");
        progressDialog.show();
        // The login name is read through the application instance, not this activity.
        String StudentID = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        Call<JsonElement> call = SMUDEApi.getInstanceV2().getSummaryCards(StudentID, ContentID);
        if (call != null) {
            call.enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    progressDialog.dismiss();
                    errorLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                    JsonElement annotation = response.body();
                    if (annotation != null) {
                        try {
                            // The body is parsed into a JSONObject first, so a reply that is not
                            // an object throws before the loader runs.
                            JSONObject baseObject = new JSONObject(annotation.toString());
                            SummaryCardLoader cardLoader = new SummaryCardLoader(PushRedirectionActivity.this, summaryHandler);
                            cardLoader.load(annotation, CourseTopicID);
                            if (baseObject.has("Success")) {

                            }
                        } catch (Exception e) {
                            SMUDEUtils.printStack(e);
                            progressDialog.dismiss();
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        progressDialog.dismiss();
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Message 100 opens the loaded summary cards; any other message is ignored and the dialog
     * stays up.
     */
    public Handler summaryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                openSummaryCards();
            }
        }
    };

    /**
     * Opens NewSummaryCardActivity with the current element's topic id, then finishes this screen.
     */
    public void openSummaryCards() {
        Log.d("summarycards downloaded", "completed");
        CourseBookResponse.Modules.CourseTopics topics = CourseCacheDatabase.getInstance(PushRedirectionActivity.this).findCourseTopic(currentElement.getcourseTopicID());
        Intent imageViewerIntent = new Intent(PushRedirectionActivity.this, NewSummaryCardActivity.class);
        imageViewerIntent.putExtra("topicId", currentElement.getcourseTopicID());
        startActivity(imageViewerIntent);
        finish();
    }

    /**
     * Opens an HTML package. When no zip is cached it downloads one, polling on a worker thread;
     * on success the zip is extracted into a folder named after it and openHtmlFile looks there
     * for index.html. A cached zip opens its folder directly.
     */
    public void openHtmlPackage(final Attachments attachment) {
        String urlToDecrypt = attachment.getFileUrl();
        String temp[] = urlToDecrypt.split("/");
        int split = urlToDecrypt.indexOf(temp[temp.length - 1]);
        String encryptURL = urlToDecrypt.substring(0, split);
        Logger.d("SMUDE", "Encrypt URL:" + encryptURL);
        String HTMLPackage[] = attachment.getFileUrl().split("/");
        String zipFileName = HTMLPackage[HTMLPackage.length - 1];
        // lesson.zip becomes lesson_enc.zip and LESSON.ZIP becomes LESSON_enc.ZIP; any other
        // suffix leaves the name unchanged.
        if (zipFileName.endsWith(".zip")) {
            zipFileName = zipFileName.replace(".zip", "_enc.zip");
        }

        if (zipFileName.endsWith(".ZIP")) {
            zipFileName = zipFileName.replace(".ZIP", "_enc.ZIP");
        }
        Uri source = Uri.parse(encryptURL + zipFileName);
        // The existence check uses the same path that DownloadManager is told to write to below. A
        // finished earlier download therefore takes the else branch and opens the already
        // extracted folder.
        File htmlDirectory = new File(getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))
                + "/html/package/" + zipFileName);
        if (!htmlDirectory.exists()) {
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Downloading HTML Package....");
            progressDialog.show();
            final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(source);
            request.setTitle(zipFileName);
            request.setDestinationInExternalFilesDir(PushRedirectionActivity.this, Environment.getDownloadCacheDirectory() + "/html/package/", zipFileName);
            final File packageFile = htmlDirectory;
            // The download id is saved against the file id, so the polling loop can check that the
            // download is still recorded.
            final long downloadId = downloadManager.enqueue(request);
            saveDownloadId(downloadId, attachment.getFileid());
            final String archiveName = zipFileName;
            // Runs on the thread that created it. Message 100 schedules extraction two seconds
            // later; message 16 dismisses the dialog and leaves through leaveAfterFailedDownload.
            final Handler statusHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    if (msg.what == 100) {

                        Log.d("HANDLER>>>", "Download Complete");
                        Handler htmlHandler = new Handler();
                        htmlHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                // Splitting on "." keeps the text before the first dot, so
                                // lesson_enc.zip gives the folder lesson_enc.
                                String temp[] = archiveName.split("\\.");

                                String folderName = temp[0];
                                // The extraction folder is created if it does not exist.
                                File htmlFolder = new File(String.valueOf(getExternalFilesDir(Environment.getDownloadCacheDirectory()
                                        + "/html/package/" + folderName)));
                                if (!htmlFolder.exists()) {
                                    htmlFolder.mkdirs();
                                }

                                try {

                                    // Every listed entry is extracted before openHtmlFile runs,
                                    // and the file status is reset to 0 after the open. A
                                    // ZipException dismisses the dialog and leaves this screen as
                                    // it is.
                                    ZipExtractor zipExtractor = new ZipExtractor(packageFile.getAbsolutePath().toString());
                                    List<ZipEntryItem> zipData = zipExtractor.listEntries();
                                    for (int i = 0; i < zipData.size(); i++) {
                                        zipExtractor.extractEntry(zipData.get(i), htmlFolder.getAbsolutePath());
                                    }
                                    progressDialog.dismiss();
                                    openHtmlFile(getExternalFilesDir(Environment.getDownloadCacheDirectory() + "/html/package/" + folderName), attachment);
                                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 0);
                                } catch (ZipException e) {
                                    progressDialog.dismiss();
                                    SMUDEUtils.printStack(e);
                                }

                            }
                        }, 2000);

                    } else {
                        Log.e("HomeScreen", "In 100 else :: " + msg.what);
                        if (msg.what == 16) {
                            progressDialog.dismiss();
                            leaveAfterFailedDownload(attachment);

                        }

                    }
                    super.handleMessage(msg);
                }
            };
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // saveStatus marks the file with 1 while the download runs; completion and
                    // failure set it back to 0.
                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 1);
                    boolean downloading = true;

                    while (downloading) {

                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadId);

                        Cursor cursor = downloadManager.query(q);
                        cursor.moveToFirst();
                        // If the preference map no longer holds a download id for this file,
                        // polling stops without sending a message.
                        long mDownloadId = getDownloadId(attachment.getFileid());
                        if (mDownloadId == -1) {
                            cursor.close();
                            return;
                        }
                        if (CursorUtils.isCursorUsable(cursor)) {
                            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));


                            // Success only stops the loop after this pass; the percentage check
                            // below is what sends the completion message.
                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                downloading = false;
                            }
                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                Logger.d("SMUDE", "Status Failed!!");
                                Message mMessage = statusHandler.obtainMessage();
                                mMessage.what = 16;
                                statusHandler.sendMessage(mMessage);
                                return;
                            }
                            if (bytes_total != 0) {
                                // A whole percentage: 512 of 2048 bytes gives 51200 / 2048 = 25.
                                // The long multiply keeps bytes × 100 from overflowing int.
                                int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);

                                // A negative quotient is raised by 100, so -5 becomes 95.
                                dl_progress = ((dl_progress < 0) ? dl_progress + 100 : dl_progress);
                                final int finalDl_progress = dl_progress % 5;

                                // Exactly 100 sends message 100 and ends the thread.
                                if (dl_progress == 100) {
                                    Log.d("dl_progress==100>>>>>>>", "Download Complete");
                                    Message mMessage = statusHandler.obtainMessage();
                                    mMessage.what = 100;
                                    statusHandler.sendMessage(mMessage);
                                    return;
                                }
                            } else {
                                // A total of zero ends polling and sends the user to the home
                                // screen.
                                Log.d("dl_progress==100>>>>>>>", "Download Field");
                                progressDialog.dismiss();
                                Intent mainIntent = new Intent(PushRedirectionActivity.this, HomeScreenActivity.class);
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mainIntent);
                                finish();
                                downloading = false;
                            }
                        }

                        cursor.close();
                    }


                }
            });

            downloadThread.start();


        } else {
            temp = zipFileName.split("\\.");
            String folderName = temp[0];
            openHtmlFile(getExternalFilesDir(Environment.getDownloadCacheDirectory() + "/html/package/" + folderName), attachment);
        }


    }

    /**
     * The whole map is written as one JSON object on every call, after the pairs saved by an
     * earlier instance are merged in. Download ids are stored as strings because JSON keys must
     * be strings.
     */
    public void saveDownloadId(long DownloadId, String AttachmentId) {
        try {
            JSONUtils.putMissing(new JSONObject(SharedPreferencesUtil.readPreferences(PushRedirectionActivity.this, AppConstants.PREF_DOWNLOAD_JSON_MAP, "{}")), downloadIdMap);
        } catch (Exception e) {
            Logger.d("SMUDE", "Json Map Exception addToHashmap:" + e);
        }
        // A new entry replaces any earlier value under the same download id. The same file id may
        // be stored under several download ids.
        downloadIdMap.put(String.valueOf(DownloadId), AttachmentId);
        try {
            JSONObject jsonMap = null;
            jsonMap = new JSONObject(downloadIdMap);
            SharedPreferencesUtil.savePreferences(PushRedirectionActivity.this, AppConstants.PREF_DOWNLOAD_JSON_MAP, jsonMap.toString());
        } catch (Exception e) {
            Logger.d("SMUDE", "Json Map Exception addToHashmap:" + e);
        }
    }

    /**
     * Searches the saved map by value. It returns the download id, parsed from the key, of the
     * first entry whose attachment id equals fileId ignoring case. It returns -1 when the
     * preference is absent, cannot be parsed, or holds no match.
     */
    public long getDownloadId(String fileId) {
        Logger.d("SMUDE", "getDownloadIDForAttachment :" + fileId);
        long downloadID = -1;
        String jsonString = SharedPreferencesUtil.readPreferences(PushRedirectionActivity.this, AppConstants.PREF_DOWNLOAD_JSON_MAP, null);
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String val = jsonObject.getString(key);
                    if (val.equalsIgnoreCase(fileId)) {
                        downloadID = Long.parseLong(key);
                        Logger.d("SMUDE", "DownloadID: " + downloadID);
                        break;


                    }
                }
            } catch (Exception e) {
                Logger.d("SMUDE", "Json Map Exception >>>>>>>>>>:" + e);
            }
        }
        return downloadID;
    }

    /**
     * Downloads the ePub into epubReader/bookshelf when it is not there yet, polling on a worker
     * thread and passing completion to EpubDownloadHandler. A file already present opens at once
     * with the current element's attachment.
     */
    public void downloadEpub(final Attachments mAttachments) {
        Uri source = Uri.parse(mAttachments.getFileUrl());
        String ePubDownloadURL[] = mAttachments.getFileUrl().split("/");
        // The file name is the last URL segment used as it is, with no _enc suffix as for PDFs and
        // HTML packages.
        String ePubName = ePubDownloadURL[ePubDownloadURL.length - 1];
        File ePubFile = new File(PushRedirectionActivity.this.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))
                + "/epubReader/bookshelf/" + ePubName);
        File ePubFolder = new File(PushRedirectionActivity.this.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())) + "/eReader");

        // The existence check uses the same bookshelf path that DownloadManager writes to and that
        // EpubOpenRunnable rebuilds.
        if (!ePubFile.exists()) {
            final DownloadManager downloadManager = (DownloadManager) PushRedirectionActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(source);
            request.setTitle(ePubName);
            File downloadDesitnation = new File(String.valueOf(PushRedirectionActivity.this.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))));
            request.setDestinationInExternalFilesDir(PushRedirectionActivity.this, Environment.getDownloadCacheDirectory() + "/epubReader/bookshelf/", ePubName);

            final long downloadId = downloadManager.enqueue(request);
            final Handler handler = new EpubDownloadHandler(PushRedirectionActivity.this, ePubName);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    boolean downloading = true;


                    while (downloading) {
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadId);

                        Cursor cursor = downloadManager.query(q);
                        cursor.moveToFirst();
                        // An unusable cursor or a failed status ends polling and shows
                        // errorLayout. This loop runs no download-id check and saves no download
                        // id.
                        if (!CursorUtils.isCursorUsable(cursor)
                                || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            CursorUtils.closeCursor(cursor);
                            showErrorLayoutOnUiThread();
                            return;
                        }
                        int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            downloading = false;
                        }
                        if (bytes_total != 0) {
                            int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);
                            dl_progress = ((dl_progress < 0) ? dl_progress + 100 : dl_progress);

                            final int finalDl_progress = dl_progress;

                            // Progress is only written to the log, posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("HomeScreen", "finalDl_progress :: " + finalDl_progress);
                                }
                            });
                            // At 100 percent, message 100 goes to EpubDownloadHandler and the
                            // thread ends.
                            if (dl_progress == 100) {

                                Message mMessage = handler.obtainMessage();
                                mMessage.what = 100;
                                handler.sendMessage(mMessage);
                                return;

                            }
                        }
                        cursor.close();
                    }


                }
            });

            thread.start();


        } else {
            String downloadedePubName = ePubFile.getAbsolutePath();
            Log.e("StudyMaterialRV", "path :: " + ePubFile.getAbsolutePath());
            // The attachment passed on is the one loadElement or elementHandler set on the
            // element.
            openEpubReader(ePubName, ePubFile.getAbsolutePath(), currentElement.getAttachments());
        }

    }

    /**
     * Starts EPubReader with the file name, the full path, and the element, module and community
     * ids read from the attachment. The attachment must not be null.
     */
    public void openEpubReader(String ePubName, String ePubFullPath, CourseBookResponse.Modules.Elements.Attachments attachment) {
        Intent ePubIntentViewer = new Intent(PushRedirectionActivity.this, EPubReader.class);
        ePubIntentViewer.putExtra("ePubPath", ePubName);
        ePubIntentViewer.putExtra("ePubFullPath", ePubFullPath);
        ePubIntentViewer.putExtra("current_element_id", attachment.getElementID());
        ePubIntentViewer.putExtra("moduleID", attachment.getModuleID());
        ePubIntentViewer.putExtra("communityID", attachment.getCommunity_ID());
        ePubIntentViewer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(ePubIntentViewer);

    }

    /**
     * Opens index.html of an extracted HTML package, descending into sub-folders.
     *
     * @param htmlPackagePath -- Folder of the extracted package
     * @param attachment      -- Html package attachment
     */
    public void openHtmlFile(File htmlPackagePath, Attachments attachment) {
        Log.d("Inside html ", "OPen");
        AppConstants2.errorFlag = true;
        File htmlFiles[] = htmlPackagePath.listFiles();
        if (htmlFiles != null && htmlFiles.length > 0) {
            // Sub-folders are searched by recursion, in the order listFiles returns.
            for (int i = 0; i < htmlFiles.length; i++) {
                if (htmlFiles[i].isDirectory()) {
                    openHtmlFile(htmlFiles[i], attachment);
                } else {
                    // The name must end in lower-case .html and also equal index.html ignoring
                    // case: Index.html opens, but INDEX.HTML is skipped.
                    if (htmlFiles[i].getName().endsWith(".html") && htmlFiles[i].getName().equalsIgnoreCase("index.html")) {
                        String mStartTimestamp = SMUDEUtils.getMysqlTimeStamp();
                        SharedPreferencesUtil.savePreferences(PushRedirectionActivity.this, AppConstants2.START_TIME_KEY, mStartTimestamp);
                        Intent htmlViewerIntent = new Intent(PushRedirectionActivity.this, HtmlPackageFullViewActivity.class);
                        htmlViewerIntent.putExtra("CONTENTBODY", htmlFiles[i].toString());
                        // Without a current element the viewer gets only the file path.
                        if (currentElement != null) {
                            htmlViewerIntent.putExtra("ElementName", currentElement.getElementname());
                            htmlViewerIntent.putExtra(AppConstants2.CI_ID_KEY, currentElement.getCommunityid());
                            htmlViewerIntent.putExtra(AppConstants2.LE_ID_KEY, currentElement.getID());
                            htmlViewerIntent.putExtra(AppConstants2.MODULE_ID_KEY, currentElement.getModuleid());
                            htmlViewerIntent.putExtra(AppConstants2.CONTENT_PATH_KEY, attachment.getFileUrl());
                            htmlViewerIntent.putExtra("topicid", currentElement.getcourseTopicID());
                            htmlViewerIntent.putExtra("contentid", currentElement.getContentid());
                        }
                        PushRedirectionActivity.this.startActivity(htmlViewerIntent);
                        PushRedirectionActivity.this.finish();
                        return;
                    }
                }

            }
            // No index.html in this folder (the files are listed in no particular order).
            errorLayout.setVisibility(View.VISIBLE);

        } else {
            errorLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * After a failed download of an HTML package or a SCORM package: the status goes back to 0
     * before the user is returned to the home screen.
     */
    public void leaveAfterFailedDownload(Attachments attachment) {
        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 0);
        SMUDEUtils.showToastMessage("Unable to locate the file on Server!!");
        Intent mainIntent = new Intent(PushRedirectionActivity.this, HomeScreenActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Downloads the SCORM package when it is not cached yet, then opens it in the SCORM player
     *
     * @param attachment -- Scorm Package
     */
    public void openScorm(final Attachments attachment) {

        // The encrypted copy, as for an HTML package and in the study materials: ".../lesson.zip"
        // is requested as ".../lesson_enc.zip".
        String scormUrl = attachment.getFileUrl().replaceAll("\\.zip$", "_enc.zip");
        // Only a lower-case .zip at the very end is rewritten, so lesson.ZIP is requested as it
        // is.
        Uri source = Uri.parse(scormUrl);
        final String[] ScormFile = scormUrl.split("/");
        String scormName = ScormFile[ScormFile.length - 1];
        // The cached path matches the DownloadManager destination below, so the second openScorm
        // call after a download takes the else branch.
        File scormDirectory = new File(getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))
                + "/scorm/zip/" + scormName);

        if (!scormDirectory.exists()) {
            final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(source);
            request.setTitle(scormName);
            File downloadDesitnation = new File(String.valueOf(getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))));
            request.setDestinationInExternalFilesDir(PushRedirectionActivity.this, Environment.getDownloadCacheDirectory() + "/scorm/zip/", scormName);
            final long downloadId = downloadManager.enqueue(request);
            saveDownloadId(downloadId, attachment.getFileid());
            // On 100 it waits two seconds, resets the file status and calls openScorm again. On 16
            // it resets the status and returns to the home screen through
            // leaveAfterFailedDownload.
            Handler mCallback = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 100) {
                        Handler scormHandler = new Handler();
                        scormHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 0);
                                // The package is now on disk, so this opens it.
                                openScorm(attachment);

                            }
                        }, 2000);

                    } else {
                        Log.e("HomeScreen", "In 100 else :: " + msg.what);
                        if (msg.what == 16) {
                            leaveAfterFailedDownload(attachment);
                        }
                    }
                    super.handleMessage(msg);
                }
            };
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachment.getFileid(), 1);
                    boolean downloading = true;
                    while (downloading) {
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadId);

                        Log.e("DownloadManager", "downloadID :: " + downloadId);

                        Cursor cursor = downloadManager.query(q);
                        cursor.moveToFirst();
                        // Polling stops silently once the preference map holds no download id for
                        // this file.
                        long mDownloadId = getDownloadId(attachment.getFileid());
                        if (mDownloadId == -1) {
                            cursor.close();
                            return;
                        }

                        if (CursorUtils.isCursorUsable(cursor)) {
                            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                downloading = false;
                            }
                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                cursor.close();
                                // Failure sends 16 as an empty message, which mCallback handles
                                // like the obtained messages in the other loops.
                                mCallback.sendEmptyMessage(16);
                                return;
                            }
                            // A zero total means the size is not known yet. The cursor is closed
                            // and the loop polls again.
                            if (bytes_total == 0) {
                                cursor.close();
                                continue;
                            }
                            // Same percentage as the HTML loop: 1000 of 4000 bytes gives 25, and a
                            // negative value is raised by 100.
                            int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);
                            dl_progress = ((dl_progress < 0) ? dl_progress + 100 : dl_progress);

                            final int finalDl_progress = dl_progress % 5;
                            // At 100 percent the completion message is sent and break leaves the
                            // loop, so the thread ends.
                            if (dl_progress == 100) {
                                Message mMessage = mCallback.obtainMessage();
                                mMessage.what = 100;
                                mCallback.sendMessage(mMessage);
                                break;
                            }
                        }
                        cursor.close();
                    }


                }
            });

            thread.start();

        } else if (currentElement != null) {
            // A cached package opens in the SCORM player, as from the study materials.
            new ContentPlayUtil().playContent(PushRedirectionActivity.this, "SCORM Package", scormDirectory.getAbsolutePath(),
                    scormName, currentElement.getModuleid(), currentElement.getCommunityid(), currentElement.getID(),
                    currentElement.getElementname(), currentElement.getContentid(), currentElement.getcourseTopicID());
        }


    }

    /**
     * Builds the _enc file name from the URL. A cached copy opens at once through ContentPlayUtil;
     * otherwise, when the network is up, the file is downloaded on a polling thread that reports
     * to PdfDownloadHandler.
     */
    public void openPdf(Attachments attachment) {
        AppConstants2.progressFlag = true;
        String encryptURL = attachment.getFileUrl();
        String temp[] = encryptURL.split("/");
        int split = encryptURL.indexOf(temp[temp.length - 1]);
        encryptURL = encryptURL.substring(0, split);
        Logger.d("SMUDE", "Encrypt URL:" + encryptURL);
        String pdfName[] = attachment.getFileUrl().split("/");
        String pdfEncrypt = pdfName[pdfName.length - 1];

        // report.pdf becomes report_enc.pdf and REPORT.PDF becomes REPORT_enc.PDF; a mixed-case
        // .Pdf is left as it is.
        if (pdfEncrypt.endsWith(".pdf")) {
            pdfEncrypt = pdfEncrypt.replace(".pdf", "_enc.pdf");
        }

        if (pdfEncrypt.endsWith(".PDF")) {
            pdfEncrypt = pdfEncrypt.replace(".PDF", "_enc.PDF");
        }

        String folderName = "/pdf/";
        Uri source = Uri.parse(encryptURL + pdfEncrypt);
        final File pdfFile = new File(PushRedirectionActivity.this.getExternalFilesDir(
                String.valueOf(Environment.getDownloadCacheDirectory())) + folderName + pdfEncrypt);
        if (!pdfFile.exists()) {
            // With no network and no cached file, nothing is shown: no dialog and no error view.
            if (SMUDEUtils.isNetworkAvailable(PushRedirectionActivity.this)) {
                final DownloadManager downloadManager = (DownloadManager) PushRedirectionActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("Downloading PDF Content..");
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                DownloadManager.Request request = new DownloadManager.Request(source);
                request.setTitle(pdfEncrypt);
                File downloadDesitnation = new File(String.valueOf(PushRedirectionActivity.this.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))));
                request.setDestinationInExternalFilesDir(PushRedirectionActivity.this, Environment.getDownloadCacheDirectory() + folderName, pdfEncrypt);
                final long downloadId = downloadManager.enqueue(request);
                saveDownloadId(downloadId, attachment.getFileid());


                // PdfDownloadHandler gets the final file and name, and on message 100 it opens
                // exactly that file through PdfOpenRunnable.
                Handler mCallback = new PdfDownloadHandler(PushRedirectionActivity.this, pdfFile, pdfEncrypt);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {


                        boolean downloading = true;

                        while (downloading) {

                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadId);

                            Log.e("DownloadManager", "downloadID :: " + downloadId);

                            Cursor cursor = downloadManager.query(q);
                            cursor.moveToFirst();
                            // Polling stops silently once the preference map holds no download id
                            // for this attachment.
                            long mDownloadId = getDownloadId(attachment.getFileid());
                            if (mDownloadId == -1) {
                                cursor.close();
                                return;
                            }
                            if (CursorUtils.isCursorUsable(cursor)) {
                                int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                    downloading = false;
                                }

                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                    Logger.d("SMUDE", "Status Failed!!");
                                    Message mMessage = mCallback.obtainMessage();
                                    mMessage.what = 16;
                                    mCallback.sendMessage(mMessage);
                                    return;

                                }

                                // While the total is still zero, the loop polls again.
                                if (bytes_total == 0) {
                                    continue;
                                }


                                // 300 of 1200 bytes gives 30000 / 1200 = 25; only exactly 100
                                // triggers the open.
                                int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);

                                dl_progress = ((dl_progress < 0) ? dl_progress + 100 : dl_progress);
                                final int finalDl_progress = dl_progress % 5;

                                if (dl_progress == 100) {

                                    Message mMessage = mCallback.obtainMessage();
                                    mMessage.what = 100;
                                    mCallback.sendMessage(mMessage);

                                    break;


                                }
                            }
                            cursor.close();
                        }


                    }
                });

                thread.start();
            }


        } else {
            String path = pdfFile.getAbsolutePath();
            Log.e("StudyMaterialRV", "path :: " + pdfFile.getAbsolutePath());
            ContentPlayUtil mContentPlayUtil = new ContentPlayUtil();
            if (currentElement != null) {
                mContentPlayUtil.playContent(PushRedirectionActivity.this, "PDF", path,
                        pdfEncrypt, currentElement.getModuleid(), currentElement.getCommunityid(),
                        currentElement.getID(), currentElement.getElementname(), currentElement.getContentid(),
                        currentElement.getcourseTopicID());
            }
            // A cached PDF finishes this screen whether or not an element was opened.
            finish();
        }
    }

    /**
     * Opens WebSurveyActivity with the content, course, module and element ids of the current
     * element, which must be set. openAttachment finishes this screen right after.
     */
    public final void openWebSurvey() {
        AppConstants2.cancelledFlag = true;
        Intent surveyIntent = new Intent(PushRedirectionActivity.this, WebSurveyActivity.class);
        surveyIntent.putExtra("contentID", currentElement.getContentid());
        surveyIntent.putExtra("courseID", currentElement.getCommunityid());
        surveyIntent.putExtra("moduleId", currentElement.getModuleid());
        surveyIntent.putExtra("elementId", currentElement.getID());
        surveyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(surveyIntent);
    }

    /**
     * This method handles all the WebLink elements
     *
     * @param mAttachment - WebLink attachment
     */
    public final void openWebLink(Attachments mAttachment) {
        String url;
        try {
            AppConstants2.finishedFlag = true;
            // The target URL is pulled out of the content body. A null result shows errorLayout,
            // and any exception shows a toast instead.
            url = SMUDEUtils.pullUrlFromWeblink(mAttachment.getContentbody());
            Logger.d("SMUDE", "Link for Redirction:" + url);
            if (url != null) {
                // The start time is stored before the viewer opens.
                String mStartTimestamp = SMUDEUtils.getMysqlTimeStamp();
                SharedPreferencesUtil.savePreferences(PushRedirectionActivity.this, AppConstants2.START_TIME_KEY, mStartTimestamp);
                Intent mweblinkIntent = new Intent(PushRedirectionActivity.this, WebLinkFullViewActivity.class);
                mweblinkIntent.putExtra("webURL", url);
                mweblinkIntent.putExtra("contentID", mAttachment.getContentid());
                mweblinkIntent.putExtra("ElementName", currentElement.getElementname());
                mweblinkIntent.putExtra(AppConstants2.CI_ID_KEY, currentElement.getCommunityid());
                mweblinkIntent.putExtra(AppConstants2.MODULE_ID_KEY, currentElement.getModuleid());
                mweblinkIntent.putExtra(AppConstants2.LE_ID_KEY, currentElement.getID());
                mweblinkIntent.putExtra("CourseID", currentElement.getcourseTopicID());
                mweblinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mweblinkIntent);
            } else {
                errorLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            Log.e("WEB LINK EXCEPTION>>", e.toString());
            Toast.makeText(PushRedirectionActivity.this, "Cannot open web link, Kindly check with administrator!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The course must be cached by community id, because its display name and instance id are read
     * for QuizTitlePage. The element itself is also passed as an extra.
     */
    public final void openQuiz() {

        Intent mQuizIntent = new Intent(PushRedirectionActivity.this, QuizTitlePage.class);
        CourseBookResponse.Community mCommunity = CourseCacheDatabase.getInstance(PushRedirectionActivity.this).getCommunityById(currentElement.getCommunityid());
        mQuizIntent.putExtra("CourseID", currentElement.getCommunityid());
        mQuizIntent.putExtra("CourseName", mCommunity.getSectionDisplayName());
        mQuizIntent.putExtra("CourseCode", mCommunity.getSascourseInstanceID());
        mQuizIntent.putExtra("Element", currentElement);
        mQuizIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mQuizIntent);
    }

    /**
     * Opens cached cards for the element's topic at once. Otherwise it downloads them through
     * fetchSummaryCards, whose handler opens them once they are loaded. The topic must be in the
     * cache, because its id is read before the check.
     */
    public final void openSummaryCard(Attachments attachment) {
        AppConstants2.debugFlag = true;
        ApiConstants.SUMMARY_CARD_ID = attachment.getContentid();
        CourseBookResponse.Modules.CourseTopics topics = CourseCacheDatabase.getInstance(PushRedirectionActivity.this).findCourseTopic(currentElement.getcourseTopicID());
        if (CourseCacheDatabase.getInstance(PushRedirectionActivity.this).hasSummaryCards(topics.getID())) {
            Intent imageViewerIntent = new Intent(PushRedirectionActivity.this, NewSummaryCardActivity.class);
            imageViewerIntent.putExtra("topicId", currentElement.getcourseTopicID());
            startActivity(imageViewerIntent);
            finish();
        } else {
            try {
                fetchSummaryCards(currentElement.getContentid(), currentElement.getcourseTopicID());
            } catch (Exception e) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes the video link from one of two sources. Without an attachment the link is pulled from
     * the content body and must contain "youtube"; with one, the file URL must contain "youtube".
     * The extracted video id goes to YouTubeVideoPlayerActivity; an empty id returns without a
     * message, other failures show a toast.
     */
    public void openVideo(Attachments mAttachments) {
        AppConstants2.resumeFlag = true;
        String Url;
        String elementId;
        Intent videoIntent;
        if (mAttachments.getIsAttachmentNull()) {
            Url = SMUDEUtils.pullVideoLink(mAttachments.getContentbody());
            Logger.d("SMUDE", "Recieved url :" + Url);
            if (Url == null) {
                Toast.makeText(PushRedirectionActivity.this, "Cannot play this Video ", Toast.LENGTH_SHORT).show();
                return;
            } else if (!Url.contains("youtube")) {
                Toast.makeText(PushRedirectionActivity.this, "Cannot play this Video ", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Url = SMUDEUtils.getVideoID(Url);
                if (Url.equals("")) {
                    return;
                } else {
                    String mStartTimestamp = SMUDEUtils.getMysqlTimeStamp();
                    SharedPreferencesUtil.savePreferences(PushRedirectionActivity.this, AppConstants2.START_TIME_KEY, mStartTimestamp);
                    videoIntent = new Intent(PushRedirectionActivity.this, YouTubeVideoPlayerActivity.class);
                    videoIntent.putExtra("IsStudyMaterial", "1");
                    videoIntent.putExtra("VIDEOURL", Url);
                    // The content-body path also passes module and community ids and records a
                    // start time; the file-URL path passes only the element id.
                    videoIntent.putExtra("Element_ID", currentElement.getID());
                    videoIntent.putExtra("current_element_id", currentElement.getID());
                    videoIntent.putExtra("moduleID", currentElement.getModuleid());
                    elementId = currentElement.getCommunityid();
                    videoIntent.putExtra("communityID", elementId);
                    videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(videoIntent);
                    finish();

                }

            }
        } else {
            String mURL = mAttachments.getFileUrl();
            if (mURL.contains("youtube")) {
                Url = SMUDEUtils.getVideoID(mAttachments.getFileUrl());
                if (Url == null) {
                    Toast.makeText(PushRedirectionActivity.this, "Cannot play this Video ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Url.equals("")) {
                    return;
                } else {
                    videoIntent = new Intent(PushRedirectionActivity.this, YouTubeVideoPlayerActivity.class);
                    videoIntent.putExtra("IsStudyMaterial", "1");
                    videoIntent.putExtra("VIDEOURL", Url);
                    elementId = currentElement.getID();
                    videoIntent.putExtra("Element_ID", elementId);
                    videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(videoIntent);
                    finish();
                }
            } else {
                Toast.makeText(PushRedirectionActivity.this, "Cannot play this Video ", Toast.LENGTH_SHORT).show();
            }
            return;
        }

    }

    /**
     * Opens the file URL with ACTION_VIEW for doc, ppt and SLM Unit attachments. It first records
     * progress 100 for the element and requests a sync. The community, element and module ids must
     * parse as ints, or NumberFormatException goes up to the caller.
     */
    public void openExternalViewer(Attachments attachment) {

        String mStartTimestamp = SMUDEUtils.getMysqlTimeStamp();
        AppConstants2.networkFlag = true;
        SharedPreferencesUtil.savePreferences(PushRedirectionActivity.this, AppConstants2.START_TIME_KEY, mStartTimestamp);
        if (attachment.getFileUrl() != null) {
            Intent externalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getFileUrl()));
            int CourseCode = Integer.parseInt(currentElement.getCommunityid());
            int ElementId = Integer.parseInt(currentElement.getID());
            int mModuleId = Integer.parseInt(currentElement.getModuleid());
            externalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ProgressCalculationUtil.makeSyncAdapterElementProgressCall(this, 100, CourseCode, mModuleId, ElementId);
            SMUDEUtils.requestSyncAdapter();
            startActivity(externalIntent);

        }
    }

    public void dismissProgress() {
        progressDialog.dismiss();
    }

    /**
     * Status launches go to the launcher home and keep this task; push and link launches leave the
     * app through exitApp.
     */
    @Override
    public void onBackPressed() {
        if (returnToHome) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        } else {
            exitApp();
        }

    }

    /**
     * From Lollipop on, finishAndRemoveTask also removes the task from recents; earlier versions
     * only finish. System.exit then ends the whole process.
     */
    public final void exitApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }

        System.exit(0);
        AppConstants2.retryFlag = false;
        finish();
    }

    /**
     * Walks every cached row and logs its profile gender and path. An unusable cursor clears the
     * user preferences and sends the user to sign-in, and finally closes the cursor on every path.
     */
    public final void logCachedUserData() {
        Cursor gendercursor = CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext()).getAllRows();
        Log.e("SplashScreen", "genderForProfilePic in :: " + gendercursor);
        try {
            if (CursorUtils.isCursorUsable(gendercursor)) {
                gendercursor.moveToFirst();
                while (!gendercursor.isAfterLast()) {
                    String genderForProfilePic = CursorUtils.getString(gendercursor, CourseColumns.PROFILE_GENDER);
                    String profilePath = CursorUtils.getString(gendercursor, CourseColumns.PROFILE_PATH);
                    Log.e("Forceupdate", "genderForProfilePic :: " + genderForProfilePic);
                    Log.e("Forceupdate", "profilePath :: " + profilePath);
                    gendercursor.moveToNext();
                }
            } else {
                Log.e("Forceupdate", "else in :: ");
                SharedPreferencesUtil.clearUserPreferences(SMUDEApp.getInstance());
                Intent intent = new Intent(PushRedirectionActivity.this, SigninActivityV2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                PushRedirectionActivity.this.finish();
            }
        } catch (Exception e) {
            Log.e("SplashScreen", "Exception in :: " + e);
            SMUDEUtils.printStack(e);
        } finally {
            CursorUtils.closeCursor(gendercursor);
        }
    }

    /**
     * Copies the learning element id, progress and performance into progress columns when each is
     * present and not null. The two numbers are rounded up, so 42.1 becomes 43. Failures are only
     * logged.
     */
    public void saveElementProgress(JSONObject jsonObject) {
        try {
            ContentValues progressValues = new ContentValues();
            if (jsonObject.has("learningelementid") && !jsonObject.isNull("learningelementid")) {
                progressValues.put(CourseColumns.LEARNING_ELEMENT_ID, jsonObject.getString("learningelementid"));
            }
            if (jsonObject.has("progress") && !jsonObject.isNull("progress")) {
                progressValues.put(CourseColumns.PROGRESS, (int) Math.ceil(jsonObject.getDouble("progress")));
            }
            if (jsonObject.has("performance") && !jsonObject.isNull("performance")) {
                progressValues.put(CourseColumns.PERFORMANCE, (int) Math.ceil(jsonObject.getDouble("performance")));
            }

            CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveProgressValues(progressValues);
        } catch (Exception e) {
            Logger.d("SMUDE", " Element Progress error:" + e);
        }
    }

    /**
     * Maps the module, topic and element JSON into one ContentValues row by column, skipping
     * absent or null keys. Progress is saved separately, before the row. Any exception, such as a
     * priority that is not an integer, is logged and the rest of the save is dropped.
     */
    public void saveElementData(String mCourseId, JSONObject moduleObject, JSONObject topicObject, JSONObject mElementsObject) {
        try {
            ContentValues cardValues = new ContentValues();
            cardValues.put(CourseColumns.COMMUNITY_ID, mCourseId);
            if (moduleObject.has("displayPriority") && !moduleObject.isNull("displayPriority")) {
                // The priority is read as a string and parsed: 3 and "3" both give 3, while 3.5
                // throws and ends the save.
                cardValues.put(CourseColumns.MODULE_DISPLAY_PRIORITY, Integer.parseInt(moduleObject.getString("displayPriority")));
            }
            if (moduleObject.has("ID") && !moduleObject.isNull("ID")) {
                cardValues.put(CourseColumns.MODULE_ID, moduleObject.getString("ID"));
            }
            if (moduleObject.has("name") && !moduleObject.isNull("name")) {
                cardValues.put(CourseColumns.MODULE_NAME, moduleObject.getString("name"));
            }

            // Element fields

            if (mElementsObject.has("ID") && !mElementsObject.isNull("ID")) {
                cardValues.put(CourseColumns.ELEMENT_ID, mElementsObject.getString("ID"));
            }

            if (mElementsObject.has("elementtitle") && !mElementsObject.isNull("elementtitle")) {
                cardValues.put(CourseColumns.ELEMENT_TITLE, mElementsObject.getString("elementtitle"));
            }

            if (mElementsObject.has("elementname") && !mElementsObject.isNull("elementname")) {
                cardValues.put(CourseColumns.ELEMENT_NAME, mElementsObject.getString("elementname"));
            }
            if (mElementsObject.has("elementtype") && !mElementsObject.isNull("elementtype")) {
                cardValues.put(CourseColumns.ELEMENT_TYPE, mElementsObject.getString("elementtype"));
            }
            if (mElementsObject.has("status") && !mElementsObject.isNull("status")) {
                cardValues.put(CourseColumns.ELEMENT_STATUS, mElementsObject.getString("status"));
            }
            if (mElementsObject.has("displaypriority") && !mElementsObject.isNull("displaypriority")) {
                // The element priority follows the same rule; "2.0" throws here.
                cardValues.put(CourseColumns.ELEMENT_DISPLAY_PRIORITY, Integer.parseInt(mElementsObject.getString("displaypriority")));
            }
            if (mElementsObject.has("pedagogyGroupName") && !mElementsObject.isNull("pedagogyGroupName")) {
                cardValues.put(CourseColumns.PEDAGOGY_GROUP_NAME, mElementsObject.getString("pedagogyGroupName"));
            }

            if (mElementsObject.has("displayname") && !mElementsObject.isNull("displayname")) {
                cardValues.put(CourseColumns.DISPLAY_NAME, mElementsObject.getString("displayname"));
            }
            if (mElementsObject.has("entityid") && !mElementsObject.isNull("entityid")) {
                cardValues.put(CourseColumns.ENTITY_ID, mElementsObject.getString("entityid"));
            }
            if (mElementsObject.has("contentid") && !mElementsObject.isNull("contentid")) {
                cardValues.put(CourseColumns.CONTENT_ID, mElementsObject.getString("contentid"));
            }
            if (mElementsObject.has("contenttitle") && !mElementsObject.isNull("contenttitle")) {
                cardValues.put(CourseColumns.CONTENT_TITLE, mElementsObject.getString("contenttitle"));
            }
            if (mElementsObject.has("contentaltTitle") && !mElementsObject.isNull("contentaltTitle")) {
                cardValues.put(CourseColumns.CONTENT_ALT_TITLE, mElementsObject.getString("contentaltTitle"));
            }
            if (mElementsObject.has("entityTypeId") && !mElementsObject.isNull("entityTypeId")) {
                cardValues.put(CourseColumns.ENTITY_TYPE_ID, mElementsObject.getString("entityTypeId"));
            }
            if (mElementsObject.has("contentBody") && !mElementsObject.isNull("contentBody")) {
                cardValues.put(CourseColumns.CONTENT_BODY, mElementsObject.getString("contentBody"));
            }
            if (mElementsObject.has("startOn") && !mElementsObject.isNull("startOn")) {
                cardValues.put(CourseColumns.START_ON, mElementsObject.getString("startOn"));
            }
            if (mElementsObject.has("dueOn") && !mElementsObject.isNull("dueOn")) {
                cardValues.put(CourseColumns.DUE_ON, mElementsObject.getString("dueOn"));
            }
            if (mElementsObject.has("examid") && !mElementsObject.isNull("examid")) {
                cardValues.put(CourseColumns.EXAM_ID, mElementsObject.getString("examid"));
            }
            if (mElementsObject.has("examtitle") && !mElementsObject.isNull("examtitle")) {
                cardValues.put(CourseColumns.EXAM_TITLE, mElementsObject.getString("examtitle"));
            }
            if (mElementsObject.has("startdate") && !mElementsObject.isNull("startdate")) {
                cardValues.put(CourseColumns.START_DATE, mElementsObject.getString("startdate"));
            }
            if (mElementsObject.has("duedate") && !mElementsObject.isNull("duedate")) {
                cardValues.put(CourseColumns.DUE_DATE, mElementsObject.getString("duedate"));
            }
            if (mElementsObject.has("cutoffdate") && !mElementsObject.isNull("cutoffdate")) {
                cardValues.put(CourseColumns.CUTOFF_DATE, mElementsObject.getString("cutoffdate"));
            }
            if (mElementsObject.has("contentlastupdatedon") && !mElementsObject.isNull("contentlastupdatedon")) {
                cardValues.put(CourseColumns.CONTENT_LAST_UPDATED_ON, mElementsObject.getString("contentlastupdatedon"));
            }
            if (mElementsObject.has("fk_questionpaperid") && !mElementsObject.isNull("fk_questionpaperid")) {
                cardValues.put(CourseColumns.QUESTION_PAPER_ID, mElementsObject.getString("fk_questionpaperid"));
            }
            if (topicObject.has("ID") && !topicObject.isNull("ID")) {
                // The topic id is stored in the module reference column.
                cardValues.put(CourseColumns.MODULE_REF_ID, topicObject.getString("ID"));
            }

            if (mElementsObject.has("isgraded") && !mElementsObject.isNull("isgraded")) {
                cardValues.put(CourseColumns.IS_GRADED, mElementsObject.getString("isgraded"));
            }
            if (mElementsObject.has("lastAccessPoint") && !mElementsObject.isNull("lastAccessPoint")) {
                // This column is written by its literal name, not a CourseColumns constant.
                cardValues.put("element_last_access_point", mElementsObject.getString("lastAccessPoint"));
            }
            // Saving element progress values

            JSONObject progressObject = new JSONObject();
            // getString throws when the element has no ID, which skips both the progress and the
            // card saves.
            progressObject.put("learningelementid", mElementsObject.getString("ID"));

            if (mElementsObject.has("progress") && !mElementsObject.isNull("progress")) {
                progressObject.put("progress", mElementsObject.get("progress"));
            }
            if (mElementsObject.has("progress") && !mElementsObject.isNull("progress")) {
                // updateProgressMax gets the nearest whole number: 42.5 gives 43 and 42.1 gives
                // 42, while saveElementProgress stores 43 for 42.1.
                Float progress = Float.parseFloat(String.valueOf(progressObject.get("progress")));
                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).updateProgressMax(Math.round(progress.floatValue()), mElementsObject.getString("ID"));
            }
            if (mElementsObject.has("performance") && !mElementsObject.isNull("performance")) {
                progressObject.put("performance", mElementsObject.get("performance"));
            }
            saveElementProgress(progressObject);

            if (moduleObject.has("module_duration")) {
                moduleObject.isNull("module_duration");
            }
            if (moduleObject.has("total_elements")) {
                moduleObject.isNull("total_elements");
            }
            // The card row is saved after the progress rows, and only when no earlier step threw.
            CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveCardValues(cardValues);
        } catch (Exception e) {
            Logger.d("SMUDE", " Elements error:" + e);
        }
    }

}
