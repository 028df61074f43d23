/*
 * Starts the player activity for a learning element after recording a start time in preferences.
 * PDF elements open PdfPlayer at once. SCORM packages open ScormPlayer directly when offline. When
 * online, the code first fetches the learner's SCORM state, copies a fixed set of fields into a
 * new JSON object, stores it in CourseCacheDatabase under the element id and then opens the
 * player, opening it anyway if the fetch or parsing fails. Any other element type only records the
 * start time.
 */
package com.evdavia.main.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.players.PdfPlayer;
import com.evdavia.main.players.ScormPlayer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.CourseCacheDatabase;
import com.google.gson.JsonElement;
import unnamed.AppConstants2;

public class ContentPlayUtil {

    /**
     * Returns the key's value as a string, or an empty string when the key is absent or
     * JSONException is raised, so every copied SCORM field is present in the cached object.
     */
    private String getValue(String key, JSONObject scormDataObject){
        String value = "";
        try {

            if (scormDataObject.has(key)){
                value = scormDataObject.getString(key);
            }

        } catch (JSONException je) {
        }
        return value;
    }


    private void openScorm(final Context context, final String filePath, final String contentPath,
                           final String moduleID, final String ciId, final String leId, final String sectionId){
        // Drops the extension to name the unpacked folder, so module1.zip becomes module1. A
        // filePath without a dot makes lastIndexOf return -1, and substring then throws.
        String scormPathParent = filePath.substring(0, filePath.lastIndexOf('.'));
        // For that example the result is the external storage root, then the package name, then
        // content/scorm/module1.
        String scormPath=Environment.getExternalStorageDirectory().getAbsolutePath() +File.separator+
                context.getPackageName()+ File.separator+"content"+ File.separator+"scorm"+File.separator+
                scormPathParent;

        Intent i = new Intent(context, ScormPlayer.class);
        // NEW_TASK is required when context is not an Activity, such as an application context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(AppConstants2.CONTENT_PATH_KEY, scormPath);
        i.putExtra(AppConstants2.CONTENT_PATH_COMPACT_KEY, contentPath);
        i.putExtra(AppConstants2.MODULE_ID_KEY, moduleID);
        i.putExtra(AppConstants2.CI_ID_KEY, ciId);
        i.putExtra(AppConstants2.LE_ID_KEY, leId);
        i.putExtra(AppConstants2.SECTION_DISPLAY_NAME_KEY, sectionId);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }


    public void playContent(final Context context, String learningElementType,
                            final String contentPath, final String learningElementFilePath,
                            final String moduleID, final String ciId, final String leId, final String sectionId,
                            final String contentId, final String topicId){

        // Saved for every element type before the switch, so it is written even when no case
        // matches.
        String timeStamp = SMUDEUtils.getMysqlTimeStamp();
        SharedPreferencesUtil.savePreferences(context,AppConstants2.START_TIME_KEY, timeStamp);
        // A null learningElementType throws NullPointerException here. Matching is exact and
        // case-sensitive, so "pdf" opens nothing.
        switch (learningElementType) {
            case "PDF":
                Intent pdfViewIntent = new Intent(context, PdfPlayer.class);
                pdfViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pdfViewIntent.putExtra(AppConstants2.CONTENT_PATH_KEY, contentPath);
                pdfViewIntent.putExtra(AppConstants2.MODULE_ID_KEY, moduleID);
                pdfViewIntent.putExtra(AppConstants2.CI_ID_KEY, ciId);
                pdfViewIntent.putExtra(AppConstants2.LE_ID_KEY, leId);
                pdfViewIntent.putExtra(AppConstants2.SECTION_DISPLAY_NAME_KEY, sectionId);
                // Only the PDF player receives the content and topic ids.
                pdfViewIntent.putExtra("ContentID",contentId);
                pdfViewIntent.putExtra("topicID",topicId);
                pdfViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(pdfViewIntent);
                break;
            case "SCORM Package":
                // Offline, both the fetch and the cache write are skipped and the player opens at
                // once.
                if (!SMUDEUtils.isNetworkAvailable(context)) {
                    openScorm(context, learningElementFilePath, contentPath, moduleID, ciId, leId, sectionId);
                }else{
                    String loginId = SMUDEUtils.getLoginName(context);
                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setIndeterminate(true);
                    // Not cancelable, so the dialog stays up until one of the callback paths
                    // dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Fetching Scorm data....");
                    progressDialog.show();
                    // Retrofit runs the request in the background and delivers onResponse or
                    // onFailure on the main thread, where the dialog is dismissed and the player
                    // opened.
                    Call<JsonElement> call = SMUDEApi.getInstance().fetchScormData(loginId, ciId, moduleID, leId);
                    if (call != null) {
                        call.enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                if (response != null) {
                                    try {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                        // An unsuccessful HTTP response has a null body, so this
                                        // line throws and the catch below opens the player without
                                        // caching anything.
                                        Log.d("scorm data response>>", response.body().toString());
                                        // The body is serialised again and parsed with org.json so
                                        // that getValue can read it.
                                        JSONObject scormObject = new JSONObject(response.body().toString());
                                        JSONObject scormDataObject = new JSONObject();
                                        scormDataObject.put("score", getValue("score", scormObject));
                                        scormDataObject.put("minscore", getValue("minscore", scormObject));
                                        scormDataObject.put("maxscore", getValue("maxscore", scormObject));
                                        scormDataObject.put("lessonlocation", getValue("lessonlocation", scormObject));
                                        scormDataObject.put("credit",getValue("credit", scormObject));
                                        scormDataObject.put("lessonstatus", getValue("lessonstatus", scormObject));
                                        scormDataObject.put("scoreraw",getValue("scoreraw", scormObject));
                                        scormDataObject.put("exitstatus", getValue("exitstatus", scormObject));
                                        // The server key suspendeddata is stored under
                                        // suspended_data, while the other keys keep their names.
                                        scormDataObject.put("suspended_data", getValue("suspendeddata", scormObject));
                                        scormDataObject.put("lessonmode", getValue("lessonmode", scormObject));
                                        scormDataObject.put("maxtimeallowed", getValue("maxtimeallowed", scormObject));
                                        scormDataObject.put("timelimitaction", getValue("timelimitaction", scormObject));
                                        scormDataObject.put("objectiveno",getValue("objectiveno", scormObject));
                                        scormDataObject.put("localtion", getValue("localtion", scormObject));

                                        Log.d("scormObject from response",String.valueOf(scormDataObject));
                                        // Written before openScorm, so the cached state for leId
                                        // is in place when the player starts.
                                        CourseCacheDatabase.getInstance(context).saveKeyValue(leId, String.valueOf(scormDataObject));
                                        openScorm(context, learningElementFilePath, contentPath,moduleID, ciId, leId, sectionId);
                                    } catch (Exception e) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                        openScorm(context, learningElementFilePath, contentPath,
                                                moduleID, ciId, leId, sectionId);
                                    }

                                } else {
                                    // A null response also ends in opening the player without
                                    // caching anything.
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    openScorm(context, learningElementFilePath, contentPath,moduleID, ciId, leId, sectionId);

                                }
                            }

                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                // Network and conversion errors arrive here. A failure while
                                // dismissing is caught so that the player is still opened.
                                SMUDEUtils.printStack(t);
                                try {
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                } catch (Exception e) {
                                    SMUDEUtils.printStack(e);
                                }
                                openScorm(context, learningElementFilePath, contentPath,moduleID, ciId, leId, sectionId);
                            }
                        });
                    }
                }
                break;

        }
    }

}
