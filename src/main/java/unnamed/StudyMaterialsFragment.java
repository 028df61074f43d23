/*
 * Lists the attachments of one course topic and keeps track of file downloads started from that
 * list. courseTopicId must be set through setCourseTopicId before initViews or onResume run;
 * without it, loadStudyMaterials and onResume open SectionPageActivity and call finishAffinity.
 * Attachments come from CourseCacheDatabase, are merged, sorted by display priority and given to a
 * new StudyMaterialAdapter. Downloads are tracked as download id to element id, both in
 * downloadIdMap and as a JSON object in shared preferences; the add, remove and lookup methods and
 * the completion receiver all go through that stored object.
 */
package unnamed;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.SectionPageActivity;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.utilities.JSONUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.activityhandler.BaseFragment;
import libs.edunxt.com.logger.Logger;

import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class StudyMaterialsFragment extends BaseFragment {

    /**
     * Shared instance handed out by getInstance; nothing in this class clears it.
     */
    public static StudyMaterialsFragment instance;
    public TextView headingView;
    public RecyclerView recyclerView;
    public String courseTopicId = null;
    public StudyMaterialAdapter adapter = null;
    public Activity activity;
    /**
     * Keys are the download id as a decimal string and values the element id, the same shape as
     * the JSON saved under PREF_DOWNLOAD_JSON_MAP.
     */
    public Map<String, String> downloadIdMap = new HashMap<>();
    /**
     * Set only after registerReceiver succeeds and reset in onDestroy before unregistering.
     */
    private boolean receiverRegistered = false;

    /**
     * Returns one shared fragment, creating it on the first call, so fields such as courseTopicId,
     * adapter and downloadIdMap carry over between its uses.
     */
    public static StudyMaterialsFragment getInstance() {
        if (instance == null) {
            instance = new StudyMaterialsFragment();
        }
        return instance;
    }

    @Override
    public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_summary_study_materials, container, false);
    }

    @Override
    public void extractArguments(Bundle bundle) {

    }

    @Override
    public void getViewReferences(View view) {
        headingView = (TextView) view.findViewById(R.id.study_material_heading);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_study_materials);
    }

    @Override
    public void initViews() {
        // The layout manager is built with activity, so onAttach must have run before this.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager lLayout = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(lLayout);
        // Any exception while loading is only logged, which can leave the list without an adapter.
        try {
            loadStudyMaterials();
            Logger.d("PROGRESS", "refreshStudyMaterials: " + CourseCacheDatabase.getInstance(getActivity()).getProgress("3876597"));
        } catch (Exception e) {
            Logger.d("StudyApp", "Error in Refreshing" + e);
        }
    }

    public void onRefresh(String courseTopicId) {
    }

    public void setCourseTopicId(String courseTopicId) {
        this.courseTopicId = courseTopicId;
    }

    /**
     * Builds the list in this order before sorting: topic attachments minus the intro video, web
     * links minus the summary link, additional attachments, module attachments unless the topic is
     * named "Study Material" ignoring case, then reference, supporting and other attachments.
     */
    public void loadStudyMaterials() {
        if (courseTopicId != null) {

            // The list from getTopicAttachments is changed in place and becomes the list the
            // adapter shows.
            boolean hasModuleIntro = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).hasIntroElement(courseTopicId);
            CourseBookResponse.Modules.CourseTopics courseTopic = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getCourseTopic(courseTopicId);
            List<CourseBookResponse.Modules.Elements.Attachments> attachments = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getTopicAttachments(courseTopicId);

            Logger.d("StudyApp", "Course Topic Id :" + courseTopicId);

            if (hasModuleIntro) {
                CourseBookResponse.Modules.Elements introVideo = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getIntroElement(courseTopicId);

                // Removes only the first attachment whose file id matches the intro element's ID
                // ignoring case; the break right after remove stops the for-each loop from
                // stepping on over the changed list.
                for (CourseBookResponse.Modules.Elements.Attachments introAttachment : attachments) {
                    if (introAttachment.getFileid().equalsIgnoreCase(introVideo.getID())) {
                        attachments.remove(introAttachment);
                        break;
                    }
                }
            }

            List<CourseBookResponse.Modules.Elements.Attachments> webLinks = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getWebLinkAttachments(courseTopicId);
            CourseBookResponse.Modules.Elements summaryWebLink = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getSummaryWebLink(courseTopicId);
            // Same single removal for the summary web link; when webLinks is empty the summary
            // element is never read.
            for (CourseBookResponse.Modules.Elements.Attachments attachment : webLinks) {
                if (attachment.getFileid().equalsIgnoreCase(summaryWebLink.getID())) {
                    webLinks.remove(attachment);
                    break;
                }
            }

            attachments.addAll(webLinks);
            attachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getAdditionalAttachments(courseTopicId));
            if (!courseTopic.getCourseTopicName().equalsIgnoreCase("Study Material")) {
                attachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getModuleAttachments(courseTopic.getModuleID()));
            }
            attachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getReferenceAttachments(courseTopicId));
            attachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getSupportingAttachments(courseTopicId));
            attachments.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getOtherAttachments(courseTopicId));

            // An empty list hides the heading; otherwise the heading shows the topic name, looked
            // up again from the database.
            if (attachments.size() == 0) {
                headingView.setVisibility(View.GONE);
            } else {
                headingView.setText(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getCourseTopic(courseTopicId).getCourseTopicName());
            }
            // Sorting comes after all merging, so items from every source are ordered together by
            // priority.
            sortByDisplayPriority(attachments);
            for (CourseBookResponse.Modules.Elements.Attachments attachment : attachments) {
                Logger.d("StudyApp", "" + attachment.getElementName() + ":" + attachment.getDisplaypriority());
            }
            // Each load builds a new adapter, and the download receiver reports completions to
            // whichever adapter is current.
            adapter = new StudyMaterialAdapter(activity, this, attachments);
            recyclerView.setAdapter(adapter);

        } else {
            // The program id passed on is the saved current program id, or an empty string when
            // none is saved.
            Intent intent = new Intent(activity, SectionPageActivity.class);
            intent.putExtra("prog_id", SharedPreferencesUtil.readPreferences(activity, AppConstants.PREF_CURRENT_PROGRAM_ID, ""));
            activity.startActivity(intent);
            activity.finishAffinity();
        }
    }

    /**
     * Bubble sort ascending by getDisplaypriority parsed as an int, so "10" sorts after "9". After
     * pass i the largest i+1 values sit at the end, which is why the inner bound shrinks; only
     * strictly greater pairs swap, so equal priorities keep their merge order. Example with
     * priorities 3, 1, 2: pass 0 swaps to 1, 3, 2 and then 1, 2, 3. A priority that is not an
     * integer makes parseInt throw NumberFormatException.
     */
    public static void sortByDisplayPriority(List<CourseBookResponse.Modules.Elements.Attachments> attachments) {
        int n = attachments.size();
        CourseBookResponse.Modules.Elements.Attachments temp;
        for (int i = 0; i < n; i++) {
            for (int j = 1; j < (n - i); j++) {
                if (Integer.parseInt(attachments.get(j - 1).getDisplaypriority()) > Integer.parseInt(attachments.get(j).getDisplaypriority())) {
                    temp = attachments.get(j - 1);
                    attachments.set(j - 1, attachments.get(j));
                    attachments.set(j, temp);
                }
            }
        }
    }

    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // The id is matched as the string "" + e, the same decimal-string key that
            // addDownloadId saves.
            long e = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
            // With no stored map, the entry handling is skipped and only the delayed status check
            // runs.
            String jsonMap = SharedPreferencesUtil.readPreferences(activity, AppConstants.PREF_DOWNLOAD_JSON_MAP, null);
            if (jsonMap != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jsonMap);
                    // The entry for a known download is removed from downloadIdMap and from the
                    // stored map, which is written back.
                    if (jsonObject.has("" + e)) {
                        String elementId = jsonObject.getString("" + e);
                        if (elementId != null) {
                            // Records download status 0 for that element in the cache database.
                            CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).updateDownloadStatus(elementId, 0);
                        }
                        downloadIdMap.remove(String.valueOf(e));
                        try {
                            jsonObject.remove("" + e);
                            SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_DOWNLOAD_JSON_MAP, jsonObject.toString());
                        } catch (Exception ex) {
                            Logger.d("StudyApp", "Json Map Exception:" + ex);
                        }
                    } else {
                        // downloads not started from this screen are cancelled
                        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        downloadManager.remove(e);
                        // Returning here skips the delayed check, so ids absent from the stored
                        // map never reach the adapter.
                        return;
                    }
                } catch (Exception ex) {
                    Logger.d("StudyApp", "Json Map Exception 2:" + ex);
                }
            }

            // The Handler is bound to the looper of the thread running onReceive, and the query is
            // delayed by 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(e);
                    DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    Cursor cursor = manager.query(query);
                    // Only a download reported as successful is passed on; an empty cursor or any
                    // other status does nothing.
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (DownloadManager.STATUS_SUCCESSFUL == status) {
                            // The download's description column is read as the attachment id and
                            // parsed as an int, so a non-integer description throws
                            // NumberFormatException; a blank one or a missing adapter skips the
                            // call.
                            String attachmentId = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
                            if (adapter != null && !StringUtil.isBlank(attachmentId)) {
                                adapter.onDownloadCompleted(Integer.parseInt(attachmentId));
                            }
                        }
                    }
                }
            }, 2000);
        }
    };

    /**
     * Reverse lookup in the stored map: returns the first download id whose element id equals
     * fileId ignoring case, or -1 when no map is saved, nothing matches or parsing fails. Example:
     * stored {"42":"abc"} with fileId "ABC" gives 42.
     */
    public long getDownloadId(String fileId) {

        long downloadId = -1;
        Logger.d("StudyApp", "getDownloadIDForAttachment :" + fileId);
        String jsonMap = SharedPreferencesUtil.readPreferences(activity, AppConstants.PREF_DOWNLOAD_JSON_MAP, null);
        if (jsonMap != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonMap);
                Iterator<?> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = jsonObject.getString(key);
                    if (value.equalsIgnoreCase(fileId)) {
                        downloadId = Long.parseLong(key);
                        Logger.d("StudyApp", "DownloadID: " + downloadId);
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.d("StudyApp", "Json Map Exception >>>>>>>>>>:" + e);
            }
        }
        return downloadId;
    }

    /**
     * The id is removed from downloadIdMap and from the stored JSON, so ids saved by an earlier
     * instance stay.
     */
    public void removeDownloadId(long currentDownloadID) {
        downloadIdMap.remove(String.valueOf(currentDownloadID));
        try {
            // A missing stored map is read as "{}", so the call then saves an empty object.
            JSONObject jobj = new JSONObject(SharedPreferencesUtil.readPreferences(activity, AppConstants.PREF_DOWNLOAD_JSON_MAP, "{}"));
            jobj.remove(String.valueOf(currentDownloadID));
            SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_DOWNLOAD_JSON_MAP, jobj.toString());
        } catch (Exception e) {
            Logger.d("StudyApp", "Json Map Exception addToHashmap:" + e);
        }
    }

    /**
     * The saved JSON is built from downloadIdMap after JSONUtils.putMissing is given the stored
     * object and the map, so an entry is saved only if it is in downloadIdMap at that point.
     */
    public void addDownloadId(long downloadId, String elementId) {
        downloadIdMap.put(String.valueOf(downloadId), elementId);
        try {
            JSONUtils.putMissing(new JSONObject(SharedPreferencesUtil.readPreferences(activity, AppConstants.PREF_DOWNLOAD_JSON_MAP, "{}")), downloadIdMap);
            JSONObject jobj = new JSONObject(downloadIdMap);
            SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_DOWNLOAD_JSON_MAP, jobj.toString());
        } catch (Exception e) {
            Logger.d("StudyApp", "Json Map Exception addToHashmap:" + e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is cached here and used by every later method, including the receiver and the
        // delayed query.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Only the in-memory map is cleared; the stored JSON keeps its entries. The flag is
            // reset before unregistering, so it ends false even when unregisterReceiver throws.
            downloadIdMap.clear();
            receiverRegistered = false;
            activity.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The receiver is registered once, on the first resume. It is unregistered only in onDestroy.
            if (!receiverRegistered) {
                activity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                receiverRegistered = true;
            }
            // Each resume with a topic id rebuilds the list and its adapter from the database.
            if (courseTopicId == null) {
                Intent intent = new Intent(activity, SectionPageActivity.class);
                intent.putExtra("prog_id", SharedPreferencesUtil.readPreferences(activity, AppConstants.PREF_CURRENT_PROGRAM_ID, ""));
                activity.startActivity(intent);
                activity.finishAffinity();
            } else {
                loadStudyMaterials();
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }
}
