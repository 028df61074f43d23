/*
 * Keeps learning progress in step between the server and the local course cache.
 * fetchProgressPerformance posts an encrypted JSON request through the app's Volley queue, and its
 * response listener decrypts and parses the reply and passes it to updateModuleAndElementProgress,
 * which writes module progress and then element progress into CourseCacheDatabase.
 * insertToSyncTable and makeSyncAdapterElementProgressCall go the other way: each builds one
 * access-record row from the cached element and community, the login name and the start time
 * stored under AppConstants2.START_TIME_KEY, and inserts it through the content resolver. The
 * class has no instance state; the methods share state only through the app singleton, AppConfig,
 * the cache database and preferences.
 */
package com.evdavia.main.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.evdavia.main.activities.ScoreSheetActivity;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.ProgressAndPerformance;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.syncadapters.LearningElementContentProvider;

import java.util.HashMap;
import java.util.Map;

import libs.edunxt.com.logger.Logger;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import unnamed.BodyConverter;
import unnamed.AppConstants2;
import unnamed.CryptoKeys;
import unnamed.ServerConfig;
import unnamed.AppConfig;
import unnamed.CourseCacheDatabase;

public class ProgressCalculationUtil {
    /**
     * Fetches progress and performance and updates the local copy
     */
    public static void fetchProgressPerformance(int communityId, int moduleID,
                                                int elementId) {
        // Any exception while building the JSON or the request is swallowed by the outer catch, so
        // nothing is sent and the caller is not told.
        try {
            final String loginname = SMUDEUtils
                    .getLoginName(SMUDEApp.getInstance());
            // The one converter is captured by both getBody and onResponse, so the request is
            // encrypted and the reply decrypted with the same key.
            final BodyConverter aesCryptUtil = new BodyConverter(
                    CryptoKeys.key);
            // Postparms
            JSONObject json = new JSONObject();
            json.put("loginname", loginname);
            // A zero id leaves its key out of the JSON altogether, and ids are sent as strings;
            // for example communityId 0, moduleID 12, elementId 0 sends only
            // "learningmoduleid":"12" besides loginname and sourcetype.
            if (communityId != 0)
                json.put("communityid", "" + communityId);
            if (moduleID != 0)
                json.put("learningmoduleid", "" + moduleID);
            if (elementId != 0)
                json.put("learningelementid", "" + elementId);
            json.put("sourcetype", "ANDROID");
            // Built once here, while getBody encrypts it anew each time Volley asks for the body.
            final String requestBody = json.toString();
            final String urlToHit = ServerConfig.getBaseUrl() + "v4/Student/Community/ProgressAndPerformance";
            // method 1 is POST
            final StringRequest postRequest = new StringRequest(
                    Request.Method.POST, urlToHit,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // A failed decrypt or malformed JSON ends in the catch below, and
                                // the local cache is then left unchanged.
                                String decr = aesCryptUtil.decrypt(response);
                                Logger.d("SMUDE", "Progess Response -->" + decr);
                                ProgressAndPerformance progressAndPerformance = new Gson()
                                        .fromJson(decr,
                                                ProgressAndPerformance.class);
                                // Gson returns null for empty input, so an empty decrypted reply
                                // updates nothing.
                                if (progressAndPerformance != null) {
                                    updateModuleAndElementProgress(progressAndPerformance);
                                }
                            } catch (Exception e) {
                                SMUDEUtils.printStack(e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts, HTTP errors and network failures are only logged; no cache update
                    // happens on this path.
                    Log.d("Error", "onErrorResponse: " + error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body stays null when encryption throws or returns null, and Volley then
                    // sends the POST with no body.
                    byte[] body = null;
                    try {
                        String encrypt = aesCryptUtil.encrypt(requestBody);
                        if (encrypt != null)
                            body = encrypt.getBytes("utf-8");
                    } catch (Exception e) {
                    }
                    return body;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    SMUDEUtils.putHeader(headers, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                    SMUDEUtils.putHeader(headers, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                    headers.put("instance", ApiConstants.INSTANCE_NAME_VALUE);
                    // Token headers are added only while AppConfig.loggedIn is set; the client id,
                    // API key and instance headers go on every request.
                    if (AppConfig.loggedIn) {
                        headers.put("access_token", ApiConstants.ACCESSTOKENVAL);
                        headers.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                    }return headers;
                }
            };
            // Timeout 20000 ms with one retry and backoff multiplier 1.0: Volley adds timeout
            // times multiplier on retry, so the first attempt waits 20 s and the retry 40 s before
            // the error listener fires. The request is tagged with the ScoreSheetActivity simple
            // name when queued.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0F));
            // Adding request to request queue
            SMUDEApp.getAppInstance().addToRequestQueueWithTag(postRequest,
                    ScoreSheetActivity.class.getSimpleName());
        } catch (Exception e) {

        }
    }
    /**
     * Records one element access in the sync table with raw values from the cache; unlike
     * makeSyncAdapterElementProgressCall it substitutes nothing for null fields and falls back to
     * an empty start time.
     */
    public static void insertToSyncTable(Context context, int courseId, int communityId, int moduleId, int elementId) {
        String timestamp = SMUDEUtils.getMysqlTimeStamp();
        int domainId = SMUDEUtils.getDomainId(context);
        CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(context).getElementByKey(elementId+"");
        CourseBookResponse.Community community = CourseCacheDatabase.getInstance(context).getCommunityById(communityId + "");
        // An empty string comes back when no start time was stored.
        String startTime = SharedPreferencesUtil.readPreferences(context, AppConstants2.START_TIME_KEY, "");
        String loginName = SMUDEUtils.getLoginName(context);
        // Seconds from the stored start time to the timestamp taken just above, stored as the
        // row's time difference.
        int timeDifferrence = SMUDEUtils.getTimeDiffinSeconds(startTime, timestamp);
        // The element and community looked up above are dereferenced inside this try, so a missing
        // cache entry or a provider failure is only logged and no row is inserted.
        try {
            ContentValues values = new ContentValues();
            values.put(LearningElementContentProvider.COLUMN_LOGIN_NAME, loginName);
            values.put(LearningElementContentProvider.COLUMN_CONTENT_ID, element.getContentid());
            values.put(LearningElementContentProvider.COLUMN_DOMAIN_ID, domainId);

            values.put(LearningElementContentProvider.COLUMN_COMMUNITY_ID, communityId);
            values.put(LearningElementContentProvider.COLUMN_START_TIME, startTime);
            values.put(LearningElementContentProvider.COLUMN_TIME_DIFF, timeDifferrence);
            values.put(LearningElementContentProvider.COLUMN_APP_TYPE, AppConstants2.APP_TYPE);
            values.put(LearningElementContentProvider.COLUMN_OS_NAME, AppConstants2.OS_NAME);
            values.put(LearningElementContentProvider.COLUMN_MODULE_ID, moduleId);
            values.put(LearningElementContentProvider.COLUMN_ELEMENT_ID, elementId);
            // Element type is written to both the element-type and content-type columns.
            values.put(LearningElementContentProvider.COLUMN_ELEMENT_TYPE, element.getElementtype());
            values.put(LearningElementContentProvider.COLUMN_CONTENT_TYPE, element.getElementtype());
            values.put(LearningElementContentProvider.COLUMN_TERM_NAME, community.getTermName());
            values.put(LearningElementContentProvider.COLUMN_COURSE_ID, courseId);
            // The accessed-on column repeats the start time rather than the current timestamp.
            values.put(LearningElementContentProvider.COLUMN_ACCESSED_ON, startTime);
            values.put(LearningElementContentProvider.COLUMN_COURSE_INSTANCE_CREATED_ON, community.getCourseInstanceCreatedOn());
            values.put(LearningElementContentProvider.COLUMN_COURSE_INSTANCE_START_DATE, community.getCourseInstanceStartDate());
            values.put(LearningElementContentProvider.COLUMN_COURSE_INSTANCE_END_DATE, community.getCourseInstanceEndDate());
            values.put(LearningElementContentProvider.COLUMN_COURSE_INSTANCE_TERM_NAME, community.getTermName());
            values.put(LearningElementContentProvider.COLUMN_ELEMENT_NAME, element.getElementname());
            values.put(LearningElementContentProvider.COLUMN_DISPLAY_PRIORITY, element.getDisplaypriority());
            values.put(LearningElementContentProvider.COLUMN_PEDAGOGY_GROUP_NAME, element.getPedagogyGroupName());

            values.put(LearningElementContentProvider.COLUMN_COMMUNITY_COURSE_ID, community.getCourseId());

            values.put(LearningElementContentProvider.COLUMN_PROGRAM_ID, community.getProgramId());
            values.put(LearningElementContentProvider.COLUMN_BATCH_ID, community.getBatchId());

            // This column is set by a literal name rather than a LearningElementContentProvider
            // constant.
            values.put("lastAccessPoint", element.getLastAccessPoint());
            context.getContentResolver().insert(Uri.parse("content://com.manipalglobal.ima//lec"), values);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Builds the same access row as insertToSyncTable but replaces every null string field with ""
     * and defaults the start time to the current timestamp, so a missing start time yields a
     * difference measured from now to now.
     */
    public static void makeSyncAdapterElementProgressCall(Context context, int courseId, int communityId, int moduleId, int elementId) {
        Logger.d("SMUDE", "Inside makeSYncAdapterElementProgressCall() ---> ProgressCalculationUtil");
        String timestamp = SMUDEUtils.getMysqlTimeStamp();
        int domainId = SMUDEUtils.getDomainId(context);
        CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(context).getElementByKey("" + elementId);
        CourseBookResponse.Community community = CourseCacheDatabase.getInstance(context).getCommunityById("" + communityId);
        // The default here is the timestamp itself, unlike the empty-string default in
        // insertToSyncTable.
        String startTime = SharedPreferencesUtil.readPreferences(context, AppConstants2.START_TIME_KEY, timestamp);
        String loginName = SMUDEUtils.getLoginName(context);
        int timeDifferrence = SMUDEUtils.getTimeDiffinSeconds(startTime, timestamp);

        JsonObject postParamsjson = new JsonObject();
        String userId = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        postParamsjson.addProperty("loginName", userId);
        postParamsjson.addProperty("channel", "mobile");
        JsonObject stacktrace = new JsonObject();
        JsonObject jsono = new JsonObject();
        AppConfig.syncFlag.booleanValue();
        try {
            ContentValues values = new ContentValues();
            // When the passed-in context gives no login name the column is ""; otherwise it takes
            // userId, which is read through SMUDEApp.getInstance rather than the given context.
            values.put(LearningElementContentProvider.COLUMN_LOGIN_NAME, loginName == null ? "" : userId);
            values.put(LearningElementContentProvider.COLUMN_CONTENT_ID, element.getContentid() != null ? element.getContentid() : "");
            values.put(LearningElementContentProvider.COLUMN_DOMAIN_ID, domainId);
            values.put(LearningElementContentProvider.COLUMN_COMMUNITY_ID, communityId);
            values.put(LearningElementContentProvider.COLUMN_START_TIME, startTime != null ? startTime : "");
            values.put(LearningElementContentProvider.COLUMN_TIME_DIFF, timeDifferrence);
            values.put(LearningElementContentProvider.COLUMN_APP_TYPE, AppConstants2.APP_TYPE);
            values.put(LearningElementContentProvider.COLUMN_OS_NAME, AppConstants2.OS_NAME);
            values.put(LearningElementContentProvider.COLUMN_MODULE_ID, moduleId);
            values.put(LearningElementContentProvider.COLUMN_ELEMENT_ID, elementId);
            values.put(LearningElementContentProvider.COLUMN_ELEMENT_TYPE, element.getElementtype() != null ? element.getElementtype() : "");
            values.put(LearningElementContentProvider.COLUMN_CONTENT_TYPE, element.getElementtype() != null ? element.getElementtype() : "");
            values.put(LearningElementContentProvider.COLUMN_TERM_NAME, community.getTermName() != null ? community.getTermName() : "");
            values.put(LearningElementContentProvider.COLUMN_COURSE_ID, courseId);
            values.put(LearningElementContentProvider.COLUMN_ACCESSED_ON, startTime == null ? "" : startTime);
            values.put(LearningElementContentProvider.COLUMN_COURSE_INSTANCE_CREATED_ON, community.getCourseInstanceCreatedOn() != null ? community.getCourseInstanceCreatedOn() : "");
            values.put(LearningElementContentProvider.COLUMN_COURSE_INSTANCE_START_DATE, community.getCourseInstanceStartDate() != null ? community.getCourseInstanceStartDate() : "");
            values.put(LearningElementContentProvider.COLUMN_COURSE_INSTANCE_END_DATE, community.getCourseInstanceEndDate() != null ? community.getCourseInstanceEndDate() : "");
            values.put(LearningElementContentProvider.COLUMN_COURSE_INSTANCE_TERM_NAME, community.getTermName() != null ? community.getTermName() : "");
            values.put(LearningElementContentProvider.COLUMN_ELEMENT_NAME, element.getElementname() != null ? element.getElementname() : "");
            values.put(LearningElementContentProvider.COLUMN_DISPLAY_PRIORITY, element.getDisplaypriority() != null ? element.getDisplaypriority() : "");
            values.put(LearningElementContentProvider.COLUMN_PEDAGOGY_GROUP_NAME, element.getPedagogyGroupName() != null ? element.getPedagogyGroupName() : "");
            values.put(LearningElementContentProvider.COLUMN_COMMUNITY_COURSE_ID, community.getCourseId() != null ? community.getCourseId() : "");
            values.put(LearningElementContentProvider.COLUMN_PROGRAM_ID, community.getProgramId() != null ? community.getProgramId() : "");
            values.put(LearningElementContentProvider.COLUMN_BATCH_ID, community.getBatchId() != null ? community.getBatchId() : "");
            values.put("lastAccessPoint", element.getLastAccessPoint() != null ? element.getLastAccessPoint() : "");
            // A missing cached element or community throws on its first getter above and lands in
            // this catch, so no row is written.
            context.getContentResolver().insert(Uri.parse("content://com.manipalglobal.ima//lec"), values);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Updates the Module and Element Progress
     */
    public static void updateModuleAndElementProgress(
            final ProgressAndPerformance progressAndPerformance) {
        // Copies id, performance and progress from the parsed reply into fresh module and element
        // progress objects and saves each through CourseCacheDatabase.
        final CourseBookResponse.ProgressData.LearningElementsProgress elementsProgress = new CourseBookResponse.ProgressData.LearningElementsProgress();
        final CourseBookResponse.ProgressData.LearningModulesProgress learningModulesProgress = new CourseBookResponse.ProgressData.LearningModulesProgress();
        learningModulesProgress
                .setLearningmoduleid(progressAndPerformance
                        .getLearningmodule().getLearningmoduleid());
        learningModulesProgress
                .setPerformance(progressAndPerformance.getLearningmodule()
                        .getPerformance());
        learningModulesProgress.setProgress(progressAndPerformance
                .getLearningmodule().getProgress());
        // Module progress is saved before the element section is read, so a reply without an
        // element section throws NullPointerException after the module row is already stored;
        // called from onResponse, that exception is caught and logged there.
        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveLearningProgress(
                learningModulesProgress);
        elementsProgress
                .setLearningElementid(progressAndPerformance
                        .getLearningelement().getLearningelementid());
        elementsProgress
                .setPerformance(progressAndPerformance.getLearningelement()
                        .getPerformance());
        elementsProgress.setProgress(progressAndPerformance
                .getLearningelement().getProgress());
        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveElementProgress(
                elementsProgress);
        Logger.d("SMUDE", "Progess ---->Updated");
    }
    /**
     * Base content URI string for the provider authority; the two insert calls above build their
     * URI from their own literal instead of this constant.
     */
    public static final String PREFIX = "content://com.manipalglobal.ima/";

}
