/*
 * Uploads locally recorded learning-element activity to the server and refreshes cached progress
 * afterwards. onPerformSync reads every row of the learning-element provider that is not yet
 * synced for the logged-in user, turns each into a JSON object, and posts them together as one
 * form-encoded bulk request. When the server answers with a JSON array, the uploaded rows are
 * deleted and elements with sync_status 1 are marked synced in CourseCacheDatabase. If
 * AppConfig.refreshProgressAfterSync is set, fetchProgressPerformance is then called per element,
 * and its decoded response feeds saveProgressPerformance. The static syncInProgress flag keeps a
 * second bulk upload from starting while one is pending.
 */
package unnamed;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evdavia.main.activities.ScoreSheetActivity;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.ProgressAndPerformance;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.syncadapters.LearningElementContentProvider;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearningSyncAdapter extends AbstractThreadedSyncAdapter {
    /**
     * Static, so one flag covers every adapter instance. It is set just before the bulk upload is
     * queued and cleared once the response is handled or a Volley error arrives. While it is true,
     * onPerformSync returns without reading any rows.
     */
    public static boolean syncInProgress;

     /**
      * b is handed to AbstractThreadedSyncAdapter as its autoInitialize flag.
      */
     public LearningSyncAdapter(Context context, boolean b) {
        super(context, b);
        context.getContentResolver();

     }

    /**
     * Stores one server result at three levels in CourseCacheDatabase: the community's progress
     * and performance, then the learning module's, then the learning element's. Only the community
     * write has its own try, so a failure there is printed and the module and element writes still
     * run. An exception from the later steps leaves the method and is caught by the caller's
     * response handler.
     */
    public static void saveProgressPerformance(final ProgressAndPerformance progressAndPerformance) {

        try {
            CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).
                    saveStringRecord(progressAndPerformance.getCommunity().getCommunityid(),
                            progressAndPerformance.getCommunity().getProgress(), progressAndPerformance.getCommunity().getPerformance());

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }


        // New objects are filled with only id, progress and performance, copied straight from the
        // response's module and element parts.
        CourseBookResponse.ProgressData.LearningModulesProgress learningModulesProgress = new CourseBookResponse.ProgressData.LearningModulesProgress();
        CourseBookResponse.ProgressData.LearningElementsProgress learningElementsProgress = new CourseBookResponse.ProgressData.LearningElementsProgress();


        //Save learning module progress performace

        learningModulesProgress.setLearningmoduleid(progressAndPerformance.getLearningmodule().getLearningmoduleid());

        learningModulesProgress.setPerformance(progressAndPerformance.getLearningmodule().getPerformance());
        learningModulesProgress.setProgress(progressAndPerformance.getLearningmodule().getProgress());

        CourseCacheDatabase
                .getInstance(SMUDEApp.getInstance())
                .saveLearningProgress(learningModulesProgress);

        //Save learning element progress performance

        learningElementsProgress.setLearningElementid(progressAndPerformance.getLearningelement().getLearningelementid());
        learningElementsProgress.setPerformance(progressAndPerformance.getLearningelement().getPerformance());
        learningElementsProgress.setProgress(progressAndPerformance.getLearningelement().getProgress());
        CourseCacheDatabase
                .getInstance(SMUDEApp.getInstance())
                .saveElementProgress(learningElementsProgress);

        Logger.d("LmsApp", "Progess ---->Updated");

    }

    /**
     * Posts an encoded request for progress and performance and saves the decoded answer. An id of
     * 0 means that key is left out of the body, and non-zero ids are sent as strings, e.g. (12, 0,
     * 7) gives loginname, communityid "12", learningelementid "7" and sourcetype ANDROID. Any
     * exception while building or queuing the request is swallowed, so nothing is sent and the
     * caller is not told.
     */
    public static void fetchProgressPerformance(int communitid, final int learningmoduleid, final int learningelelemntid) {

        try {


            SMUDEUtils.clearVolleyCacheInstance();

            final String loginname = SMUDEUtils.getLoginName(SMUDEApp.getInstance());

            String URL = ServerConfig.getBaseUrl() + "v4/Student/Community/ProgressAndPerformance";


            final String volleyRequestBody;
            // One converter instance encodes the body in getBody and decodes the reply in
            // onResponse, both with CryptoKeys.REQUEST_KEY.
            final BodyConverter converter = new BodyConverter(CryptoKeys.REQUEST_KEY);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginname", loginname);
            if (communitid != 0) {
                jsonObject.put("communityid", communitid + "");
            }
            if (learningmoduleid != 0) {
                jsonObject.put("learningmoduleid", learningmoduleid + "");
            }
            if (learningelelemntid != 0) {
                jsonObject.put("learningelementid", learningelelemntid + "");
            }
            jsonObject.put("sourcetype", "ANDROID");


            volleyRequestBody = jsonObject.toString();

            Request<String> jsonObjectRequest = new StringRequest(
                    Request.Method.POST, URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {

                        // The raw reply is decoded first; every check and the Gson mapping below
                        // work on the decoded text.
                        response = converter.decode(response);

                        // When the decoded reply contains invalid_grant and SMUDEUtils.updateToken
                        // returns true, the same request is issued again with the same three ids.
                        // Because && short-circuits, updateToken is only called when invalid_grant
                        // is present.
                        if (response.contains("invalid_grant") && SMUDEUtils.updateToken()) {
                            fetchProgressPerformance(communitid, learningmoduleid, learningelelemntid);
                        }


                        Gson jsonMapper = new Gson();
                        try {
                            Log.d("progress&performence>>", response);
                        } catch (Exception e) {
                            SMUDEUtils.printStack(e);
                        }

                        // Gson returns null for an empty reply, which is skipped. Malformed JSON
                        // or a failure inside saveProgressPerformance lands in the catch below and
                        // is only logged.
                        final ProgressAndPerformance progressAndPerformance =
                                jsonMapper.fromJson(response, ProgressAndPerformance.class);


                            if (progressAndPerformance != null) {
                                saveProgressPerformance(progressAndPerformance);
                            }
                    } catch (Exception e) {
                        Logger.d("LmsApp", "fetchProgressPerformance------->Exception" + e);

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Error", "onErrorResponse: " + error);

                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body is the encoded JSON text as UTF-8 bytes; if encode returns null
                        // or anything throws, the request is sent with no body.
                        String converted = converter.encode(volleyRequestBody);
                        return converted == null ? null : converted.getBytes("utf-8");
                    } catch (Exception uee) {

                        return null;
                    }
                }

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Both requests build the same header set: client id and API key through
                    // putHeader, the instance name always, and the two tokens only when
                    // AppConfig.useAuthTokens is true.
                    Map<String, String> headers = new HashMap<String, String>();
                    SMUDEUtils.putHeader(headers, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                    SMUDEUtils.putHeader(headers, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                    headers.put("instance", ApiConstants.INSTANCE_NAME_VALUE);
                    if (AppConfig.useAuthTokens) {
                        headers.put("access_token", ApiConstants.ACCESSTOKENVAL);
                        headers.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                    }
                    return headers;
                }

            };
            // 20000 ms initial timeout with one retry. With a backoff multiplier of 1.0, Volley
            // adds the current timeout to itself, so the retry waits 40000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

            // Tagged with ScoreSheetActivity's simple name, so cancelling that tag in the request
            // queue also drops pending progress fetches.
            SMUDEApp.getAppInstance().

                    addToRequestQueueWithTag(jsonObjectRequest,

                            ScoreSheetActivity
                                    .class.

                            getSimpleName());

        } catch (

                Exception e)

        {

        }

    }

    /**
     * Runs on the sync thread. It marks the authority for automatic sync and skips everything
     * while a bulk upload is pending. Otherwise it collects unsynced rows and queues one upload,
     * whose callbacks run later on Volley's delivery thread, after this method has returned.
     */
    @Override
    public void onPerformSync(Account account, Bundle bundle, String s, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        try {
            ContentResolver.setSyncAutomatically(account, s, true);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        // Checked after setSyncAutomatically, so automatic sync is still switched on for calls
        // that are skipped.
        if (syncInProgress) {
            return;
        }
        Log.d("Sync Called", ">>>>>>>>>>>>>>>>>>>>");

        // Payload shape: {loginName, channel: mobile, Activities: {LearningElement: {"0": {...},
        // "1": {...}}}}; Activities stays empty when no rows match.
        final String loginName = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        JsonObject jo = new JsonObject();
        jo.addProperty("loginName", loginName);
        jo.addProperty("channel", "mobile");
        JsonObject activities = new JsonObject();

        // Becomes true only once the cursor holds at least one row; no request is sent otherwise.
        boolean dataStatus = false;
        // Provider row ids (column 0) of the rows being uploaded; they are deleted with id=? once
        // the server replies with valid JSON.
        final List<String> rowIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            String DATA_SYNCED = LearningElementContentProvider.DATA_SYNCED;
            String LOGIN_NAME = LearningElementContentProvider.LOGIN_NAME;
            String selection_args_1;
            selection_args_1 = DATA_SYNCED + " =? AND " + LOGIN_NAME + " =?";
            // Selects rows whose DATA_SYNCED column is "0" and whose LOGIN_NAME is the current
            // user. Columns are then read by position (0 to 27), so the provider's column order
            // must match these indexes; columns 1, 12 and 26 are not read.
            cursor = contentProviderClient.query(LearningElementContentProvider.CONTENT_URI, null, selection_args_1, new String[]{"0", loginName}, null, null);
            if (cursor.moveToFirst()) {


                dataStatus = true;
                JsonObject elementObjects = new JsonObject();
                // Numbers each element object as "0", "1", ... so LearningElement is a JSON object
                // keyed by position rather than an array.
                int i = 0;
                do {
                    JsonObject elementObject = new JsonObject();
                    rowIds.add(cursor.getString(0));
                    // endTime is the moment of this sync, not a value stored in the row.
                    elementObject.addProperty("endTime", SMUDEUtils.getMysqlTimeStamp());
                    elementObject.addProperty("contentId", cursor.getString(2));
                    elementObject.addProperty("domainId", cursor.getString(3));
                    elementObject.addProperty("communityId", cursor.getString(4));
                    elementObject.addProperty("startdatetime", cursor.getString(5));
                    elementObject.addProperty("totalSecondsSpent", cursor.getString(6));
                    elementObject.addProperty("useragent", cursor.getString(7));
                    elementObject.addProperty("host", cursor.getString(8));
                    elementObject.addProperty("learningModuleId", cursor.getString(9));
                    elementObject.addProperty("learningElementId", cursor.getString(10));
                    elementObject.addProperty("learningElementType", cursor.getString(11));
                    elementObject.addProperty("entityType", "Content");
                    elementObject.addProperty("termName", cursor.getString(13));

                    try {
                        // Progress is trimmed, capped at 100 and sent as a string without leading
                        // zeros: " 130 " gives "100", "045" gives "45". A null or non-numeric
                        // value throws, and the catch sends the column's raw text instead.
                        String parseInt = cursor.getString(14).trim();
                        if (Integer.parseInt(parseInt) > 100) {
                            parseInt = "100";
                        }
                        elementObject.addProperty("progress", "" + Integer.parseInt(parseInt));
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                        elementObject.addProperty("progress", cursor.getString(14));
                    }


                    elementObject.addProperty("accessedOn", cursor.getString(15));
                    elementObject.addProperty("courseInstanceCreatedOn", cursor.getString(16));
                    elementObject.addProperty("courseInstanceStartDate", cursor.getString(17));
                    elementObject.addProperty("courseInstanceEndDate", cursor.getString(18));
                    elementObject.addProperty("learningModuleName", cursor.getString(19));
                    elementObject.addProperty("learningElementName", cursor.getString(20));
                    elementObject.addProperty("displayPriority", cursor.getString(21));
                    elementObject.addProperty("learningCategoryName", cursor.getString(22));
                    elementObject.addProperty("courseId", cursor.getString(23));
                    elementObject.addProperty("programId", cursor.getString(24));
                    elementObject.addProperty("batchId", cursor.getString(25));

                    // Column 11 holds the element type. SCORM packages spread their stored JSON
                    // from column 27 into separate properties; every other type sends it unchanged
                    // as lastAccessPoint.
                    if (cursor.getString(11).equalsIgnoreCase("SCORM Package")) {
                        Log.d("last acess point of scorm", cursor.getString(27));
                        JSONObject jsonObject;
                        // Defaults for SCORM rows; a key named attempt or metadata in the stored
                        // JSON replaces them, since addProperty overwrites an existing member.
                        elementObject.addProperty("attempt", 0);
                        elementObject.addProperty("metadata", "");
                        // Unreadable SCORM data only stops copying its remaining keys
                        try {
                            jsonObject = new JSONObject(cursor.getString(27));
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                // score, minscore and maxscore (any case) are sent as floats, e.g.
                                // "87.5" becomes 87.5 and an unparsable string becomes 0.0. Every
                                // other key is copied as a string, with suspended_data renamed to
                                // suspendeddata.
                                if (key.equalsIgnoreCase("score") || key.equalsIgnoreCase("minscore") || key.equalsIgnoreCase("maxscore")) {
                                    String value = (String) jsonObject.get(key);

                                    float valueInFloat = 0f;
                                    try {
                                        valueInFloat = Float.parseFloat(value);
                                    } catch (Exception e) {
                                    }

                                    elementObject.addProperty(key, valueInFloat);
                                } else {
                                    String value = (String) jsonObject.get(key);

                                    if (key.equalsIgnoreCase("suspended_data")) {
                                        key = "suspendeddata";
                                    }

                                    elementObject.addProperty(key, value);

                                }

                            }
                        } catch (Exception e) {
                        }
                    } else {
                        elementObject.addProperty("lastAccessPoint", cursor.getString(27));
                    }


                    Log.d("leob value", String.valueOf(elementObject));
                    cursor.getInt(cursor.getColumnIndex(LearningElementContentProvider.DATA_SYNCED));
                    elementObjects.add(String.valueOf(i), elementObject);
                    ++i;
                } while (cursor.moveToNext());

                activities.add("LearningElement", elementObjects);
            }
            cursor.close();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            // If reading fails partway, rows already collected may still be uploaded because
            // dataStatus can be true. With rowIds cleared, none of them are deleted afterwards, so
            // they stay unsynced for the next run.
            rowIds.clear();
        }
        jo.add("Activities", activities);
        if (dataStatus) {
            // Set before queuing so that a sync started before the reply arrives returns early;
            // every callback path below clears it.
            syncInProgress = true;
            Request<String> jsObjRequest = new StringRequest(
                    Request.Method.POST, ServerConfig.getBaseUrl() + "v4/SyncManager/SyncResponse/syncbulkresponse", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Logger.d("LmsApp", "Sync Adapter inside onResponse:" + response);
                        // A reply that is not valid JSON deletes nothing and only clears the flag
                        // at the end.
                        boolean dataStatus = SMUDEUtils.isJSONValid(response);
                        Logger.d("LmsApp", "Volley Response Sync Adapter:" + response);

                        if (dataStatus) {
                            Logger.d("LmsApp", "Sync Adapter inside dataStatus:" + dataStatus);
                            // The reply must be a JSON array; a JSON object throws here, so the
                            // catch clears the flag and the rows stay for the next sync.
                            JSONArray array = new JSONArray(response);
                            // The server has the rows now: they are removed, by the ids read. A
                            // failed upload leaves them for the next sync.
                            for (String rowId : rowIds) {
                                getContext().getContentResolver().delete(LearningElementContentProvider.CONTENT_URI, "id=?", new String[]{rowId});
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject elementObj = array.getJSONObject(i);
                                if (elementObj != null) {
                                    // getString throws when a key is absent, so each element must
                                    // carry all four keys. The first element that lacks one ends
                                    // processing of the remaining elements, after the rows have
                                    // already been deleted.
                                    elementObj.getString("learning_element_id");
                                    elementObj.getString("learning_module_id");
                                    elementObj.getString("community_id");
                                    elementObj.getString("sync_status");

                                    if (elementObj.has("sync_status")) {
                                        Logger.d("LmsApp", "Sync Adapter inside elementObj.has(\"sync_status\"):" + elementObj.has("sync_status"));
                                        // Only a status of 1 marks the element as synced in the
                                        // cache.
                                        if (elementObj.getInt("sync_status") == 1) {
                                            // Writes "1" for this learning element id in the
                                            // cache.
                                            CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveValue("1", elementObj.getString("learning_element_id"));
                                            Log.d("LmsApp", " sync completed ");
                                            syncInProgress = false;
                                        }
                                    }


                                    if (AppConfig.refreshProgressAfterSync) {

                                        // One progress fetch per returned element; org.json getInt
                                        // also accepts numbers sent as strings, e.g. "12" gives
                                        // 12.
                                        fetchProgressPerformance(elementObj.getInt("community_id"), elementObj.getInt("learning_module_id"), elementObj.getInt("learning_element_id"));
                                    }

                                }

                            }
                        }
                        // Reached after all elements, whether or not any had sync_status 1.
                        syncInProgress = false;

                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                        syncInProgress = false;

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure leaves the rows untouched, so the next sync sends them
                    // again.
                    syncInProgress = false;
                    Logger.d("LmsApp", "Volley Error:" + error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    SMUDEUtils.putHeader(headers, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                    SMUDEUtils.putHeader(headers, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                    headers.put("instance", ApiConstants.INSTANCE_NAME_VALUE);

                    if (AppConfig.useAuthTokens) {
                        headers.put("access_token", ApiConstants.ACCESSTOKENVAL);
                        headers.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                    }

                    return headers;
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("loginname", loginName);
                    params.put("responseJSON", jo.toString());
                    return params;
                }
            };
            // One retry; with backoff 1.0 the retry's timeout is twice
            // ApiConstants.MAX_NETWORK_TIMEOUT.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.MAX_NETWORK_TIMEOUT, 1, 1.0f));
            // Queued without a tag, unlike the progress fetch, so tag-based cancellation does not
            // reach it.
            SMUDEApp.getAppInstance().addToRequestQueue(jsObjRequest);
        }
    }

}
