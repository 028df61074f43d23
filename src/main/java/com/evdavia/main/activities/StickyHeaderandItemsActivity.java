/*
 * Shows one course's study materials as a single RecyclerView list, rebuilt from the local course
 * cache as module header rows (101), topic header rows (102) and attachment rows (103). It also
 * filters that list by module or element type, syncs the course book from the server, tracks
 * downloads, and opens videos, summary cards and quizzes. A sync runs through this path:
 * CourseBookFetchTask, then fetchCourseBook, then processCourseBook on a worker thread, then
 * CourseBookSync, which posts message 23 to syncHandler. That message calls refreshCourseBook,
 * which zeroes the type counters and calls loadStudyMaterials(false). Download ids are kept in a
 * preference as a JSON map from download id to attachment id, read again when a download
 * completes. Quiz rows go through fetchElementDetails, then handleQuizDetails and
 * isAttemptAllowed, and end in openQuizTitle or openQuizPlayer.
 */
package com.evdavia.main.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.FilterModuleElementResponse;
import com.evdavia.main.models.QuizDetails;
import com.evdavia.main.models.StudyMaterialResponses;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.JSONUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import unnamed.BodyConverter;
import unnamed.CourseBookFragment;
import unnamed.CourseBookSync;
import unnamed.CourseCacheDatabase;
import unnamed.CryptoKeys;
import unnamed.ElementNavigator;
import unnamed.FilterModuleAdapter;
import unnamed.FooterFragment;
import unnamed.ServerConfig;
import unnamed.SummaryCardLoader;
import unnamed.AppConstants2;
import unnamed.AppConfig;
import unnamed.StudyMaterialAdapter2;

/**
 * Handles the filter and reset buttons itself through onClick, while the back arrow uses
 * backClickListener. Layout, arguments, view binding and setup come in through the BaseActivity
 * overrides getDefaultLayout, extractArguments, getViewReferences and initViews.
 */
public class StickyHeaderandItemsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * topicId, moduleId and modulePriority are overwritten as the loops in loadStudyMaterials and
     * populateModuleFilter walk the cache. After a load they hold the last topic and module
     * visited, not a user selection. openYoutubeAttachment sends moduleId on as an extra.
     */
    public String topicId = "";
    public String moduleId = "";
    public String communityId = "";
    public String modulePriority = null;

    /**
     * Assigned from the response body in both fetchCourseBook callbacks and not read anywhere in
     * this class.
     */
    public JSONObject courseBookJson;

    /**
     * Static map from an uppercase type label to its count, filled by populateElementTypeFilter
     * from the six counter fields and cleared by the filter button. Because it is static, its
     * contents outlive this activity instance.
     */
    public static HashMap<String, Integer> elementTypeCounts = new HashMap<>();
    /**
     * Running totals that countElementTypes adds to during an unfiltered load. They grow with +=,
     * so every caller of loadStudyMaterials(false) first sets all six to zero; without that, each
     * reload would add the same module counts again.
     */
    public int videoCount = 0;
    public int pdfCount = 0;
    public int quizCount = 0;
    public int summaryImageCount = 0;
    public int htmlPackageCount = 0;
    public int scormCount = 0;
    /**
     * Shared by the list load, the summary card download and the quiz detail fetch.
     * loadStudyMaterials and fetchSummaryCards each replace it with a new dialog, and
     * fetchElementDetails reuses whichever one is there, so a dismiss acts on the dialog created
     * last.
     */
    public ProgressDialog progressDialog;
    /**
     * Shown only on the faculty first-sync path in loadStudyMaterials, and dismissed at the start
     * of refreshCourseBook.
     */
    public ProgressDialog syncDialog;
    public RecyclerView studyMaterialsRecycler;

    public TextView headingView;
    public LinearLayout footerLayout;

    public String loginName;
    public String elementCommunityId;
    public String communityName, communityCode;
    public ImageView backButton;
    public ImageView filterButton;
    public ImageView resetButton;
    public TextView courseNameView;

    /**
     * Spinner shown in place of the reset button while a sync runs. The end of loadStudyMaterials
     * stops and hides it and makes the reset button visible again.
     */
    public RotateLoading loadingView;
    /**
     * Message codes 100 and 23 redraw the current adapter. This handler is given to
     * SummaryCardLoader, whose 100 also ends fetchSummaryCards' "Downloading" spinner.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100 && progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (msg.what == 100 || msg.what == 23)
                notifyAdapterChanged();
        }
    };

    /**
     * Sends the back arrow through onBackPressed, which finishes the activity through
     * navigateBack.
     */
    public final View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    /**
     * studyMaterialAdapter is replaced on every loadStudyMaterials. Download completion and
     * handler redraws reach the list only through it, and both check it for null first.
     * filterAdapter keeps whichever filter list was populated last.
     */
    public StudyMaterialAdapter2 studyMaterialAdapter = null;
    public FilterModuleAdapter filterAdapter = null;

    /**
     * Static selections from the filter dialog, shared across instances. selectedIds goes to
     * getModulesFilteredByIds, and selectedTypes is matched against "VIDEO", "QUIZ" and "SUMMARY
     * IMAGE" in loadStudyMaterials. The filter button clears both lists.
     */
    public static ArrayList selectedIds = new ArrayList();
    public static ArrayList selectedTypes = new ArrayList();
    /**
     * In-memory form of the download map. Each key is a DownloadManager id as a decimal string and
     * each value is an attachment id. Every change rewrites the whole PREF_DOWNLOAD_JSON_MAP
     * preference from this map, and getDownloadId and downloadReceiver read it back from there.
     */
    public Map<String, String> downloadIdMap = new HashMap<>();

    /**
     * Bubble-sorts the list in place into ascending numeric display priority. Each pass carries
     * the largest remaining value to the end. Example: priorities 3,1,2 become 1,3,2 and then
     * 1,2,3 in the first pass. Swaps happen only on strictly greater values, so equal priorities
     * keep their insertion order. A priority that is not an integer makes parseInt throw out of
     * this method.
     */
    public static void sortByDisplayPriority(List<CourseBookResponse.Modules.Elements.Attachments> elementList) {

        int n = elementList.size();
        for (int i = 0; i < n; i++) {
            for (int j = 1; j < (n - i); j++) {

                if (Integer.parseInt(elementList.get(j - 1).getDisplaypriority()) > Integer.parseInt(elementList.get(j).getDisplaypriority())) {
                    //swap elements
                    CourseBookResponse.Modules.Elements.Attachments temp = elementList.get(j - 1);
                    elementList.set(j - 1, elementList.get(j));
                    elementList.set(j, temp);
                }

            }
        }

    }

    /**
     * The condition reduces to "add when not already present": an empty list always takes the id,
     * and a non-empty one only takes ids it lacks, so selectedIds holds no duplicates. Any
     * exception is swallowed.
     */
    public void addSelectedId(String id) {

        try {
            Log.d("selcted>>>", id);
            if (selectedIds.size() > 0 && !selectedIds.contains(id) || selectedIds.size() < 1)
                selectedIds.add(id);
        } catch (Exception e) {
        }
    }

    /**
     * Removes one matching id from the shared static list; an id that is not present leaves the
     * list unchanged.
     */
    public void removeSelectedId(String id) {

        try {
            Log.d("selcted>>>", id);
            selectedIds.remove(id);

        } catch (Exception e) {
        }
    }

    /**
     * Unlike addSelectedId, this adds without a duplicate check. removeSelectedType drops only the
     * first equal entry, so a type added twice needs two removals.
     */
    public void addSelectedType(String type) {

        try {
            selectedTypes.add(type);
        } catch (Exception e) {
        }
    }

    public void removeSelectedType(String type) {

        try {
            selectedTypes.remove(type);
        } catch (Exception e) {
        }
    }

    /**
     * Runs only when the filter fragment is attached. It removes the fragment, clears selectedIds
     * (selectedTypes keeps its entries), zeroes the counters and rebuilds the full unfiltered
     * list. Any failure, including a missing fragment instance, is swallowed and the list stays as
     * it was.
     */
    public void removeFilterFragment() {

        try {
            if (getSupportFragmentManager().findFragmentById(CourseBookFragment.getInstance().getId()) != null) {
                FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
                fragTran.remove(getSupportFragmentManager().findFragmentById(CourseBookFragment.getInstance().getId()));
                fragTran.commit();
                selectedIds.clear();
                try {
                    videoCount = 0;
                    quizCount = 0;
                    htmlPackageCount = 0;
                    summaryImageCount = 0;
                    scormCount = 0;
                    pdfCount = 0;
                    loadStudyMaterials(false);
                } catch (Exception e) {
                    Logger.d("SMUDE", "Error in Refreshing" + e);
                }
            }


        } catch (Exception e) {
        }
    }

    /**
     * Builds one type-11 filter row per cached module of this course and installs the rows on the
     * filter fragment's module list. The fragment singleton's moduleRecycler must already exist,
     * or this throws to the caller.
     */
    public void populateModuleFilter() {

        List<String> moduleNames = new ArrayList();
        final List<String> courseTopicNames = new ArrayList();

        List<CourseBookResponse.Modules> modules = CourseCacheDatabase.getInstance(this).getModulesForCourse(communityId);
        List<FilterModuleElementResponse> responses = new ArrayList<>();


        for (int i = 0; i < modules.size(); i++) {
            CourseBookResponse.Modules module = modules.get(i);
            moduleNames.add(module.getName());
            // Overwrites the shared moduleId and modulePriority, so after this loop they refer to
            // the last cached module.
            moduleId = module.getID();
            modulePriority = module.getDisplayPriority();
            FilterModuleElementResponse response = new FilterModuleElementResponse();
            response.setResponseType(11);
            response.setModule(module);
            responses.add(response);
        }
        filterAdapter = new FilterModuleAdapter(this, responses);
        CourseBookFragment.getInstance().moduleRecycler.setAdapter(filterAdapter);
    }

    /**
     * Rebuilds the static count map from the six counters, which only hold values after an
     * unfiltered load. The keys are uppercase labels, unlike the mixed-case keys countElementTypes
     * reads. Each type-12 row gets the same map instance, and the rows go to the fragment's
     * element list.
     */
    public void populateElementTypeFilter() {
        elementTypeCounts.clear();

        elementTypeCounts.put("HTML PACKAGE", htmlPackageCount);
        elementTypeCounts.put("VIDEO", videoCount);
        elementTypeCounts.put("PDF", pdfCount);
        elementTypeCounts.put("QUIZ", quizCount);
        elementTypeCounts.put("SCORM PACKAGE", scormCount);
        elementTypeCounts.put("SUMMARY IMAGE", summaryImageCount);


        // The cache turns the label-to-count map into module objects, one filter row each. The
        // order of rows is whatever mapToModules returns.
        List<CourseBookResponse.Modules> modules = CourseCacheDatabase.getInstance(this).mapToModules(elementTypeCounts);
        List<FilterModuleElementResponse> responses = new ArrayList<>();
        for (int i = 0; i < modules.size(); i++) {
            CourseBookResponse.Modules module = modules.get(i);
            FilterModuleElementResponse response = new FilterModuleElementResponse();
            response.setResponseType(12);
            response.setElementTypeCount(elementTypeCounts);
            response.setModule(module);
            responses.add(response);
        }

        filterAdapter = new FilterModuleAdapter(this, responses);
        CourseBookFragment.getInstance().elementRecycler.setAdapter(filterAdapter);

    }


    /**
     * Runs for each system download-complete broadcast. It marks the attachment done in the cache,
     * drops the id from the stored map, and two seconds later asks the list to show the finished
     * row. Downloads whose ids are absent from the stored map are removed from DownloadManager.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // A missing id (-1) or a download still pending, running or paused is ignored, so only
            // finished or failed downloads go further.
            if (downloadId == -1 || isDownloadActive(downloadId)) {
                return;
            }
            String jsonMap = SharedPreferencesUtil.readPreferences(StickyHeaderandItemsActivity.this, AppConstants.PREF_DOWNLOAD_JSON_MAP, null);
            if (jsonMap != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonMap);
                    if (!jsonObject.has("" + downloadId)) {
                        // cancel downloading files from elsewhere
                        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        dm.remove(downloadId);
                        return;
                    }
                    // The id is in the stored map: its attachment gets cache status 0, and the
                    // entry is dropped from memory and from the preference, so a repeated
                    // broadcast for this id no longer finds it.
                    String downLoadAttachment = jsonObject.getString("" + downloadId);
                    if (downLoadAttachment != null)

                    {
                        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(downLoadAttachment, 0);
                    }
                    downloadIdMap.remove(String.valueOf(downloadId));


                    try {
                        JSONObject jsonObjectMap = new JSONObject(downloadIdMap);
                        SharedPreferencesUtil.savePreferences(StickyHeaderandItemsActivity.this, AppConstants.PREF_DOWNLOAD_JSON_MAP, jsonObjectMap.toString());
                    } catch (Exception e) {
                        Logger.d("SMUDE", "Json Map Exception:" + e);
                    }


                } catch (Exception e) {
                    Logger.d("SMUDE", "Json Map Exception 2:" + e);
                }
            }

            // The Handler is created inside onReceive on the main thread, so the delayed check and
            // the adapter call also run there, 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cursor = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).query(query);
                    int statusColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    // Only a row that still exists and reports STATUS_SUCCESSFUL updates the list;
                    // failed or removed downloads leave the rows unchanged.
                    if (cursor.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(statusColumnIndex)) {
                        int descriptionColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION);
                        String desc = cursor.getString(descriptionColumnIndex);
                        if (null != studyMaterialAdapter && !StringUtil.isBlank(desc)) {
                            // The download's description column must hold an integer, which is
                            // handed to markDownloadComplete. A blank description is skipped, and
                            // a non-numeric one throws inside this Runnable.
                            studyMaterialAdapter.markDownloadComplete(Integer.parseInt(desc));

                        }

                    }
                }
            }, 2000);

        }
    };

    /**
     * Becomes true after the first registration. initViews (twice), onResume and refreshCourseBook
     * all call registerDownloadReceiver, and this flag stops those calls from adding more
     * registrations.
     */
    public boolean downloadReceiverRegistered;

    /**
     * Registers downloadReceiver once, until onDestroy: a second registration would deliver each
     * completed download twice, and the second delivery, no longer finding its id, would remove
     * the finished file.
     */
    public void registerDownloadReceiver() {
        if (!downloadReceiverRegistered) {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            downloadReceiverRegistered = true;
        }
    }

    /**
     * Returns true only for STATUS_PENDING, STATUS_RUNNING or STATUS_PAUSED. It returns false for
     * a null cursor, an unknown id or any finished or failed state, and the cursor is closed on
     * every path after it is obtained.
     */
    private boolean isDownloadActive(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).query(query);
        if (cursor == null) {
            return false;
        }
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            return status == DownloadManager.STATUS_PENDING
                    || status == DownloadManager.STATUS_RUNNING
                    || status == DownloadManager.STATUS_PAUSED;
        } finally {
            cursor.close();
        }
    }

    /**
     * The stored JSON, or "{}" when nothing is stored, and downloadIdMap are first passed to
     * JSONUtils.putMissing. Then the new id-to-attachment pair is put and the whole map is saved
     * as JSON. If the stored JSON cannot be parsed, that step is only logged and the new pair is
     * still saved. An existing key is overwritten.
     */
    public void addDownloadId(long downloadId, String downLoadAttachment) {
        try {
            JSONUtils.putMissing(new JSONObject(SharedPreferencesUtil.readPreferences(StickyHeaderandItemsActivity.this, AppConstants.PREF_DOWNLOAD_JSON_MAP, "{}")), downloadIdMap);
        } catch (Exception e) {
            Logger.d("SMUDE", "Json Map Exception addToHashmap:" + e);
        }
        downloadIdMap.put(String.valueOf(downloadId), downLoadAttachment);
        try {
            JSONObject jsonObject = new JSONObject(downloadIdMap);
            SharedPreferencesUtil.savePreferences(StickyHeaderandItemsActivity.this, AppConstants.PREF_DOWNLOAD_JSON_MAP, jsonObject.toString());
        } catch (Exception e) {
            Logger.d("SMUDE", "Json Map Exception addToHashmap:" + e);
        }

    }

    /**
     * Removes the id from memory only and then rewrites the preference from downloadIdMap. An id
     * that is not in the map still causes the rewrite.
     */
    public void removeDownloadId(long downloadId) {
        downloadIdMap.remove(String.valueOf(downloadId));
        try {
            JSONObject jsonObject = new JSONObject(downloadIdMap);
            SharedPreferencesUtil.savePreferences(StickyHeaderandItemsActivity.this, AppConstants.PREF_DOWNLOAD_JSON_MAP, jsonObject.toString());
        } catch (Exception e) {
            Logger.d("SMUDE", "Json Map Exception addToHashmap:" + e);
        }

    }

    /**
     * Reverse lookup in the stored preference, not in downloadIdMap. It walks the keys and returns
     * the first download id whose attachment value equals attachmentId, ignoring case. It returns
     * -1 when nothing is stored, nothing matches, or the JSON or key fails to parse.
     */
    public long getDownloadId(String attachmentId) {
        long downloadId = -1;
        Logger.d("SMUDE", "getDownloadIDForAttachment :" + attachmentId);
        String jsonMap = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_DOWNLOAD_JSON_MAP, null);
        if (jsonMap != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonMap);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (jsonObject.getString(key).equalsIgnoreCase(attachmentId)) {
                        downloadId = Long.parseLong(key);
                        Logger.d("SMUDE", "DownloadID: " + downloadId);
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.d("SMUDE", "Json Map Exception >>>>>>>>>>:" + e);
            }
        }
        return downloadId;
    }

    /**
     * Request code 23 matches requestStoragePermission. The result is only logged; nothing is
     * enabled or blocked on denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 23:

                String permStatus = "Permission Denied, You cannot use local drive .";
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permStatus = "Permission Granted, Now you can use local drive .";
                }

                Log.e("value", permStatus);
                break;
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE with request code 23 only when it is not yet granted.
     * initViews and onResume both call this, so a denied request is asked again on each resume.
     */
    public final void requestStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    23);
        }
    }


    /**
     * The lookbehind needs "watch?v=", "/videos/" or "embed/" just before the id, and the id runs
     * up to the first '#', '&' or '?'. Example: a URL containing watch?v=abc123&t=5 yields
     * "abc123". When nothing matches, matcher.group() throws IllegalStateException, which
     * openYoutubeAttachment catches and answers with the video error snackbar.
     */
    public String extractYoutubeId(String url) {
        String regex = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(regex);
        Matcher matcher = compiledPattern.matcher(url);
        boolean found = matcher.find();
        String videoID = matcher.group();
        if (found) {
            return videoID;
        } else {
            return videoID.toString();
        }

    }

    /**
     * Closes the filter fragment if attached, then applies the selection. If any ids or types are
     * chosen, the list is rebuilt filtered; otherwise the counters are zeroed and the full list is
     * rebuilt.
     */
    public void resetFilterFragment() {

        try {
            if (getSupportFragmentManager().findFragmentById(CourseBookFragment.getInstance().getId()) != null) {
                FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
                fragTran.remove(getSupportFragmentManager().findFragmentById(CourseBookFragment.getInstance().getId()));
                fragTran.commit();

                if (selectedIds.size() > 0 || selectedTypes.size() > 0) {

                    // The filtered load never calls countElementTypes, so the counters keep the
                    // values from the last unfiltered load.
                    loadStudyMaterials(true);


                } else {
                    try {
                        videoCount = 0;
                        quizCount = 0;
                        htmlPackageCount = 0;
                        summaryImageCount = 0;
                        scormCount = 0;
                        pdfCount = 0;
                        loadStudyMaterials(false);
                    } catch (Exception e) {
                        Logger.d("SMUDE", "Error in Refreshing" + e);
                    }
                }
            }


        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the whole list synchronously from the cache, covering each module, then each of its
     * topics, then each topic's attachments from many cache queries, sorted by display priority.
     * With doFilter, selectedIds limits the modules and selectedTypes limits some attachment
     * sources. When no types are chosen, a filtered load still includes almost every source,
     * except the summary stack. The method ends by swapping in a new adapter and possibly starting
     * the faculty first sync.
     */
    public void loadStudyMaterials(Boolean doFilter) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_text));
        progressDialog.show();

        Map<Object, Object> lookupTable = new HashMap<>();
        List<CourseBookResponse.Modules.Elements.Attachments> rowAttachments = new ArrayList<>();
        List<String> moduleNames = new ArrayList();
        final List<String> courseTopicNames = new ArrayList();

        List<CourseBookResponse.Modules> modules = null;

        List<CourseBookResponse.Modules.Elements.Attachments> adapterAttachments = new ArrayList<>();
        // Module ids narrow the modules only when filtering with at least one id; otherwise every
        // cached module of communityId is used.
        if (doFilter && selectedIds.size() > 0)
            modules = CourseCacheDatabase.getInstance(this).getModulesFilteredByIds(communityId, selectedIds);
        else
            modules = CourseCacheDatabase.getInstance(this).getModulesForCourse(communityId);

        List<StudyMaterialResponses> responses = new ArrayList<>();
        List<CourseBookResponse.Modules.CourseTopics> courseTopics = null;
        HashMap<String, Integer> elementNameMap = new HashMap<>();


        // Rows are appended in reading order: a module header (101), then for each topic a topic
        // header (102) followed by that topic's sorted attachments (103).
        for (int i = 0; i < modules.size(); i++) {
            CourseBookResponse.Modules module = modules.get(i);

            // Type counts are summed only on unfiltered loads, so the element-type filter always
            // reflects the full course.
            if (!doFilter)
                countElementTypes(module.getElementTypeCount());
            moduleNames.add(module.getName());
            moduleId = module.getID();
            modulePriority = module.getDisplayPriority();
            StudyMaterialResponses moduleStudyMaterial = new StudyMaterialResponses();
            moduleStudyMaterial.setResponseType(101);
            moduleStudyMaterial.setModule(module);
            responses.add(moduleStudyMaterial);
            Logger.d("SMUDE", module.getName() + ":");
            Logger.d("SMUDE", responses + ":" + responses.size());
            courseTopics = CourseCacheDatabase.getInstance(this).getCourseTopicsFiltered(modulePriority, communityId, moduleId);
            for (int j = 0; j < courseTopics.size(); j++) {
                CourseBookResponse.Modules.CourseTopics courseTopic = courseTopics.get(j);

                courseTopicNames.add(courseTopic.getCourseTopicName());
                topicId = courseTopic.getID();


                // Attachments are gathered only for topics with an id. adapterAttachments is
                // cleared inside this block, so a topic without an id gets no fresh list of its
                // own.
                if (topicId != null) {

                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).hasNewStatus(topicId);
                    CourseBookResponse.Modules.CourseTopics topic = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).findCourseTopic(topicId);

                    Logger.d("SMUDE", "Course Topic Id :" + topicId);
                    adapterAttachments.clear();


                    // The summary stack is only added on unfiltered loads; no type selection
                    // brings it back.
                    if (!doFilter)
                        adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).buildSummaryStackAttachments(topicId));


                    // Videos are included when not filtering, when "VIDEO" is selected, or when
                    // filtering with no types selected. Example: selectedTypes ["PDF"] skips this
                    // source.
                    try {
                        if (!doFilter)
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getVideoAttachments(topicId));
                        else if (doFilter && selectedTypes.size() > 0 && selectedTypes.contains("VIDEO"))
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getVideoAttachments(topicId));
                        else if (doFilter && selectedTypes.size() < 1)
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getVideoAttachments(topicId));
                    } catch (Exception e) {
                        Logger.d("SMUDE", "Error in Refreshing" + e);
                    }
                    // Quizzes follow the same three cases as videos, with "QUIZ" as the type that
                    // selects them.
                    if (!doFilter) {
                        List<CourseBookResponse.Modules.Elements.Attachments> quizList = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).buildQuizAttachments(topicId);
                        CourseBookResponse.Modules.Elements lastQuiz = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).findFirstElement(topicId);
                        try {
                            for (CourseBookResponse.Modules.Elements.Attachments attach : quizList) {
                                if (attach.getFileid().equalsIgnoreCase(lastQuiz.getID())) {
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            SMUDEUtils.printStack(e);
                        }
                        try {
                            adapterAttachments.addAll(quizList);
                        } catch (Exception e) {
                            Logger.d("SMUDE", "Error in Refreshing" + e);
                        }
                    } else if (doFilter && selectedTypes.size() > 0 && selectedTypes.contains("QUIZ")) {
                        List<CourseBookResponse.Modules.Elements.Attachments> quizList = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).buildQuizAttachments(topicId);
                        CourseBookResponse.Modules.Elements lastQuiz = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).findFirstElement(topicId);
                        try {
                            for (CourseBookResponse.Modules.Elements.Attachments attach : quizList) {
                                if (attach.getFileid().equalsIgnoreCase(lastQuiz.getID())) {
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            SMUDEUtils.printStack(e);
                        }
                        try {
                            adapterAttachments.addAll(quizList);
                        } catch (Exception e) {
                            Logger.d("SMUDE", "Error in Refreshing" + e);
                        }
                    } else if (doFilter && selectedTypes.size() < 1) {
                        List<CourseBookResponse.Modules.Elements.Attachments> quizList = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).buildQuizAttachments(topicId);
                        try {
                            CourseBookResponse.Modules.Elements lastQuiz = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).findFirstElement(topicId);
                            for (CourseBookResponse.Modules.Elements.Attachments attach : quizList) {
                                if (attach.getFileid().equalsIgnoreCase(lastQuiz.getID())) {
                                    break;
                                }
                            }

                        } catch (Exception e) {
                            SMUDEUtils.printStack(e);
                        }
                        try {
                            adapterAttachments.addAll(quizList);
                        } catch (Exception e) {
                            Logger.d("SMUDE", "Error in Refreshing" + e);
                        }
                    }
                    // With selected types, getAttachmentsFiltered receives the type list itself;
                    // with no filter or no types, getAttachmentsByKey returns the topic's
                    // attachments unfiltered.
                    try {
                        if (!doFilter)
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getAttachmentsByKey(topicId));
                        else if (doFilter && selectedTypes.size() > 0)
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getAttachmentsFiltered(topicId, selectedTypes));
                        else
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getAttachmentsByKey(topicId));
                    } catch (Exception e) {
                        Logger.d("SMUDE", "Error in Refreshing" + e);
                    }
                    // For any topic not named "Study Material" (ignoring case), attachments built
                    // from its module are added whatever the filter. topic comes from
                    // findCourseTopic and must not be null here.
                    if (!topic.getCourseTopicName().equalsIgnoreCase("Study Material")) {
                        try {
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).buildAttachmentsFromTopics(topic.getModuleID()));
                        } catch (Exception e) {
                            Logger.d("SMUDE", "Error in Refreshing" + e);
                        }
                    }

                    // Summary images follow the same three cases as videos, with "SUMMARY IMAGE"
                    // as the selecting type.
                    try {
                        if (!doFilter)
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).buildSummaryImageAttachments(topicId));
                        else if (doFilter && selectedTypes.size() > 0 && selectedTypes.contains("SUMMARY IMAGE"))
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).buildSummaryImageAttachments(topicId));
                        else if (doFilter && selectedTypes.size() < 1)
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).buildSummaryImageAttachments(topicId));
                    } catch (Exception e) {
                        Logger.d("SMUDE", "Error in Refreshing" + e);
                    }

                    // Web links, web surveys, rich text, SLM units and assignments appear only
                    // when not filtering or when filtering with no types, so choosing any type
                    // hides all five.
                    try {
                        if (!doFilter) {
                            List<CourseBookResponse.Modules.Elements.Attachments> webs = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getWebLinkAttachments(topicId);
                            adapterAttachments.addAll(webs);
                        } else if (doFilter && selectedTypes.size() < 1)
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getWebLinkAttachments(topicId));
                    } catch (Exception e) {
                        Logger.d("SMUDE", "Error in Refreshing" + e);
                    }
                    try {
                        if (!doFilter)
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getWebSurveyAttachments(topicId));
                        else if (doFilter && selectedTypes.size() < 1)
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getWebSurveyAttachments(topicId));
                    } catch (Exception e) {
                        Logger.d("SMUDE", "Error in Refreshing" + e);
                    }

                    try {
                        if (!doFilter) {
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).buildRichTextAttachments(topicId));
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).buildSlmUnitAttachments(topicId));
                        } else if (doFilter && selectedTypes.size() < 1) {
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).buildRichTextAttachments(topicId));
                            adapterAttachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).buildSlmUnitAttachments(topicId));
                        }
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                    }

                    try {
                        if (!doFilter) {
                            List<CourseBookResponse.Modules.Elements.Attachments> assignments = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).buildAssignmentAttachments(topicId);
                            adapterAttachments.addAll(assignments);
                        } else if (doFilter && selectedTypes.size() < 1) {
                            List<CourseBookResponse.Modules.Elements.Attachments> assignments = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).buildAssignmentAttachments(topicId);
                            adapterAttachments.addAll(assignments);
                        }

                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                    }


                }
                // Sorting mixes the sources by display priority; items with equal priority stay in
                // the order the sources were added above.
                sortByDisplayPriority(adapterAttachments);
                try {
                    rowAttachments.addAll(adapterAttachments);
                    Log.d("all elements count", String.valueOf(rowAttachments.size()));
                    // rowAttachments collects the attachments of every topic so far and is
                    // assigned to the static ElementNavigator.attachments each time. After the
                    // loops it holds every attachment of the list, in row order.
                    ElementNavigator.attachments = rowAttachments;
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                }
                StudyMaterialResponses courseTopicStudyMaterial = new StudyMaterialResponses();
                courseTopicStudyMaterial.setResponseType(102);
                courseTopicStudyMaterial.setCourseTopic(courseTopic);
                responses.add(courseTopicStudyMaterial);
                Logger.d("SMUDE", courseTopic.getCourseTopicName() + ":");
                Logger.d("SMUDE", responses + ":" + responses.size());
                for (int k = 0; k < adapterAttachments.size(); k++) {
                    CourseBookResponse.Modules.Elements.Attachments attachment = adapterAttachments.get(k);
                    StudyMaterialResponses attachmentStudyMaterial = new StudyMaterialResponses();
                    attachmentStudyMaterial.setResponseType(103);
                    attachmentStudyMaterial.setElement(attachment);

                    if (attachment.getElementType() != null) {

                        if (!elementNameMap.containsKey(attachment.getElementType()))
                            elementNameMap.put(attachment.getElementType(), 1);
                        else {
                            int attachmentCount = elementNameMap.get(attachment.getElementType());
                            elementNameMap.remove(attachment.getElementType());
                            elementNameMap.put(attachment.getElementType(), attachmentCount + 1);
                        }
                    } else {

                        if (!elementNameMap.containsKey(attachment.getFileType()))
                            elementNameMap.put(attachment.getFileType(), 1);
                        else {
                            int attachmentCount = elementNameMap.get(attachment.getFileType());
                            elementNameMap.remove(attachment.getFileType());
                            elementNameMap.put(attachment.getFileType(), attachmentCount + 1);
                        }
                    }


                    responses.add(attachmentStudyMaterial);
                    Logger.d("SMUDE", attachment.getElementName() + ":" + attachment.getDisplaypriority());
                    Logger.d("SMUDE", responses + ":" + responses.size());
                }
            }
        }
        // dismiss is repeated while isShowing reports true, so the loading dialog created at the
        // top is closed before the adapter is installed.
        try {
            if (progressDialog != null) {
                while (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        // A new adapter replaces the previous one each load, which is why notifyAdapterChanged and
        // the download receiver read the field rather than keeping their own reference.
        studyMaterialAdapter = new StudyMaterialAdapter2(this, responses);
        studyMaterialsRecycler.setAdapter((studyMaterialAdapter));
        resetButton.setVisibility(View.VISIBLE);
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
        // Runs only for the Faculty role while the "FirstTimeSync" preference is false; a missing
        // preference reads as true and skips it. onDestroy writes false, so the first load in a
        // later instance starts a sync.
        if ((SMUDEUtils.getRole(SMUDEApp.getInstance().getBaseContext()).equalsIgnoreCase("Faculty")) && !SharedPreferencesUtil.readPreferencesBoolean(this, "FirstTimeSync", true)) {
            syncDialog = new ProgressDialog(this);
            syncDialog.setMessage(getString(R.string.loading_text));
            syncDialog.show();

            if (SMUDEUtils.isNetworkAvailable(StickyHeaderandItemsActivity.this)) {
                // The flag is set to true before fetching, so the loadStudyMaterials call reached
                // again through refreshCourseBook skips this branch. Without network the flag
                // stays false and refreshCourseBook rebuilds from cache instead.
                SharedPreferencesUtil.savePreferencesBoolean(this, "FirstTimeSync", true);
                new CourseBookFetchTask().execute();
                resetButton.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.start();
            } else {

                resetButton.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.start();
                refreshCourseBook();
            }
        }
    }


    /**
     * Adds per-type counts from a module's JSON text to the counter fields. Absent keys are
     * skipped, and a null string or parse error leaves the sums unchanged or partly added.
     * Example: {"Video":2,"PDF":1} adds 2 to videoCount and 1 to pdfCount.
     */
    public final void countElementTypes(String elementTypeCountJson) {
        try {
            if (elementTypeCountJson != null) {
                try {
                    JSONObject typeCounts = new JSONObject(elementTypeCountJson);
                    if (typeCounts.has("HTML Package")) {
                        htmlPackageCount += typeCounts.getInt("HTML Package");
                    }

                    if (typeCounts.has("Quiz")) {
                        quizCount += typeCounts.getInt("Quiz");
                    }
                    if (typeCounts.has("Video")) {
                        videoCount += typeCounts.getInt("Video");
                    }
                    if (typeCounts.has("PDF")) {
                        pdfCount += typeCounts.getInt("PDF");
                    }
                    if (typeCounts.has("SCORM Package")) {
                        scormCount += typeCounts.getInt("SCORM Package");
                    }
                    if (typeCounts.has(("Summary Image"))) {
                        summaryImageCount += typeCounts.getInt("Summary Image");
                    }

                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
        }
    }

    public void navigateBack() {
        finish();
    }

    /**
     * Only redraws the current adapter; it does not rebuild rows from the cache.
     */
    public final void notifyAdapterChanged() {
        Log.d("summarycard", "downloaded");
        if (studyMaterialAdapter != null) studyMaterialAdapter.notifyDataSetChanged();
    }

    /**
     * Main-thread rebuild after a sync or a failed fetch. It closes the sync dialog, makes sure
     * the download receiver is registered, zeroes the counters and reloads the full list. Any
     * exception is logged and the old list remains.
     */
    public final void refreshCourseBook() {


        try {
            if (syncDialog != null && syncDialog.isShowing())
                syncDialog.dismiss();
            registerDownloadReceiver();
            Log.d("coursebook", "updated>>");
            videoCount = 0;
            quizCount = 0;
            htmlPackageCount = 0;
            summaryImageCount = 0;
            scormCount = 0;
            pdfCount = 0;
            // Old child views are dropped before the new adapter is set.
            studyMaterialsRecycler.removeAllViews();
            loadStudyMaterials(false);


            Logger.d("PROGRESS", "refreshStudyMaterials: " + CourseCacheDatabase.getInstance(this).getLearningElementProgress("3876597"));

        } catch (Exception e) {
            Logger.d("SMUDE", "Error in Refreshing" + e);
        }


    }

    /**
     * Runs on a background thread, started from fetchCourseBook. A null courseInstanceID means
     * nothing is synced and the list is rebuilt from cache, on the main thread through
     * syncHandler. If "sectionPlanUpdatedon" is present a full sync runs, otherwise a quiet load.
     * Any parse failure falls back to the cached rebuild.
     */
    public final void processCourseBook(JsonElement response) {

        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            if (jsonObject.isNull("courseInstanceID")) {
                syncHandler.sendEmptyMessage(23);
                return;
            } else {
                if (jsonObject.has("sectionPlanUpdatedon"))
                    new CourseBookSync(this, syncHandler).syncCourseBook(response);
                else
                    new CourseBookSync(this, syncHandler).loadCourseBookQuiet(response);
            }
        } catch (Exception e) {
            syncHandler.sendEmptyMessage(23);
        }
    }

    /**
     * Created with the activity on the main thread, so message 23 posted from processCourseBook's
     * worker thread runs refreshCourseBook on the main thread. Other message codes are ignored.
     */
    public Handler syncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 23)
                refreshCourseBook();
        }
    };

    /**
     * Starts an asynchronous course-book request, chosen by AppConfig.useCourseBookV4. It returns
     * at once, so the AsyncTask that calls it finishes before any response. Every failure path,
     * including an unreadable body, falls back to refreshCourseBook, which rebuilds from cache.
     */
    public final void fetchCourseBook() {
        String loginName = SMUDEUtils.getLoginName(this);
        Call<JsonElement> call = null;

        if (AppConfig.useCourseBookV4) {
            call = SMUDEApi.getInstance()
                    .getStudentCourseBookV4(communityId,
                            loginName);

            if (call == null)
                return;


            // Retrofit on Android delivers these callbacks on the main thread, which is why
            // refreshCourseBook can be called from them directly.
            call.enqueue(new Callback<JsonElement>() {


                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {

                    refreshCourseBook();
                }

                @Override
                public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                    if (response != null) {
                        try {
                            // Parsing here also acts as a check: a null body or a body that is not
                            // a JSON object throws and goes to refreshCourseBook.
                            courseBookJson = new JSONObject(response.body().toString());
                            // An "invalid_grant" body means the token was refused. After a
                            // successful updateToken the request repeats and this response is
                            // dropped. If the update fails, logout is called and the body is still
                            // passed on for processing.
                            if (response.body().toString().contains("invalid_grant")) {
                                if (SMUDEUtils.updateToken()) {
                                    fetchCourseBook();
                                    return;
                                } else SMUDEUtils.logout(StickyHeaderandItemsActivity.this);
                            }
                            // Processing runs on a new plain thread; its result reaches the UI
                            // only through syncHandler.
                            new Thread(new Runnable() {
                                public void run() {
                                    processCourseBook(response.body());
                                }
                            }).start();

                        } catch (Exception exc) {
                            refreshCourseBook();
                        }
                    }
                }
            });

        } else {

            // The non-V4 endpoint has no "invalid_grant" check; every parsable body goes straight
            // to processCourseBook.
            call = SMUDEApi.getInstance().getStudentCourseBook(
                    communityId,
                    loginName);

            if (call == null)
                return;

            call.enqueue(new Callback<JsonElement>() {


                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    refreshCourseBook();
                }

                @Override
                public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                    if (response != null) {
                        try {
                            courseBookJson = new JSONObject(response.body().toString());

                            new Thread(new Runnable() {
                                public void run() {
                                    processCourseBook(response.body());
                                }
                            }).start();

                        } catch (Exception exc) {
                            refreshCourseBook();
                        }
                    }
                }
            });

        }
    }

    /**
     * Opens cached summary cards for the topic when the cache has any; otherwise it downloads them
     * by element name. The getSummaryCards result here is not used, and any exception is only
     * printed.
     */
    public void openSummaryFlow(String elementName, String courseTopicId) {
        try {
            CourseCacheDatabase.getInstance(this).getSummaryCards(courseTopicId);
            boolean hasRecords = CourseCacheDatabase.getInstance(this).hasSummaryCards(courseTopicId);
            if (hasRecords)
                openSummaryCard(courseTopicId);
            else fetchSummaryCards(elementName, courseTopicId);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }

    }

    /**
     * Records the start time in preferences before launching the summary card screen for this
     * topic.
     */
    public final void openSummaryCard(String topicId) {

        String start_time = SMUDEUtils.getMysqlTimeStamp();
        SharedPreferencesUtil.savePreferences(this, AppConstants2.START_TIME_KEY, start_time);
        Intent in = new Intent(this, NewSummaryCardActivity.class);
        in.putExtra("topicId", topicId);
        startActivity(in);
    }


    /**
     * Shows a "Downloading" dialog that a tap outside cannot close, then requests cards for the
     * element. A null body or a network failure only closes the dialog. A body that is a JSON
     * object goes to SummaryCardLoader with this activity's handler, whose message 100 closes the
     * dialog and redraws.
     */
    public void fetchSummaryCards(String element, String topicId) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Downloading ....");
        progressDialog.show();
        String loginName = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        Call<JsonElement> call = SMUDEApi.getInstanceV2().getSummaryCards(loginName, element);

        if (call == null)
            return;


        call.enqueue(new Callback<JsonElement>() {


            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

            }

            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                JsonElement responseString = response.body();
                if (responseString == null) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    return;
                }
                try {
                    // The parsed object is not used; building it only ensures the body is a JSON
                    // object before loading, and anything else goes to the catch, which closes the
                    // dialog.
                    JSONObject jsonObject = new JSONObject(responseString.toString());

                    new SummaryCardLoader(StickyHeaderandItemsActivity.this, handler).load(responseString, topicId);

                } catch (Exception exc) {
                    SMUDEUtils.printStack(exc);
                    try {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                    }

                }
            }
        });


    }

    /**
     * Reads the community id used by every cache query and fetch, and the heading text, shown
     * blank when absent. It writes to headingView, so it depends on getViewReferences having bound
     * the views first.
     */
    @Override
    public void extractArguments(Bundle bundle) {

        communityId = bundle.getString("Community_id");
        String progId = bundle.getString("prog_id");
        String displayText = bundle.getString("display_name");
        if (null != displayText)
            headingView.setText(displayText);
        else headingView.setText("");
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_sticky_headerand_items;
    }

    /**
     * Binds the views this activity uses later. The spinner starts hidden, and loadStudyMaterials
     * or the reset path shows it.
     */
    @Override
    public void getViewReferences() {
        backButton = (ImageView) findViewById(R.id.back);
        courseNameView = (TextView) findViewById(R.id.coursename);
        backButton.setOnClickListener(backClickListener);
        footerLayout = (LinearLayout) findViewById(R.id.layout_action_footer);
        headingView = (TextView) findViewById(R.id.study_material_heading);
        studyMaterialsRecycler = (RecyclerView) findViewById(R.id.rv_study_materials);
        filterButton = (ImageView) findViewById(R.id.iv_filter);
        resetButton = (ImageView) findViewById(R.id.reset);
        loadingView = (RotateLoading) findViewById(R.id.rotateloading);

        loadingView.setVisibility(View.GONE);

    }

    /**
     * First setup: asks for storage permission, registers the download receiver, wires both
     * buttons, puts the footer fragment with current_view 1 into footerLayout, sets a vertical
     * LinearLayoutManager, then does a full load with the counters zeroed.
     */
    @Override
    public void initViews() {
        requestStoragePermission();
        registerDownloadReceiver();
        filterButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putInt("current_view", 1);
        replaceFragment(new FooterFragment(), bundle, footerLayout.getId());

        studyMaterialsRecycler.setHasFixedSize(true);
        List<StudyMaterialResponses> studyMaterialResponses = new ArrayList<StudyMaterialResponses>();
        List<CourseBookResponse.Modules.Elements.Attachments> attachments = new ArrayList<CourseBookResponse.Modules.Elements.Attachments>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        studyMaterialsRecycler.setLayoutManager(linearLayoutManager);

        try {
            videoCount = 0;
            quizCount = 0;
            htmlPackageCount = 0;
            summaryImageCount = 0;
            scormCount = 0;
            pdfCount = 0;
            loadStudyMaterials(false);
            // A second call in the same method; the downloadReceiverRegistered flag turns it into
            // a no-op.
            registerDownloadReceiver();


        } catch (Exception e) {
            Logger.d("SMUDE", "Error in Refreshing" + e);
        }

    }


    @Override
    public void onBackPressed() {

        navigateBack();
    }

    /**
     * Only the filter and reset buttons are handled here; any other view id does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {

            case R.id.iv_filter:
                // Clears both static selections and the count map before showing the filter
                // dialog, so each opening starts with nothing selected. The counter fields
                // themselves are kept for populateElementTypeFilter.
                selectedIds.clear();
                selectedTypes.clear();
                elementTypeCounts.clear();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                CourseBookFragment.getInstance().show(ft, "dialog");
                break;

            // Online, this starts the course-book fetch and asks for a sync-adapter run; offline,
            // it rebuilds from cache right away. Both paths swap the reset button for the spinner
            // until loadStudyMaterials restores it.
            case R.id.reset:
                if (SMUDEUtils.isNetworkAvailable(StickyHeaderandItemsActivity.this)) {
                    new CourseBookFetchTask().execute();
                    resetButton.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.start();
                    try {
                        SMUDEUtils.requestSyncAdapter();
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                    }
                } else {
                    resetButton.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.start();
                    refreshCourseBook();
                }
                break;


        }
    }

    /**
     * Its doInBackground only enqueues the Retrofit call through fetchCourseBook, so the task ends
     * before the response arrives.
     */
    public class CourseBookFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            fetchCourseBook();
            return null;
        }
    }


    /**
     * With no person-exam record the quiz is always allowed. Otherwise it needs fewer used
     * attempts than the maximum and a current time before the cutoff. The current time comes from
     * the server's current date-time when present, or the device clock when it is not.
     */
    public boolean isAttemptAllowed(QuizDetails details) {

        if (null != details.getPersonExam()) {

            int userattempts = details.getPersonExam().getUserAttempts();
            int maxattempts = details.getPersonExam().getMaxattempts();
            Calendar startDate = SMUDEUtils.getCaledarFromDateString(details.getPersonExam().getStartDate());
            Calendar dueDate = SMUDEUtils.getCaledarFromDateString(details.getPersonExam().getDueDate());
            Calendar today = Calendar.getInstance();
            Calendar currentDateTime = null;
            if (details.getPersonExam().getCurrentDateTime() != null) {

                currentDateTime = SMUDEUtils.getCaledarFromDateString(details.getPersonExam().getCurrentDateTime());
            } else currentDateTime = Calendar.getInstance();
            Calendar cutoffDate = Calendar.getInstance();


            // The extended cutoff replaces the normal one unless it is blank or the literal text
            // "null".
            if (StringUtil.isBlank(details.getPersonExam().getExtendedCutoffDate()) || details.getPersonExam()
                    .getExtendedCutoffDate().equalsIgnoreCase("null"))
                cutoffDate = SMUDEUtils.getCaledarFromDateString(details.getPersonExam().getCutoffDate());
            else
                cutoffDate = SMUDEUtils.getCaledarFromDateString(details.getPersonExam().getExtendedCutoffDate());

            // Example: 1 of 3 attempts used and a current time before the cutoff gives true; 3 of
            // 3 used gives false whatever the dates.
            if (userattempts < maxattempts) {
                if (currentDateTime.before(cutoffDate))
                    return true;
            }

        } else {


            return true;
        }
        return false;
    }


    /**
     * Posts an encrypted request for one learning element's quiz details and passes the decrypted
     * reply to handleQuizDetails. It also records the login, element community, and the community
     * name and code from preferences, which handleQuizDetails and the quiz screens read later.
     */
    public void fetchElementDetails(final CourseBookResponse.Modules.Elements element) {

        try {
            SMUDEUtils.clearVolleyCacheInstance();
            loginName = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
            elementCommunityId = element.getCommunityid();
            communityName = SharedPreferencesUtil.readPreferences(SMUDEApp.getInstance(), "CommunityName", "");
            communityCode = SharedPreferencesUtil.readPreferences(SMUDEApp.getInstance(), "CommunityCode", "");
            CourseBookResponse.Modules.Elements ele = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).findFirstElement(element.getcourseTopicID());


            if (element != null) {

                // Reuses the existing progressDialog and shows it again if it is hidden. No dialog
                // is created here, so one appears only if an earlier load left the field set.
                if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();


                final BodyConverter bodyConverter;
                // The same converter encrypts the body in getBody and decrypts the reply in the
                // listener.
                bodyConverter = new BodyConverter(CryptoKeys.key);
                JSONObject requestJson = new JSONObject();
                requestJson.put("loginname", loginName);
                requestJson.put("communityid", element.getCommunityid());
                requestJson.put("learningelementid", element.getID());
                requestJson.put("activities", "quiz");
                requestJson.put("channel", "EMACBV2");
                requestJson.put("contents", "channel");
                requestJson.put("sourcetype", "ANDROID");
                final String requestBody = requestJson.toString();

                String url = ServerConfig.getBaseUrl() + "/v4/Student/Community/CommunityPlan/Element.json";

                // method 1 is POST
                Request<String> req = new StringRequest(
                        Request.Method.POST,
                        url,
                        new com.android.volley.Response.Listener<String>() {


                            @Override
                            public void onResponse(String response) {
                                try {
                                    String smudResponse = bodyConverter.decrypt(response);
                                    // An "invalid_grant" reply or an empty array "[]" leads to a
                                    // token refresh and the whole request again, recursively. If
                                    // the refresh fails, logout is called, and either way this
                                    // reply is dropped.
                                    if (smudResponse.contains("invalid_grant") || smudResponse.equalsIgnoreCase("[]")) {
                                        if (SMUDEUtils.updateToken()) {
                                            fetchElementDetails(element);
                                        } else SMUDEUtils.logout(StickyHeaderandItemsActivity.this);
                                        return;
                                    }
                                    // The reply goes to handleQuizDetails when it lacks "error",
                                    // or when it has "ID" even alongside "error".
                                    if (!smudResponse.contains("error") || smudResponse.contains("ID")) {
                                        handleQuizDetails(smudResponse, element);
                                    }


                                } catch (Exception exc) {
                                    SMUDEUtils.printStack(exc);
                                }


                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                if (null != progressDialog && progressDialog.isShowing())
                                    progressDialog.dismiss();


                            }


                        }) {


                    // The body is the encrypted JSON as UTF-8 bytes. If encryption fails or
                    // returns null, no body is sent.
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {

                            String encrypted = bodyConverter.encrypt(requestBody);
                            return encrypted == null ? null : encrypted.getBytes("utf-8");

                        } catch (Exception e) {
                        }
                        return null;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();

                        headers.put(ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                        headers.put(ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                        headers.put("instance", ApiConstants.INSTANCE_NAME_VALUE);

                        if (AppConfig.useAccessToken) {

                            headers.put("access_token", ApiConstants.ACCESSTOKENVAL);
                            headers.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                        }


                        return headers;
                    }
                };


                // 20000 ms timeout, 1 retry, and backoff multiplier 1, so the retry waits the same
                // 20000 ms.
                req.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
                // The request is queued under the QuizTitlePage class's simple name as its tag.
                SMUDEApp.getAppInstance().addToRequestQueueWithTag(req, QuizTitlePage.class.getSimpleName());


            }
        } catch (Exception exc) {

            // Failures while building the request close the dialog and show a toast. This assumes
            // progressDialog was already created by an earlier load.
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            Toast.makeText(this, "Oops, Something went wrong.", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Assumes progressDialog is not null, meaning a load or download has already created it.
     */
    public void dismissProgress() {

        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Opens the YouTube player for an id taken from the URL after saving the start time. An empty
     * id or any exception, including an unmatched URL from extractYoutubeId, shows the video error
     * snackbar instead.
     */
    public void openYoutubeAttachment(String url, CourseBookResponse.Modules.Elements.Attachments attachment) {

        try {
            String videoId = extractYoutubeId(url);
            String start_time = SMUDEUtils.getMysqlTimeStamp();
            SharedPreferencesUtil.savePreferences(this, AppConstants2.START_TIME_KEY, start_time);
            if (!videoId.equals("")) {
                Intent intent = new Intent(this, YouTubeVideoPlayerActivity.class);
                intent.putExtra("IsStudyMaterial", "1");
                intent.putExtra("VIDEOURL", videoId);
                intent.putExtra("Element_ID", attachment.getElementID());
                intent.putExtra("ELEMENT_NAME", attachment.getElementName());
                intent.putExtra("current_coursetopic_id", attachment.getCourseTopicID());
                intent.putExtra("current_element_id", attachment.getElementID());
                // moduleId here is the shared field, so it holds the last module visited by the
                // latest loadStudyMaterials or populateModuleFilter, not one read from this
                // attachment.
                intent.putExtra("moduleID", moduleId);
                intent.putExtra("communityID", communityId);
                startActivity(intent);

            } else {

                SMUDEUtils.showSnackbar(getRootView(), AppConstants.VIDEO_ERROR_MESSAGE, "CLOSE");
            }
        } catch (Exception exc) {

            SMUDEUtils.showSnackbar(getRootView(), AppConstants.VIDEO_ERROR_MESSAGE, "CLOSE");

        }
    }


    /**
     * Closes the progress dialog, turns the reply into QuizDetails, and routes it. Video quizzes
     * only get an alert. Other quizzes go to the title page if graded, or straight to the player
     * if not, but only when isAttemptAllowed says so, and otherwise a toast is shown. Replies
     * without an entity open the player directly.
     */
    public void handleQuizDetails(final String response, final CourseBookResponse.Modules.Elements element) {

        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

        } catch (Exception e) {
        }

        QuizDetails details = null;
        Gson parser = new Gson();
        details = parser.fromJson(response, QuizDetails.class);
        // communityCode and communityName were read from preferences by fetchElementDetails, so
        // that call must come first.
        details.setSasCourseID(communityCode);
        details.setDisplayCourseName(SMUDEUtils.returnTrimmedCourseName(communityName));
        details.setDisplayModuleID(details.getLearningModuleName());
        details.setDisplayModuleName(details.getName());
        if (details.getEntity() != null) {
            if (details.getEntity().getIsVideoQuiz() == 1) {

                try {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                }

                // The dialog theme is applied to the activity before the builder is made, so the
                // alert takes its style from it. The dialog can only be closed with the Okay
                // button.
                setTheme(R.style.CustomAlertDialog);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setCancelable(false);
                builder.setTitle("Oops").setMessage("Looks like it's a Video Quiz, Kindly attempt it from Web!!").setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }
                );
                AlertDialog dialog = builder.create();
                dialog.show();

                return;

            } else {

                if (isAttemptAllowed(details)) {
                    if (details.getEntity().getIsgraded() == 1) {
                        openQuizTitle(details, element);
                    } else
                        openQuizPlayer(details);
                } else {
                    Toast.makeText(StickyHeaderandItemsActivity.this, "Your maximum allowed attempts for this quiz is over or Quiz cut-off date is passed!!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Without an entity, neither the video check nor the attempt check runs.
            openQuizPlayer(details);
        }

    }

    /**
     * Saves the start time, then opens the mp4 player with the URL and the attachment's ids. A
     * null URL shows the video error snackbar, while an empty string still opens the player.
     */
    public void openMp4Attachment(String url, CourseBookResponse.Modules.Elements.Attachments attachment) {
        String start_time = SMUDEUtils.getMysqlTimeStamp();
        SharedPreferencesUtil.savePreferences(this, AppConstants2.START_TIME_KEY, start_time);
        if (url != null) {
            Intent intent = new Intent(this, mp4SupportingAcitivity.class);
            intent.putExtra("IsStudyMaterial", "1");
            intent.putExtra("mp4file", url);
            intent.putExtra("Element_ID", attachment.getElementID());
            intent.putExtra("ELEMENT_NAME", attachment.getElementName());
            intent.putExtra("COURSETOPIC_ID", attachment.getCourseTopicID());
            intent.putExtra("MODULE_ID", attachment.getModuleID());
            intent.putExtra("COMMUNITY_ID", attachment.getCommunity_ID());
            intent.putExtra("communityID", communityId);
            startActivity(intent);

        } else

            SMUDEUtils.showSnackbar(getRootView(), AppConstants.VIDEO_ERROR_MESSAGE, "CLOSE");
    }

    /**
     * The Vimeo id comes from SMUDEUtils.getVimeoId. When it returns null the video error snackbar
     * is shown; otherwise the Vimeo screen opens with the same extras as the mp4 path.
     */
    public void openVimeoAttachment(String url, CourseBookResponse.Modules.Elements.Attachments attachment) {
        String vimeo = SMUDEUtils.getVimeoId(url);

        String start_time = SMUDEUtils.getMysqlTimeStamp();
        SharedPreferencesUtil.savePreferences(this, AppConstants2.START_TIME_KEY, start_time);

        if (vimeo != null) {
            Intent intent = new Intent(this, vimeoSupportingActivity.class);
            intent.putExtra("IsStudyMaterial", "1");
            intent.putExtra("vimeourl", vimeo);
            intent.putExtra("Element_ID", attachment.getElementID());
            intent.putExtra("ELEMENT_NAME", attachment.getElementName());
            intent.putExtra("COURSETOPIC_ID", attachment.getCourseTopicID());
            intent.putExtra("MODULE_ID", attachment.getModuleID());
            intent.putExtra("COMMUNITY_ID", attachment.getCommunity_ID());
            intent.putExtra("communityID", communityId);
            startActivity(intent);

        } else

            SMUDEUtils.showSnackbar(getRootView(), AppConstants.VIDEO_ERROR_MESSAGE, "CLOSE");

    }

    /**
     * Passes the whole QuizDetails object and elementCommunityId, set by fetchElementDetails, to
     * the player; a null details object does nothing.
     */
    public void openQuizPlayer(QuizDetails details) {

        if (details != null) {
            Intent intent = new Intent(this, QuizPlayer.class);
            intent.putExtra("CourseID", elementCommunityId);
            intent.putExtra("QuizDetail", details);
            // The challenge flag is cleared before the quiz screen starts. This activity is then finished.
            QuizTitlePage.fromSummaryCards = false;
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sends the element itself, not the QuizDetails, with the course id, the display name and code
     * taken from details. It clears QuizTitlePage.fromSummaryCards and then finishes this
     * activity.
     */
    public void openQuizTitle(QuizDetails details, CourseBookResponse.Modules.Elements element) {

        if (details != null) {
            Intent intent = new Intent(this, QuizTitlePage.class);
            intent.putExtra("CourseID", elementCommunityId);
            intent.putExtra("CourseName", details.getDisplayCourseName());
            intent.putExtra("CourseCode", details.getSasCourseID());
            intent.putExtra("Element", element);
            QuizTitlePage.fromSummaryCards = false;
            startActivity(intent);
            finish();
        }
    }

    /**
     * Every resume asks for permission again, makes sure the receiver is registered and rebuilds
     * the full list with zeroed counters. The list therefore shows cache changes made by the
     * screens this activity opened. Any failure is logged and the old list stays.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {

            requestStoragePermission();
            registerDownloadReceiver();

            videoCount = 0;
            quizCount = 0;
            htmlPackageCount = 0;
            summaryImageCount = 0;
            scormCount = 0;
            pdfCount = 0;
            loadStudyMaterials(false);
            Logger.d("PROGRESS", "refreshStudyMaterials: " + CourseCacheDatabase.getInstance(this).getLearningElementProgress("3876597"));

        } catch (Exception e) {
            Logger.d("SMUDE", "Error in Refreshing" + e);
        }
    }

    /**
     * Unregisters the download receiver that registerDownloadReceiver added.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("OnDestroy", "Called");
        // Writing false makes the next instance's first load start the faculty sync in
        // loadStudyMaterials.
        SharedPreferencesUtil.savePreferencesBoolean(this, "FirstTimeSync", false);

        unregisterReceiver(downloadReceiver);
    }


}
