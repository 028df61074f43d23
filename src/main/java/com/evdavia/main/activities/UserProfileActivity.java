/*
 * Shows the signed-in user's profile: name, roll number and photo from the course cache, the role
 * from preferences, a performance ring, and an activity list. The list switches between batch
 * activities (group 2) and the user's own activities (group 1). getViewReferences shows the cached
 * group 2 rows at once and, when online, requests fresh batch data. The two segment buttons
 * refetch their group and show whatever is cached for it. Each network response passes through
 * handleActivityResponse, which rewrites the activity table and swaps the adapter. onResume
 * reloads the profile row before the photo because the photo uses the image name and folder stored
 * by loadUserProfile.
 */
package com.evdavia.main.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.MyActivityResponse;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.evdavia.main.views.GradientCircleProgress;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ActivityListAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import unnamed.AppConfig;
import unnamed.BodyConverter;
import unnamed.CourseCacheDatabase;
import unnamed.CourseColumns;
import unnamed.CryptoKeys;
import unnamed.Refreshable;

public class UserProfileActivity extends BaseActivity implements Refreshable, View.OnClickListener {
    public CollapsingToolbarLayout collapsingToolbar;
    public TextView userProfileName;
    public TextView courseDetails;
    public TextView profileRole;
    public TextView noActivitiesText;
    public Toolbar toolbar;
    public Refreshable refreshListener;
    public LinearLayout detailsLayout;
    public LinearLayout detailsLayout1;
    public TextView hobbies01;
    public TextView hobbies02;
    public TextView hobbies03;
    public TextView hobbies04;
    public TextView hobbies05;
    public TextView hobbies06;
    public TextView hobbies07;
    public Button batchActivityButton;
    public Button myActivityButton;
    public Button announcementButton;
    public Button helpDeskButton;
    public Button universityContactButton;
    public ImageView editButton;
    public ImageView backButton;
    public ImageView profileImage;
    public ActivityListAdapter activityAdapter;
    public RecyclerView activityList;
    public JSONArray activitiesJson;
    public GradientCircleProgress performanceProgress;
    public long progressValue;
    public String profileImageName;
    public String profileImageFolder;

    public UserProfileActivity() {
        new ArrayList<>();
    }

    /**
     * These four helpers each return the root view, used by the network callbacks as the snackbar
     * anchor.
     */
    public static View rootViewForMyActivityRetry(UserProfileActivity activity) {
        return activity.getRootView();
    }

    public static View rootViewForMyActivityError(UserProfileActivity activity) {
        return activity.getRootView();
    }

    public static View rootViewForBatchResponse(UserProfileActivity activity) {
        return activity.getRootView();
    }

    public static View rootViewForBatchError(UserProfileActivity activity) {
        return activity.getRootView();
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_user_profile;
    }

    @Override
    public void extractArguments(Bundle bundle) {
    }

    @Override
    public void getViewReferences() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.activityList = (RecyclerView) findViewById(R.id.recycler_list_for_profile);
        this.userProfileName = getTextView(R.id.tvuserProfileName);
        this.courseDetails = getTextView(R.id.tvcourseDetails);
        this.profileRole = getTextView(R.id.tvaddDetails);
        this.batchActivityButton = getButton(R.id.btbatchActivity);
        this.myActivityButton = getButton(R.id.btmy_activity);
        this.announcementButton = getButton(R.id.btnAnnouncement);
        this.helpDeskButton = getButton(R.id.btnHelpDesk);
        this.editButton = getImageView(R.id.iv_edit);
        this.universityContactButton = getButton(R.id.btnUniversityContactInformation);
        this.backButton = getImageView(R.id.back);
        this.profileImage = getImageView(R.id.img_profile);
        this.detailsLayout = findViewById(R.id.ll_details);
        this.detailsLayout1 = (LinearLayout) findViewById(R.id.ll_details1);
        this.hobbies01 = getTextView(R.id.hobbies_01);
        this.hobbies02 = getTextView(R.id.hobbies_02);
        this.hobbies03 = getTextView(R.id.hobbies_03);
        this.hobbies04 = getTextView(R.id.hobbies_04);
        this.hobbies05 = getTextView(R.id.hobbies_05);
        this.hobbies06 = getTextView(R.id.hobbies_06);
        this.hobbies07 = getTextView(R.id.hobbies_07);
        this.noActivitiesText = getTextView(R.id.tv_noactivities);
        this.performanceProgress = findViewById(R.id.cp_progress);
        SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_PERFORMANCE_VALUE, "");
        // The stored progress is a decimal string rounded to the nearest whole number, for example
        // "72.5" gives 73 and the default "0" gives 0. A non-numeric stored value throws
        // NumberFormatException here.
        this.progressValue = Math.round(Double.parseDouble(SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_PROGRESS_VALUE, "0")));
        // This runs before initViews applies the stroke width, shader and inner colour to the same
        // ring.
        updateProgress((int) this.progressValue);
        if (SMUDEUtils.isNetworkAvailable(this)) {
            // The fetch is asynchronous. The list built below shows the current cache until
            // handleActivityResponse replaces it.
            fetchBatchActivities();
        } else {
            SMUDEUtils.showSnackbar(getRootView(), SMUDEApp.getInstance().getString(R.string.no_network_dialog_title)
                    , SMUDEApp.getInstance().getString(R.string.no_network_dialog_desc));
        }
        LinearLayoutManager lManager = new LinearLayoutManager(this.getApplicationContext());
        lManager.setOrientation(LinearLayout.VERTICAL);
        this.activityList.setLayoutManager(lManager);
        // Group 2 holds batch activities, matching the batch request started above.
        List<MyActivityResponse> list = CourseCacheDatabase.getInstance(this).getMyActivities(2);
        new ActivityListAdapter(list, this);
        updateEmptyState(list);
        this.activityAdapter = new ActivityListAdapter(list, this);
        this.activityList.swapAdapter(this.activityAdapter, true);
        this.collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void initViews() {
        setSupportActionBar(this.toolbar);
        this.editButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.batchActivityButton.setOnClickListener(this);
        this.myActivityButton.setOnClickListener(this);
        this.announcementButton.setOnClickListener(this);
        this.helpDeskButton.setOnClickListener(this);
        this.universityContactButton.setOnClickListener(this);
        this.performanceProgress.setMax(100);
        this.performanceProgress.setFinishedStrokeWidth(SMUDEUtils.dp2px(getResources(), 6.0f));
        if (HomeScreenActivity.cardShader != null) {
            this.performanceProgress.setShader(HomeScreenActivity.cardShader);
        }
        this.performanceProgress.setInnerBackgroundColor(getResources().getColor(R.color.white));
        this.refreshListener = this;
        this.profileRole.setText(SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_PROFILE_ROLE, ""));
        SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_INTEREST_AND_SKILLSET, "").split("\\s*(=>|,|\\s)\\s*");
        // The hobby and detail views have no data to show. The name and roll number stay visible.
        this.hobbies01.setVisibility(View.GONE);
        this.hobbies02.setVisibility(View.GONE);
        this.hobbies03.setVisibility(View.GONE);
        this.hobbies04.setVisibility(View.GONE);
        this.hobbies05.setVisibility(View.GONE);
        this.hobbies06.setVisibility(View.GONE);
        this.hobbies07.setVisibility(View.GONE);
        this.detailsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // i stays null for the two segment buttons and any other id, so no new screen starts for
        // them.
        Intent i = null;
        switch (v.getId()) {
            case R.id.btbatchActivity:
                if (AppConfig.analyticsEnabled) {
                    SMUDEUtils.myEventForFooterAndBurgerMenuItems(this, ApiConstants.EVENT_NAME_USER_PROFILE, "batchActivitySegmentClickAction");
                }
                if (SMUDEUtils.isNetworkAvailable(this)) {
                    fetchBatchActivities();
                    // Read immediately after enqueueing, so this shows the previously cached rows
                    // until the response arrives and handleActivityResponse swaps the adapter.
                    final List<MyActivityResponse> list = CourseCacheDatabase.getInstance(this).getMyActivities(2);
                    ActivityListAdapter adapter = new ActivityListAdapter(list, this);
                    this.activityAdapter = new ActivityListAdapter(list, this);
                    this.activityList.setAdapter(adapter);
                    updateEmptyState(list);
                    // The active segment gets the filled drawable and white text, and the other
                    // gets the outline drawable and theme colour. The my-activity branch mirrors
                    // this.
                    this.batchActivityButton.setBackgroundResource(R.drawable.profile_button_active_left);
                    this.batchActivityButton.setTextColor(getResources().getColor(R.color.white));
                    this.myActivityButton.setBackgroundResource(R.drawable.profile_button_right);
                    this.myActivityButton.setTextColor(getResources().getColor(R.color.theme_color));
                    return;
                }
                SMUDEUtils.showSnackbar(getRootView(), SMUDEApp.getInstance().getString(R.string.no_network_dialog_title)
                        , SMUDEApp.getInstance().getString(R.string.no_network_dialog_desc));
                return;
            case R.id.btmy_activity:
                if (AppConfig.analyticsEnabled) {
                    SMUDEUtils.myEventForFooterAndBurgerMenuItems(this, ApiConstants.EVENT_NAME_USER_PROFILE, "myActivitySegmentClickAction");
                }
                if (SMUDEUtils.isNetworkAvailable(this)) {
                    fetchMyActivities();
                    // Group 1 holds the user's own activities, matching the request started above.
                    final List<MyActivityResponse> list1 = CourseCacheDatabase.getInstance(this).getMyActivities(1);
                    ActivityListAdapter adapter1 = new ActivityListAdapter(list1, this);

                    this.activityAdapter = new ActivityListAdapter(list1, this);
                    this.activityList.setAdapter(adapter1);
                    updateEmptyState(list1);
                    this.myActivityButton.setBackgroundResource(R.drawable.profile_button_active_right);
                    this.myActivityButton.setTextColor(getResources().getColor(R.color.white));
                    this.batchActivityButton.setBackgroundResource(R.drawable.profile_button_left);
                    this.batchActivityButton.setTextColor(getResources().getColor(R.color.theme_color));
                    return;
                }
                SMUDEUtils.showSnackbar(getRootView(), SMUDEApp.getInstance().getString(R.string.no_network_dialog_title)
                        , SMUDEApp.getInstance().getString(R.string.no_network_dialog_desc));
                return;
            case R.id.iv_edit:
                if (AppConfig.analyticsEnabled) {
                    SMUDEUtils.myEventForFooterAndBurgerMenuItems(this, ApiConstants.EVENT_NAME_USER_PROFILE, "editUserProfileClickAction");
                }
                i = new Intent(this, UserProfileEditActivity.class);
                break;

            case R.id.back:
                i = new Intent(this, HomeScreenActivity.class);
                // These flags are FLAG_ACTIVITY_REORDER_TO_FRONT, FLAG_ACTIVITY_CLEAR_TASK and
                // FLAG_ACTIVITY_CLEAR_TOP, so the home screen starts in a fresh task.
                i.addFlags(131072);
                i.addFlags(32768);
                i.addFlags(67108864);
                break;
        }
        if (i != null) {
            startActivity(i);
            // Finishing after the start removes the profile screen from the back stack for both
            // the edit and back paths.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // An exception in either call is only logged, and the photo is then not requested.
            loadUserProfile();
            SMUDEUtils.getProfileImage(this, this.profileImage, null, this.profileImageName, this.profileImageFolder);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    public final void fetchBatchActivities() {
        String loginName = SMUDEUtils.getLoginName(this);

        String progId = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_PROGRAM_ID, "");
        // Same paging arguments as fetchMyActivities, with the program id taken from the
        // selected-program preference.
        Call<JsonElement> response = SMUDEApi.getInstance().getBatchActivity(loginName, "0", "50", progId);
        if (response != null) {
            response.enqueue(new Callback<JsonElement>() {

                @Override
                public void onFailure(Call<JsonElement> call, Throwable th) {
                    SMUDEUtils.showSnackbar(rootViewForBatchError(UserProfileActivity.this), "Error!!", getString(R.string.error_server_down_toast));
                }

                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // A null body, as with a non-2xx response, is ignored without any message.
                    JsonElement ServiceResponse = response.body();
                    if (ServiceResponse != null) {
                        // A failure while handling the body is reported as a server-down snackbar.
                        try {
                            handleActivityResponse(ServiceResponse, 2);
                        } catch (Exception e) {
                            SMUDEUtils.showSnackbar(rootViewForBatchResponse(UserProfileActivity.this), "Error!!", getString(R.string.error_server_down_toast));
                        }
                    }
                }
            });
        }

    }

    public final void fetchMyActivities() {
        String loginName = SMUDEUtils.getLoginName(this);
        String progId = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_PROGRAM_ID, "");

        Call<JsonElement> response = SMUDEApi.getInstance().getMyActivity(loginName, "0", "50", progId);
        if (response != null) {
            response.enqueue(new Callback<JsonElement>() {

                @Override
                public void onFailure(Call<JsonElement> call, Throwable th) {
                    SMUDEUtils.showSnackbar(rootViewForMyActivityError(UserProfileActivity.this), "Error!!", getString(R.string.error_server_down_toast));
                }

                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    JsonElement ServiceResponse = response.body();
                    if (ServiceResponse != null) {
                        try {
                            handleActivityResponse(ServiceResponse, 1);
                        } catch (Exception e) {
                            SMUDEUtils.showSnackbar(rootViewForMyActivityRetry(UserProfileActivity.this), "Error!!", getString(R.string.error_server_down_toast));
                        }
                    }

                }
            });
        }

    }

    public void updateEmptyState(List<MyActivityResponse> list) {
        // An empty list shows the no-activities text, and any other list hides it.
        int i = list.size() != 0 ? View.GONE : View.VISIBLE;
        this.noActivitiesText.setVisibility(i);
    }

    public final void loadUserProfile() {
        // Every row overwrites the same views and fields, so when several rows exist the last one
        // is what is shown.
        Cursor cursor = CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext()).getAllRows();
        try {
            // Each column is decrypted with DATA_KEY. Any exception ends the loop silently, and
            // the finally block still closes the cursor.
            BodyConverter encryption = new BodyConverter(CryptoKeys.DATA_KEY);
            String str;
            try {
                if (CursorUtils.isCursorUsable(cursor)) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String fname = encryption.decrypt(CursorUtils.getString(cursor, CourseColumns.FIRST_NAME));
                        String lname = encryption.decrypt(CursorUtils.getString(cursor, CourseColumns.LAST_NAME));

                        StringBuilder stringBuilder = new StringBuilder();
                        // The name is built with a leading space, for example " Ann Lee".
                        stringBuilder.append(" ").append(fname).append(" ").append(lname);
                        this.userProfileName.setText(stringBuilder.toString());

                        stringBuilder = new StringBuilder();

                        // The roll number is shown as "Roll No : " followed by the decrypted
                        // value.
                        str = encryption.decrypt(CursorUtils.getString(cursor, CourseColumns.ROLL_NO));
                        stringBuilder.append("Roll No : ").append(str);
                        this.courseDetails.setText(stringBuilder.toString());
                        this.profileImageName = encryption.decrypt(CursorUtils.getString(cursor, CourseColumns.PROFILE_IMAGE_NAME));
                        this.profileImageFolder = encryption.decrypt(CursorUtils.getString(cursor, CourseColumns.PROFILE_IMAGE_FOLDER));
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
            } finally {
                CursorUtils.closeCursor(cursor);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Parses the response text as a JSON array and skips entries that fail to parse. The table is
     * cleared and refilled as the given list (2 batch, 1 my activities) even when nothing parsed.
     * The adapter is replaced only if at least one entry parsed.
     */
    public void handleActivityResponse(JsonElement response, int group) {
        try {
            // The Gson tree is serialized and then parsed with org.json. A body that is not a JSON
            // array throws here, and the catch leaves the table and adapter untouched.
            this.activitiesJson = new JSONArray(response.toString());
            List<MyActivityResponse> listOfActivities = new ArrayList<>();
            Gson jsonParser = new Gson();
            for (int i = 0; i < this.activitiesJson.length(); i++) {
                try {
                    listOfActivities.add(jsonParser.fromJson(this.activitiesJson.getJSONObject(i).toString(), MyActivityResponse.class));
                } catch (Exception e) {
                }
            }
            // The table is rewritten even when nothing parsed. For example, a response of [] saves
            // no rows, but the list keeps showing the old rows until the next rebuild from the
            // cache.
            CourseCacheDatabase.getInstance(this).clearActivityTable();
            CourseCacheDatabase.getInstance(this).saveActivities(listOfActivities, group);
            if (listOfActivities.size() > 0) {
                List<MyActivityResponse> list = CourseCacheDatabase.getInstance(this).getMyActivities(group);
                new ActivityListAdapter(list, this);
                this.activityAdapter = new ActivityListAdapter(list, this);
                this.activityList.swapAdapter(this.activityAdapter, true);
                updateEmptyState(list);
            }
        } catch (Exception e2) {
        }
    }

    /**
     * The ring always uses a 0 to 100 scale. The finished-stroke colour depends on both the
     * program-performance preference and this progress value.
     */
    public void updateProgress(int progressValue) {
        this.performanceProgress.setMax(100);
        this.performanceProgress.setProgress(progressValue);
        // A non-numeric program-performance preference throws NumberFormatException, and the
        // default "0" parses as 0.
        this.performanceProgress.setFinishedStrokeColor(SMUDEUtils.getColorValueForPerformanceV2((float) Double.parseDouble(SharedPreferencesUtil.readPreferences(
                SMUDEApp.getInstance(), AppConstants.PREF_PROGRAM_PERFORMANCE, "0")), progressValue));
        this.performanceProgress.setRingDivider(2.6f);
    }

}
