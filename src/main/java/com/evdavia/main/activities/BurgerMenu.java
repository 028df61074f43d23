/*
 * Serves as the app's side menu. It binds the menu rows and shows or hides them by user role and
 * AppConfig flags. A single onClick switch sends each tap to an open* method, which often logs an
 * analytics event and checks the network before starting another activity. The payments row starts
 * a chain: fetchReRegStatus posts to the re-registration service and passes matching replies, with
 * burgerMenuMessageHandler, to ReRegResponseHandler; messages 22, 23 and 24 on that handler lead
 * to handlePostReRegistration, which branches to a receipt screen, checkFeesAndNavigate or
 * fetchPartPayFees. The shared ProgressDialog pd, built in getViewReferences, and the
 * fetchInProgress and serverMessage fields carry state between those asynchronous callbacks, while
 * logout clears cached tables and preferences before returning to sign-in.
 */
package com.evdavia.main.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.ReRegPapersResponseModel;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonElement;
import unnamed.AppConfig;
import unnamed.AppConstants2;
import unnamed.BodyConverter;
import unnamed.CourseCacheDatabase;
import unnamed.CourseColumns;
import unnamed.CryptoKeys;
import unnamed.ReRegResponseHandler;
import unnamed.RequestQueueProvider;

/**
 * Implements View.OnClickListener so one switch in onClick serves most rows; mClose gets its own
 * listener, and mMyExams and mLegalTerms are wired only when their feature flags allow it.
 */
public class BurgerMenu extends BaseActivity implements View.OnClickListener {

    public ImageView mClose, mProfileImag, mBackimage;

    public RelativeLayout mLogout;

    public RelativeLayout mHome;

    public RelativeLayout mResit;

    public RelativeLayout mProfile;

    public RelativeLayout mHelpDesk;

    public RelativeLayout mReRegistration;

    /**
     * mPayments starts the network re-registration fee flow through fetchReRegStatus, while
     * mResitPayment only opens the section page.
     */
    public RelativeLayout mPayments, mResitPayment;

    public RelativeLayout mAskSmude;

    public RelativeLayout mLegalTerms;

    public RelativeLayout mTournament;

    public RelativeLayout mAttendance;

    public RelativeLayout mDiscussion;

    public RelativeLayout mLearningActivities;

    public RelativeLayout mInspiration;

    public RelativeLayout mActivityLog;

    public RelativeLayout mMyExams;

    /**
     * Text view inside the resit row; tapping that row rewrites its text to Announcements before
     * announcements open.
     */
    public TextView mAnnouncements;

    /**
     * Divider views that are hidden or shown together with the row they belong to, so a hidden row
     * leaves no stray separator.
     */
    public View mAskSmudeLayout, mHelpDeskDivider, mMyTermsLayout, mLearningActivityDivider, mActivityLogDivider,
            mMyExamsDivider;

    /**
     * Static, so its value outlives this activity instance; openLearningActivities sets it to true
     * and openHomeScreen sets it back to false, each right before starting HomeScreen.
     */
    public static boolean learningActivitiesPending;

    /**
     * Holds the message text from a re-registration reply that carries orderStatus; every message
     * handled by burgerMenuMessageHandler first resets it to null, and checkFeesAndNavigate shows
     * it as a toast only while it is still non-null.
     */
    public String serverMessage = null;

    /**
     * Filled by loadProfileNames from the cached rows and passed to SMUDEUtils.getProfileImage in
     * onResume; they keep their previous values when no usable row is found.
     */
    public String first_name, last_name;

    /**
     * Static accessors let the anonymous Volley callbacks and the handler read and write instance
     * state through an explicit BurgerMenu reference.
     */
    public static String getServerMessage(BurgerMenu instance) {
        return instance.serverMessage;
    }

    /**
     * Returns the value it stored, so a caller can assign and use the message in one expression.
     */
    public static String setServerMessage(BurgerMenu instance, String message) {
        instance.serverMessage = message;
        return message;
    }

    /**
     * The one progress dialog shared by every network flow here; it is null until
     * getViewReferences runs, and replies reset its text to Loading...Please wait!! so a later
     * showing does not keep a flow-specific message.
     */
    public ProgressDialog pd;

    public static ProgressDialog getProgressDialog(BurgerMenu menu) {
        return menu.pd;
    }

    /**
     * Closing the menu behaves exactly like choosing Home: it goes through openHomeScreen, which
     * also finishes this activity.
     */
    public static void closeMenu(BurgerMenu menu) {
        menu.openHomeScreen();
    }

    /**
     * Exposes the handler so fetchReRegStatus can hand it to ReRegResponseHandler from inside its
     * callback.
     */
    public static Handler getMessageHandler(BurgerMenu activity) {
        return activity.burgerMenuMessageHandler;
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.layout_home_burger_menu3;
    }

    /**
     * Starts announcements with no network check and without finishing the menu, so back returns
     * here.
     */
    public final void openAnnouncements() {
        Intent intent = new Intent(this, AnnouncementBaseActivity.class);
        startActivity(intent);
    }

    /**
     * Binds views, wires listeners, builds the shared dialog, then applies visibility rules in a
     * fixed order; because the role check runs before the AppConfig checks, the config flags have
     * the final say for the activity-log row.
     */
    @Override
    public void getViewReferences() {
        mClose = findViewById(R.id.iv_close);
        mLogout = findViewById(R.id.rl_logout);
        mHome = findViewById(R.id.rl_home);
        mResit = findViewById(R.id.rl_resit);
        mProfile = findViewById(R.id.rl_profile);
        mHelpDesk = findViewById(R.id.rl_helpdesk);
        mReRegistration = findViewById(R.id.rl_registration);
        mPayments = findViewById(R.id.rl_payments);
        mResitPayment = findViewById(R.id.rl_resit_payment);
        mAskSmude = findViewById(R.id.rl_ask_smude);
        mLegalTerms = findViewById(R.id.rl_legal_terms);
        mMyExams = findViewById(R.id.rl_my_exams);
        mMyExamsDivider = findViewById(R.id.myExamsdivider);
        mHelpDeskDivider = findViewById(R.id.helpdesk_view);
        mMyTermsLayout = findViewById(R.id.myTermsdivider);
        mProfileImag = findViewById(R.id.profile_img_bug);
        mBackimage = findViewById(R.id.iv_background);
        mAskSmudeLayout = findViewById(R.id.lineAskSmu);
        mAnnouncements = findViewById(R.id.tv_resit);
        mTournament = findViewById(R.id.rl_tournament);
        mAttendance = findViewById(R.id.rl_attendance);
        mDiscussion = findViewById(R.id.rl_discussion);

        mLearningActivities = findViewById(R.id.rl_learning_activities);
        mActivityLog = findViewById(R.id.rl_activity_log);
        mInspiration = findViewById(R.id.rl_inspiration);
        mLearningActivityDivider = findViewById(R.id.learning_activities);
        mActivityLogDivider = findViewById(R.id.activity_log_divider);
        // The close icon gets its own listener instead of going through onClick, and it routes to
        // closeMenu.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                closeMenu(BurgerMenu.this);
            }
        });
        // Every view listed here is routed to onClick below; mMyExams and mLegalTerms are left out
        // on purpose and get the listener further down only when their flag is on.
        setOnClickListener(this, mLogout, mHome, mResit, mProfile, mProfileImag, mReRegistration, mHelpDesk,
                mPayments, mResitPayment, mAskSmude, mTournament, mAttendance, mDiscussion, mLearningActivities,
                mInspiration, mActivityLog);
        // The dialog is created once here and reused by every request, so network methods must not
        // run before this point; back can cancel it but a touch outside it cannot.
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loading_text));
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Faculty users get the learning-activities row and lose the activity log; every other
        // role gets the reverse, before the config flag below is applied.
        if (SMUDEUtils.getRole(SMUDEApp.getInstance().getBaseContext()).equalsIgnoreCase("Faculty")) {
            mLearningActivities.setVisibility(View.VISIBLE);
            mLearningActivityDivider.setVisibility(View.VISIBLE);
            mActivityLog.setVisibility(View.GONE);
            mActivityLogDivider.setVisibility(View.GONE);
        } else {
            mLearningActivities.setVisibility(View.GONE);
            mLearningActivityDivider.setVisibility(View.GONE);
            mActivityLog.setVisibility(View.VISIBLE);
            mActivityLogDivider.setVisibility(View.VISIBLE);
        }

        // This overrides the role choice for the activity log: with activityLogEnabled true a
        // faculty user sees both learning activities and the log, and with it false no role sees
        // the log.
        if (AppConfig.activityLogEnabled) {
            mActivityLog.setVisibility(View.VISIBLE);
            mActivityLogDivider.setVisibility(View.VISIBLE);

        } else {
            mActivityLog.setVisibility(View.GONE);
            mActivityLogDivider.setVisibility(View.GONE);
        }

        // This only ever turns the help desk on; when the flag is false the row keeps whatever
        // visibility the layout gives it.
        if (AppConfig.helpDeskEnabled) {
            mHelpDesk.setVisibility(View.VISIBLE);
        }

        // The click listener is attached only in the enabled branch, so a hidden My Exams row is
        // never wired to onClick.
        if (AppConfig.myExamsEnabled) {
            mMyExams.setVisibility(View.VISIBLE);
            mMyExamsDivider.setVisibility(View.VISIBLE);
            mMyExams.setOnClickListener(this);
        } else {
            mMyExams.setVisibility(View.GONE);
            mMyExamsDivider.setVisibility(View.GONE);
        }

        // Same pattern as My Exams: the legal terms row and its divider are shown and made
        // clickable only when the flag is set.
        if (AppConfig.legalTermsEnabled) {
            mLegalTerms.setVisibility(View.VISIBLE);
            mMyTermsLayout.setVisibility(View.VISIBLE);
            mLegalTerms.setOnClickListener(this);
        } else {
            mLegalTerms.setVisibility(View.GONE);
            mMyTermsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Runs on every return to the menu, so the name and picture follow the current cached user;
     * loadProfileNames must run first because its fields are the inputs to getProfileImage.
     */
    @Override
    public void onResume() {
        super.onResume();
        // When the shared retry flag is set, an error message is shown each time the menu resumes.
        if (AppConstants2.retryFlag) {
            SMUDEUtils.showErrorMessage(BurgerMenu.this);
        }
        loadProfileNames();
        SMUDEUtils.getProfileImage(this, mProfileImag, null, first_name, last_name);
    }

    /**
     * Logs the analytics event before the network check, so a tap is recorded even when no network
     * is available and nothing opens.
     */
    public void openTournament() {

        if (AppConfig.analyticsEnabled) {
            ApiConstants.burger_menu_items_clicked = true;
            SMUDEUtils.myEventForFooterAndBurgerMenuItems(BurgerMenu.this, ApiConstants.EVENT_NAME_MENU,
                    "tournamentClickAction");
        }
        if (SMUDEUtils.isNetworkAvailable(this)) {
            Intent mIntent = new Intent(this, TournamentSectionActivity.class);
            startActivity(mIntent);
        } else {
            SMUDEUtils.showToastMessage(getString(R.string.no_network_dialog_desc));
        }
    }

    /**
     * Does nothing when no current program id is stored; otherwise it opens the section page at
     * page 1, brings an existing instance to the front instead of stacking a new one, and finishes
     * the menu.
     */
    public void openSectionPage() {
        String prog_id = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_CURRENT_PROGRAM_ID, null);
        if (prog_id != null) {
            Bundle bundle = new Bundle();
            bundle.putString("prog_id", prog_id);
            bundle.putInt("CURRENT_PAGE", 1);
            Intent intent = new Intent(this, SectionPageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Opens the profile screen with no network check and keeps the menu on the back stack.
     */
    public void openUserProfile() {
        if (AppConfig.analyticsEnabled) {
            ApiConstants.burger_menu_items_clicked = true;
            SMUDEUtils.myEventForFooterAndBurgerMenuItems(BurgerMenu.this, ApiConstants.EVENT_NAME_MENU,
                    "userProfileClickAction");
        }
        Intent intent = new Intent(this, UserProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Starts the re-registration status request: it shows the dialog, schedules a still-loading
     * hint, clears a cached table, then posts the roll number; replies are sorted by which key
     * they carry, and only orderStatus or d replies are passed on to ReRegResponseHandler.
     */
    public void fetchReRegStatus() {

        // The isShowing check keeps a second tap from calling show on a dialog that is already
        // visible.
        if (!pd.isShowing())
            pd.show();

        // The handler is bound to the calling thread, so after 5000 ms the runnable runs there and
        // changes the dialog text only if neither callback has cleared fetchInProgress yet.
        android.os.Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (fetchInProgress) {

                    if (getProgressDialog(BurgerMenu.this) != null) {

                        getProgressDialog(BurgerMenu.this).setMessage(getResources().getString(R.string.still_loading_message));
                    }

                }

            }
        }, 5000);

        // The cached card store is emptied before the new status is fetched, so later steps cannot
        // read entries left over from an earlier fetch.
        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).clearCardStoreTable();

        try {

            String rollNumber = (SMUDEUtils.getTrimmedLoginName(BurgerMenu.this));

            Logger.d("EduApp", "Login Name:" + rollNumber);

            // Each call builds its own request queue and empties that queue's cache before adding
            // the POST.
            RequestQueue queue = RequestQueueProvider.newRequestQueue(BurgerMenu.this);
            queue.getCache().clear();

            String url = "https://api.example/rereg_services/reRegServices/fetch".replace(" ", "%20");

            // The roll number is put into the JSON text without quotes, so parsing this string
            // into a JSONObject depends on the tokenizer accepting that value; a JSONException
            // thrown here reaches the outer catch, which logs it and dismisses the dialog.
            String payload = "{\n" +
                    "  \"rollNumber\":" + rollNumber + "\n" +
                    "}";

            // Set before the request is queued; the delayed runnable above and both callbacks
            // below read or clear this flag on the same thread.
            fetchInProgress = true;

            // method 1 is POST
            Request<JSONObject> jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(payload), new com.android.volley.Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {

                        // Cleared first so that the delayed still-loading hint does nothing once
                        // any reply has arrived.
                        fetchInProgress = false;

                        if (response != null) {

                            // A capitalised Status key marks a reply with nothing to process: its
                            // text is shown as a toast and the dialog is closed.
                            if (response.has("Status")) {

                                SMUDEUtils.showToastMessage((response
                                        .getString("Status")));

                                getProgressDialog(BurgerMenu.this).dismiss();
                            } else if (response.has("orderStatus")) {
                                if (response.has("message")) {
                                    setServerMessage(BurgerMenu.this, response.getString("message"));
                                }
                                if (response.has("metadata") && response.has("message")) {
                                    String metaDataStr = response.getJSONObject("metadata").toString();
                                    // The metadata object is stored under PREF_REREG_METADATA as a
                                    // string before it is processed, so it is available from
                                    // preferences after this callback ends.
                                    SharedPreferencesUtil.savePreferences(BurgerMenu.this, AppConstants.PREF_REREG_METADATA, metaDataStr);
                                    new ReRegResponseHandler(BurgerMenu.this, getMessageHandler(BurgerMenu.this))
                                            .processResponse(response.getJSONObject("metadata")
                                                    , response.getString("orderStatus"), response.getString("message"));
                                }

                            } else {

                                Logger.d("EduApp", "onResponse Success:" + response.toString());

                                // A reply carrying d is stored whole under the same preference key
                                // and processed with null order status and message; a lowercase
                                // status key instead ends the flow with a toast and a dismissed
                                // dialog.
                                if (response.has("d")) {

                                    String reregOfferedpapers = (response.toString());

                                    SharedPreferencesUtil.savePreferences(BurgerMenu.this, AppConstants.PREF_REREG_METADATA, reregOfferedpapers);

                                    new ReRegResponseHandler(BurgerMenu.this, getMessageHandler(BurgerMenu.this))
                                            .processResponse(response,
                                                    null, null);

                                } else if (response.has("status")) {

                                    SMUDEUtils.showToastMessage((response
                                            .getString("status")));

                                    getProgressDialog(BurgerMenu.this).dismiss();
                                }

                            }

                            // Runs for every non-null reply, including ones still being processed,
                            // so the next showing of the dialog starts from the default text.
                            getProgressDialog(BurgerMenu.this).setMessage("Loading...Please wait!!");

                        }

                    } catch (Exception e) {

                        SMUDEUtils.printStack(e);
                    }

                }

            }, new com.android.volley.Response.ErrorListener() {

                // On any Volley error the flag is cleared, a server-down toast is shown, and the
                // dialog is dismissed and its text reset.
                @Override
                public void onErrorResponse(VolleyError error) {

                    fetchInProgress = false;

                    Logger.d("EduApp", "onResponse onError:" + error.toString());

                    SMUDEUtils.showToastMessage(getString(R.string.error_server_down_toast));
                    getProgressDialog(BurgerMenu.this).dismiss();
                    getProgressDialog(BurgerMenu.this).setMessage("Loading...Please wait!!");

                }
            }) {

                // Builds HTTP Basic authentication from the auth string together with JSON
                // content-type and accept headers; the same header code is repeated in both fee
                // requests below.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    String auth = "USERNAME:PASSWORD";

                    String creds = String.format("%s", auth);

                    // NO_WRAP keeps Base64 from adding a line break, which would otherwise end up
                    // inside the header value.
                    String base64 = Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);

                    params.put("Authorization", "Basic " + base64);

                    params.put("Content-Type", "application/json");
                    params.put("Accept", "application/json");

                    return params;

                }

            };

            // Thirteen-second timeout, zero retries and a backoff multiplier of 1.0, so a slow
            // server produces one error callback instead of a repeated POST.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(13000, 0, 1.0f));

            queue.add(jsonObjReq);

        } catch (Exception e) {

            Logger.d("EduApp", "Volley Request error:" + e);

            pd.dismiss();
        }

    }

    /**
     * Asks the fee service whether part payment applies to the cached re-registration result,
     * saves the answer as PREF_IS_PART_PAY_ENABLED and then moves to the next re-registration
     * step; with no cached result it closes the dialog and stops.
     */
    public void fetchPartPayFees() {

        if (pd != null && !pd.isShowing()) {

            pd.setMessage("Fetching fee amount....");
            pd.show();

        }

        // Without a cached result there is no data to build the fee request from, so the method
        // returns before any network work.
        ReRegPapersResponseModel.ReregPaperDataModel.D.Results item = CourseCacheDatabase.getInstance(this).getReregResult();

        if (item == null) {

            if (pd != null && pd.isShowing()) {

                pd.dismiss();

            }

            return;

        }

        try {
            String rollNumber = (SMUDEUtils.getTrimmedLoginName(BurgerMenu.this));
            Logger.d("EduApp", "Login Name:" + rollNumber);
            RequestQueue queue = RequestQueueProvider.newRequestQueue(BurgerMenu.this);
            queue.getCache().clear();
            String url = "https://api.example/rereg_services/reRegServices/fetchFees".replace(" ", "%20");
            // The request body comes from buildFeeRequest, the same body that checkFeesAndNavigate
            // sends to the same endpoint.
            JSONObject constructedJson = buildFeeRequest(item);
            // method 1 is POST
            Request<JSONObject> jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, constructedJson,
                    new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // The dialog is closed and its text reset before the reply is
                                // parsed, so a parse failure further down still leaves the screen
                                // usable.
                                if (getProgressDialog(BurgerMenu.this) != null) {

                                    if (getProgressDialog(BurgerMenu.this).isShowing())
                                        getProgressDialog(BurgerMenu.this).dismiss();
                                    getProgressDialog(BurgerMenu.this).setMessage("Loading...Please wait!!");
                                }

                                if (response != null) {

                                    // getJSONObject throws when d is missing; the catch below
                                    // absorbs that, so such a reply does nothing beyond closing
                                    // the dialog.
                                    JSONObject data = response.getJSONObject("d");

                                    if (data.has("FeeRequired")) {

                                        // FeeRequired equal to X in any letter case enables part
                                        // payment, and any other value disables it; replies
                                        // without FeeRequired change neither the flag nor the
                                        // screen.
                                        if (data.getString("FeeRequired").equalsIgnoreCase("X")) {

                                            SharedPreferencesUtil.savePreferencesBoolean(BurgerMenu.this, AppConstants.PREF_IS_PART_PAY_ENABLED, true);

                                        } else {

                                            SharedPreferencesUtil.savePreferencesBoolean(BurgerMenu.this, AppConstants.PREF_IS_PART_PAY_ENABLED, false);

                                        }

                                        // Navigation runs only after the flag is saved, so the
                                        // next re-registration screen sees the updated
                                        // part-payment setting.
                                        navigateToNextReRegStep();

                                    }

                                }

                            } catch (Exception e) {

                                SMUDEUtils.printStack(e);

                            }

                        }

                    }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Logger.d("EduApp", "onResponse onError:" + error.toString());

                    SMUDEUtils.showToastMessage(getString(R.string.error_server_down_toast));

                    // Dismissal is attempted again inside the catch, so one failed dismiss call
                    // does not escape the error callback.
                    try {

                        if (getProgressDialog(BurgerMenu.this) != null && getProgressDialog(BurgerMenu.this).isShowing())
                            getProgressDialog(BurgerMenu.this).dismiss();

                    } catch (Exception e) {
                        if (getProgressDialog(BurgerMenu.this) != null && getProgressDialog(BurgerMenu.this).isShowing())
                            getProgressDialog(BurgerMenu.this).dismiss();
                    }

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    String auth = "USERNAME:PASSWORD";
                    String creds = String.format("%s", auth);
                    String base64 = Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                    params.put("Authorization", "Basic " + base64);

                    params.put("Content-Type", "application/json");
                    params.put("Accept", "application/json");

                    return params;
                }

            };

            // Unlike fetchReRegStatus, this passes 0 as the initial timeout and allows one retry
            // with a multiplier of 1.0.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            queue.add(jsonObjReq);

        } catch (Exception e) {

            Logger.d("EduApp", "Volley Request error:" + e);

            pd.dismiss();
        }

    }

    /**
     * Builds {"requestData":[{...}]} with a single entry taken from the cached result; for
     * example, an item with Peryr 2 and Perid 1 yields those values under Peryr and Perid, with
     * OldSpecid and SpecFlxEn always empty strings.
     */
    public JSONObject buildFeeRequest(ReRegPapersResponseModel.ReregPaperDataModel.D.Results item) {

        JSONObject object = new JSONObject();

        try {

            JSONObject data = new JSONObject();

            data.put("StObjid", item.getStObjid());
            data.put("OldSpecid", "");

            // NewSpecid comes from a fresh read of the cache, not from the item argument, and
            // falls back to an empty string when the cache returns nothing.
            ReRegPapersResponseModel.ReregPaperDataModel.D.Results result = CourseCacheDatabase.getInstance(this).getReregResult();
            if (result != null)
                data.put("NewSpecid", result.getSpecializationOld());
            else
                data.put("NewSpecid", "");


            data.put("Special", item.getSpecial());

            data.put("Peryr", item.getPeryr());

            data.put("Perid", item.getPerid());

            data.put("Aclevel", item.getCuAclevel());

            data.put("SpecFlxEn", "");

            JSONArray requestArray = new JSONArray();

            requestArray.put(data);

            object.put("requestData", requestArray);

        } catch (Exception e) {

        }

        // Any exception above is swallowed; because requestData is attached last, a failure in an
        // earlier put returns an object with no requestData at all.
        return object;

    }

    /**
     * Resets the learning-activities flag, then restarts HomeScreen with CLEAR_TOP so the
     * activities above it on the stack are removed, and finishes the menu.
     */
    public final void openHomeScreen() {
        learningActivitiesPending = false;

        if (AppConfig.analyticsEnabled) {
            ApiConstants.burger_menu_items_clicked = true;
            SMUDEUtils.myEventForFooterAndBurgerMenuItems(BurgerMenu.this, ApiConstants.EVENT_NAME_MENU,
                    "menuCloseAction");
        }
        // Defaults to an empty string here, whereas openSectionPage uses null so that it can skip
        // navigation when nothing is stored.
        String prog_id = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_CURRENT_PROGRAM_ID, "");
        Intent intent = new Intent(this, HomeScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("prog_id", prog_id);
        startActivity(intent);
        finish();
    }

    /**
     * Used once the cached result has payment info: it fetches the total fee, compares it with the
     * amount already paid, and either reports the payment as received or resets part payment and
     * opens the next re-registration screen.
     */
    public void checkFeesAndNavigate() {

        if (pd != null && !pd.isShowing()) {

            pd.setMessage("Fetching fee amount....");
            pd.show();

        }

        // Declared final because the response callback reads its payInfo later, after this method
        // has returned.
        final ReRegPapersResponseModel.ReregPaperDataModel.D.Results item = CourseCacheDatabase.getInstance(this).getReregResult();

        if (item == null) {

            if (pd != null && pd.isShowing()) {

                pd.dismiss();

            }

            return;

        }

        try {

            String rollNumber = (SMUDEUtils.getTrimmedLoginName(BurgerMenu.this));

            Logger.d("EduApp", "Login Name:" + rollNumber);

            RequestQueue queue = RequestQueueProvider.newRequestQueue(BurgerMenu.this);
            // Like the other requests, this one gets its own queue with a cleared cache.
            queue.getCache().clear();

            String url = "https://api.example/rereg_services/reRegServices/fetchFees".replace(" ", "%20");

            JSONObject constructedJson = buildFeeRequest(item);

            // method 1 is POST
            Request<JSONObject> jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, constructedJson,
                    new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                if (getProgressDialog(BurgerMenu.this) != null) {

                                    if (getProgressDialog(BurgerMenu.this).isShowing())
                                        getProgressDialog(BurgerMenu.this).dismiss();
                                    getProgressDialog(BurgerMenu.this).setMessage("Loading...Please wait!!");
                                }

                                if (response != null) {

                                    Logger.d("EduApp", "onResponse Success:" + response.toString());

                                    // A reply without d but with a lowercase status key only shows
                                    // that status; a d without Fees does nothing beyond closing
                                    // the dialog.
                                    if (response.has("d")) {

                                        JSONObject rootObject = response.getJSONObject("d");

                                        if (rootObject != null && rootObject.has("Fees")) {

                                            // Both amounts are parsed as doubles after trimming,
                                            // e.g. Fees "25000" and payInfo "10000" give total
                                            // 25000 and paid 10000, so paid < total and, unless
                                            // the order status is completed, the flow continues to
                                            // navigation; a non-numeric value throws and ends in
                                            // the catch below.
                                            double total = Double.parseDouble(rootObject.getString("Fees").trim());

                                            double paid = Double.parseDouble(item.getPayInfo().trim());

                                            //check for complete payment
                                            ReRegPapersResponseModel.ReregPaperDataModel.D.Results rusult = CourseCacheDatabase.getInstance(BurgerMenu.this).getReregResult();

                                            // The result is read from the cache again here; if
                                            // that read returns null, the next call throws and the
                                            // exception is only printed.
                                            String orderStatus = rusult.getOrderStatus();

                                            // a missing order status is treated as blank
                                            orderStatus = (orderStatus == null) ? " " : orderStatus;

                                            // Payment counts as complete when paid covers the
                                            // total, or when the order status is completed or
                                            // checkout_complete in any letter case; then only a
                                            // toast is shown and no screen opens.
                                            if ((paid >= total) || orderStatus.equalsIgnoreCase("completed")
                                                    || orderStatus.equalsIgnoreCase("checkout_complete")) {

                                                String msg = rusult.getStatusMessage();

                                                // Falls back to a fixed received-payment text when
                                                // the cached result has no status message.
                                                msg = (msg == null) ? "Payment recieved, waiting for University approval." : msg;

                                                SMUDEUtils.showToastMessage((msg));

                                                return;

                                            } else {

                                                // reset part payment flag
                                                SharedPreferencesUtil.savePreferencesBoolean(BurgerMenu.this, AppConstants.PREF_IS_PART_PAY_ENABLED, false);

                                                // Branches like navigateToNextReRegStep, but with no
                                                // mandatory-subjects step and no allow-change extra
                                                // for the specialization screen.
                                                Intent mainIntent = null;

                                                if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).isSpecializationRequired()) {

                                                    mainIntent = new Intent(BurgerMenu.this, SpecalizationActivity.class);

                                                } else if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).hasOptionalSubjects()) {

                                                    mainIntent = new Intent(BurgerMenu.this, OptionalSubjectsActivity.class);

                                                } else {

                                                    mainIntent = new Intent(BurgerMenu.this, ReregPapersConfirmationActivity.class);

                                                }

                                                startActivity(mainIntent);

                                                // The server message is shown after the next screen
                                                // has been started and only if it is still set at
                                                // this point.
                                                if (getServerMessage(BurgerMenu.this) == null) {
                                                    return;
                                                }

                                                SMUDEUtils.showToastMessage(getServerMessage(BurgerMenu.this));

                                                return;
                                            }

                                        }

                                    } else if (response.has("status")) {

                                        SMUDEUtils.showToastMessage((response
                                                .getString("status")));

                                    }

                                }

                            } catch (Exception e) {

                                SMUDEUtils.printStack(e);

                            }

                        }

                    }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Logger.d("EduApp", "onResponse onError:" + error.toString());

                    SMUDEUtils.showToastMessage(getString(R.string.error_server_down_toast));

                    if (getProgressDialog(BurgerMenu.this) != null && getProgressDialog(BurgerMenu.this).isShowing())
                        getProgressDialog(BurgerMenu.this).dismiss();

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    String auth = "USERNAME:PASSWORD";

                    String creds = String.format("%s", auth);

                    String base64 = Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);

                    params.put("Authorization", "Basic " + base64);

                    params.put("Content-Type", "application/json");
                    params.put("Accept", "application/json");

                    return params;

                }

            };

            // Same retry settings as fetchPartPayFees: an initial timeout argument of 0 and one
            // retry.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

            queue.add(jsonObjReq);

        } catch (Exception e) {

            Logger.d("EduApp", "Volley Request error:" + e);

            pd.dismiss();
        }

    }

    /**
     * Writes the package's versionName with a leading v into the versioninfo text view; a
     * NameNotFoundException for its own package is only printed.
     */
    public final void showAppVersion() {

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            ((TextView) findViewById(R.id.versioninfo)).setText(String.format("v%s", version));
        } catch (PackageManager.NameNotFoundException e) {
            SMUDEUtils.printStack(e);
        }

    }

    /**
     * Called as part of screen setup; its only job here is to show the app version.
     */
    @Override
    public void initViews() {
        showAppVersion();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the profile row and the profile image share one
        // case and both open the user profile.
        switch (v.getId()) {

            case R.id.rl_profile:
            case R.id.profile_img_bug:
                openUserProfile();
                break;

            case R.id.rl_tournament:
                openTournament();
                break;
            // Payments needs the network and a false PREF_IS_PAYMENT_UPDATING flag before the
            // re-registration fetch starts; otherwise the user only gets a toast.
            case R.id.rl_payments:
                if (SMUDEUtils.isNetworkAvailable(this)) {
                    if (!SharedPreferencesUtil.readPreferencesBoolean(SMUDEApp.getInstance(),
                            AppConstants.PREF_IS_PAYMENT_UPDATING, false)) {
                        fetchReRegStatus();
                    } else {
                        SMUDEUtils.showToastMessage("Please try after some time...");
                    }
                } else {
                    SMUDEUtils.showToastMessage(getString(R.string.no_network_dialog_desc));
                }
                break;
            // Resit payment checks the payment-updating flag but has no network check before
            // opening the section page.
            case R.id.rl_resit_payment:
                if (!SharedPreferencesUtil.readPreferencesBoolean(SMUDEApp.getInstance(),
                        AppConstants.PREF_IS_PAYMENT_UPDATING, false)) {
                    openSectionPage();
                } else {
                    SMUDEUtils.showToastMessage("Please try after some time...");
                }
                break;
            case R.id.rl_attendance:
                openAttendance();
                break;
            case R.id.rl_discussion:
                openDiscussion();
                break;
            case R.id.rl_helpdesk:
                openHelpDesk();
                break;
            case R.id.rl_home:
                openHomeScreen();
                break;
            case R.id.rl_learning_activities:
                openLearningActivities();
                break;
            // The config flag is checked again here, so a tap on the row does nothing when the
            // activity log is disabled.
            case R.id.rl_activity_log:

                if (AppConfig.activityLogEnabled)
                    openActivityLog();
                break;
            case R.id.rl_inspiration:
                openInspiration();
                break;
            case R.id.rl_legal_terms:
                openLegalTerms();
                break;
            case R.id.rl_my_exams:
                openMyExams();
                break;

            case R.id.rl_registration:
                openContactInfo();
                break;

            // Logs the announcement event, relabels the row as Announcements and opens the
            // announcements screen.
            case R.id.rl_resit:

                if (AppConfig.analyticsEnabled) {
                    ApiConstants.burger_menu_items_clicked = true;
                    SMUDEUtils.myEventForFooterAndBurgerMenuItems(BurgerMenu.this, ApiConstants.EVENT_NAME_MENU,
                            "announcementClickAction");
                }
                mAnnouncements.setText("Announcements");
                openAnnouncements();
                break;
            case R.id.rl_ask_smude:
                openAskSmude();
                break;
            // The theme is set before the builder is created so that the dialog takes the custom
            // alert style; only Confirm leads to logout.
            case R.id.rl_logout:

                setTheme(R.style.CustomAlertDialog);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Log Out").setMessage("Are you sure?")
                        .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                logout();

                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });
                alertDialog.create().show();

                break;

            default:
                break;
        }
    }

    @Override
    public void extractArguments(Bundle bundle) {

    }

    /**
     * Sends the logout call, then clears notifications, caches, re-registration data, preferences
     * and tables, and starts sign-in in a new task; any exception is printed and leaves the user
     * on the menu.
     */
    public void logout() {

        try {

            if (AppConfig.analyticsEnabled) {
                ApiConstants.burger_menu_items_clicked = true;
                SMUDEUtils.myEventForFooterAndBurgerMenuItems(BurgerMenu.this, ApiConstants.EVENT_NAME_MENU,
                        "logoutClickAction");
            }

            String aID = SMUDEUtils.getLoginName(SMUDEApp.getInstance());

            Call<JsonElement> response = SMUDEApi.getInstance()
                    .LogoutApi(aID);

            if (response != null) {

                // The call runs asynchronously and its result is only logged, so local cleanup and
                // the move to sign-in go ahead without waiting for the server.
                response.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        if (response != null) {

                            try {
                                Log.d("LOGOUT API>>>", response.body().toString());
                            } catch (Exception e) {
                                Log.e("SplashScreen", "Exception :: " + e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        SMUDEUtils.printStack(t);
                    }
                });
            }

            // Cancelling notifications sits in its own try, so a failure there does not stop the
            // rest of the logout.
            try {

                NotificationManager notifManager = (NotificationManager) SMUDEApp.getInstance().
                        getSystemService(Context.NOTIFICATION_SERVICE);

                notifManager.cancelAll();

            } catch (Exception e) {

                SMUDEUtils.printStack(e);
            }

            CourseCacheDatabase.getInstance(this).getRequestQueueDummy();
            clearLocalCaches();
            clearReRegData();
            // extSd is read before user preferences are cleared and written back afterwards only
            // if non-empty, so that one setting survives logout.
            String extSd = SharedPreferencesUtil.readPreferences(this, "extSd", "");

            SharedPreferencesUtil.clearUserPreferences(BurgerMenu.this);
            CourseCacheDatabase.getInstance(this).resetTablesTwo();
            CourseCacheDatabase.getInstance(this).clearOfflineTable();
            CourseCacheDatabase.getInstance(this).clearPaymentTable();

            if (!extSd.isEmpty()) {

                SharedPreferencesUtil.savePreferences(this, "extSd", extSd);

            }

            // CLEAR_TASK together with NEW_TASK starts sign-in as the root of a fresh task, so
            // back cannot return to screens of the logged-out user.
            Intent intent = new Intent(this, SigninActivityV2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            AppConfig.signupEnabled.booleanValue();

            startActivity(intent);
            finish();

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }

    }

    /**
     * Empties the cached re-registration stores and the statistics and subject tables; logout
     * calls it, and it is separate from clearLocalCaches.
     */
    public final void clearReRegData() {

        CourseCacheDatabase.getInstance(this).clearStoreOne();
        CourseCacheDatabase.getInstance(this).clearStoreTwo();
        CourseCacheDatabase.getInstance(this).clearStoreThree();
        CourseCacheDatabase.getInstance(this).clearStatisticsTable();
        CourseCacheDatabase.getInstance(this).clearSubjectTable();
        CourseCacheDatabase.getInstance(this).clearStoreTable();
        CourseCacheDatabase.getInstance(this).clearStoreFour();
        CourseCacheDatabase.getInstance(this).clearStoreFive();

    }

    /**
     * Set true when the status request is queued and false in either callback; it is read only by
     * the delayed still-loading check.
     */
    public boolean fetchInProgress = false;

    /**
     * Created during instance construction with the no-argument Handler constructor, so it is
     * bound to the looper of the thread creating the activity; it receives the message codes
     * handled below.
     */
    public Handler burgerMenuMessageHandler = new Handler() {

        public void handleMessage(Message msg) {

            // Each message clears serverMessage before its case runs, whatever the code.
            BurgerMenu.setServerMessage(BurgerMenu.this, null);

            switch (msg.what) {

                // Code 22 continues the flow through handlePostReRegistration, which also closes
                // the dialog.
                case 22:

                    handlePostReRegistration();
                    break;

                // Code 23 closes the dialog and shows msg.obj as a long toast, or a fixed
                // window-not-open text when msg.obj is null.
                case 23:

                    if (getProgressDialog(BurgerMenu.this) != null) {

                        getProgressDialog(BurgerMenu.this).dismiss();
                    }

                    if (msg.obj != null) {
                        Toast.makeText(BurgerMenu.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    } else {
                        SMUDEUtils.showToastMessage("Re-Registration window is not open");
                    }
                    return;

                // Code 24 leaves the dialog as it is and only shows the part-payment-done text.
                case 24:
                    SMUDEUtils.showToastMessage("Part Payment has already been done.Kindly use the web portal for futher payments.");
                    break;

                default:

            }

        }
    };

    /**
     * Picks the next re-registration screen from the cache: specialization first, then optional
     * subjects, then pending mandatory results, else confirmation; the menu is not finished, so
     * back returns here.
     */
    public void navigateToNextReRegStep() {

        Intent intent = null;

        if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).isSpecializationRequired()) {

            ReRegPapersResponseModel.ReregPaperDataModel.D.Results rusult = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getReregResult();

            if (rusult != null) {

                String specialization = rusult.getSpecializationOld();

                // The allow-change extra is set to false only when the stored old specialization
                // exists and matches a cached result; every other path opens the specialization
                // screen without the extra.
                if (!TextUtils.isEmpty(specialization)) {

                    ReRegPapersResponseModel.ReregPaperDataModel.D.Results result = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getReregResultByKey(specialization);

                    if (result != null) {

                        intent = new Intent(BurgerMenu.this, SpecalizationActivity.class);

                        intent.putExtra("bundle_allow_specialization_change", false);

                    } else {

                        intent = new Intent(BurgerMenu.this, SpecalizationActivity.class);

                    }

                } else {

                    intent = new Intent(BurgerMenu.this, SpecalizationActivity.class);

                }

            } else {

                intent = new Intent(BurgerMenu.this, SpecalizationActivity.class);
            }

            startActivity(intent);

            return;

        }

        Intent mainIntent = null;

        // For example, with no specialization needed, no optional subjects and three pending
        // results, size() > 0 selects the mandatory-subjects screen.
        if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).hasOptionalSubjects()) {

            mainIntent = new Intent(BurgerMenu.this, OptionalSubjectsActivity.class);

        } else if (CourseCacheDatabase.getInstance(BurgerMenu.this).getPendingReregResultsOne().size() > 0) {

            mainIntent = new Intent(BurgerMenu.this, MandatorySubjectsActivity.class);

        } else {

            mainIntent = new Intent(BurgerMenu.this, ReregPapersConfirmationActivity.class);

        }

        startActivity(mainIntent);

    }

    /**
     * Closes the dialog, then routes: with status codes cached it opens the receipt, or stops on a
     * rejected class; with payment info it checks fees; otherwise it asks whether part payment
     * applies.
     */
    public void handlePostReRegistration() {

        try {

            if (pd != null) {
                pd.dismiss();
            }

            if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).hasStatusCodes()) {

                ReRegPapersResponseModel.ReregPaperDataModel.D.Results item = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getReregResult();

                // A registration class of 70 is treated as rejected: a toast is shown and no
                // screen opens.
                if (item != null && item.getRegClass().equalsIgnoreCase("70")) {

                    SMUDEUtils.showToastMessage("Your application has been rejected.Kindly contact the academic co-ordinator.");
                    return;

                }

                Intent receiptIntent = new Intent(BurgerMenu.this, ResitPaymentReceiptActivity.class);

                // The list is passed as a Serializable extra; collectSelectedSubjects returns an
                // ArrayList, which implements Serializable.
                receiptIntent.putExtra("rereg_elective_List", (Serializable) collectSelectedSubjects());

                startActivity(receiptIntent);

                return;

            }

            if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).hasPayInfo()) {

                // The fee check needs the network; without it only a toast is shown and the dialog
                // stays closed.
                if (SMUDEUtils.isNetworkAvailable(this)) {

                    checkFeesAndNavigate();

                } else {

                    SMUDEUtils.showToastMessage(getString(R.string.no_network_dialog_desc));

                }

            } else {

                // No network check here; a failed request ends in that method's error listener,
                // which shows the server-down toast.
                fetchPartPayFees();

            }

        } catch (Exception e) {

            // Failures such as a null registration class are logged, and the dialog is closed if
            // it is still showing.
            Logger.d("EduApp", "Post re-reg parsing exception:" + e);

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

        }

    }

    /**
     * Builds the receipt list: the results under the stored specialization when one is required,
     * otherwise the selected optional subjects, and in every case the pending results appended
     * after them.
     */
    public List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> collectSelectedSubjects() {

        List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> items = new ArrayList<>();

        List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> selectedList = null;

        if (CourseCacheDatabase.getInstance(this).isSpecializationRequired()) {

            ReRegPapersResponseModel.ReregPaperDataModel.D.Results rusult = CourseCacheDatabase.getInstance(this).getReregResult();

            if (rusult != null) {

                String specialization = rusult.getSpecializationOld();

                if (!TextUtils.isEmpty(specialization)) {

                    selectedList = CourseCacheDatabase.getInstance(this).getReRegResultsByKey(specialization);
                    items.addAll(selectedList);

                }

            }

        } else if (CourseCacheDatabase.getInstance(this).hasOptionalSubjects()) {

            selectedList = CourseCacheDatabase.getInstance(this).getSelectedOptionalSubjects();
            items.addAll(selectedList);

        }

        // Pending results are appended last, whichever branch ran above, including when neither
        // branch added anything.
        items.addAll(CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getPendingReregResultsOne());

        return items;

    }

    /**
     * Reads the cached rows and decrypts the first and last name with the default key; any
     * exception is swallowed, leaving the fields as they were.
     */
    public final void loadProfileNames() {

        Cursor mCursor = CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext()).getAllRows();

        try {

            BodyConverter mCrypt = new BodyConverter(CryptoKeys.DEFAULT_KEY);

            if (CursorUtils.isCursorUsable(mCursor)) {

                mCursor.moveToFirst();

                // Every row is visited and overwrites the fields, so the names from the last row
                // are the ones kept.
                while (!mCursor.isAfterLast()) {

                    first_name = mCrypt.decrypt(CursorUtils.getString(mCursor, CourseColumns.FIRST_NAME));
                    last_name = mCrypt.decrypt(CursorUtils.getString(mCursor, CourseColumns.LAST_NAME));

                    mCursor.moveToNext();

                }
            }

        } catch (Exception e) {
        }

    }


    /**
     * Empties the general cached tables and key-value store; logout runs it before clearReRegData.
     */
    public final void clearLocalCaches() {

        CourseCacheDatabase.getInstance(this).clearElements();
        CourseCacheDatabase.getInstance(this).clearTable();
        CourseCacheDatabase.getInstance(this).clearKeyValues();
        CourseCacheDatabase.getInstance(this).clearBookTable();
        CourseCacheDatabase.getInstance(this).clearCache();
        CourseCacheDatabase.getInstance(this).clearSummaryTable();
        CourseCacheDatabase.getInstance(this).clearSecondaryCache();
    }

    /**
     * Logs the event, then opens the chat web view only when a network is available.
     */
    public void openAskSmude() {
        if (AppConfig.analyticsEnabled) {
            ApiConstants.burger_menu_items_clicked = true;
            SMUDEUtils.myEventForFooterAndBurgerMenuItems(BurgerMenu.this, ApiConstants.EVENT_NAME_MENU,
                    "askSmudeClickAction");
        }
        if (SMUDEUtils.isNetworkAvailable(this)) {
            Intent mIntent = new Intent(this, ChatWebview.class);
            startActivity(mIntent);
        } else {
            SMUDEUtils.showToastMessage(getString(R.string.no_network_dialog_desc));
        }

    }

    /**
     * The registration row opens the university contact information screen rather than a
     * registration flow.
     */
    public final void openContactInfo() {

        if (AppConfig.analyticsEnabled) {
            ApiConstants.burger_menu_items_clicked = true;
            SMUDEUtils.myEventForFooterAndBurgerMenuItems(BurgerMenu.this, ApiConstants.EVENT_NAME_MENU,
                    "contactClickAction");
        }

        Intent intent = new Intent(this, UniversityContactInformationActivity.class);
        startActivity(intent);

    }

    /**
     * REORDER_TO_FRONT brings an existing help desk screen forward instead of creating another
     * one.
     */
    public final void openHelpDesk() {

        if (AppConfig.analyticsEnabled) {
            ApiConstants.burger_menu_items_clicked = true;
            SMUDEUtils.myEventForFooterAndBurgerMenuItems(BurgerMenu.this, ApiConstants.EVENT_NAME_MENU,
                    "helpDeskClickAction");
        }

        Intent intent = new Intent(this, HelpDeskHomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * setFlags replaces any earlier flags with CLEAR_TOP, and the stored program id, or an empty
     * string, goes along as prog_id.
     */
    public void openDiscussion() {

        String prog_id = SharedPreferencesUtil.readPreferences(BurgerMenu.this, AppConstants.PREF_CURRENT_PROGRAM_ID, "");
        Intent intent = new Intent(BurgerMenu.this, DiscussionListActivity.class);
        intent.putExtra("prog_id", prog_id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void openInspiration() {
        Intent intent = new Intent(BurgerMenu.this, InspirationVedioActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Faculty users get the faculty home screen and all other roles the student home screen, using
     * the same role check as getViewReferences.
     */
    public void openAttendance() {

        Intent intent = (SMUDEUtils.getRole(SMUDEApp.getInstance().getBaseContext()).equalsIgnoreCase("Faculty")) ? new Intent(BurgerMenu.this, FacultyHomeScreen.class) : new Intent(BurgerMenu.this, StudentHomeScreen.class);
        startActivity(intent);
    }

    /**
     * Logs the event first, then opens My Exams only when a network is available.
     */
    public void openMyExams() {

        if (AppConfig.analyticsEnabled) {
            ApiConstants.burger_menu_items_clicked = true;
            SMUDEUtils.myEventForFooterAndBurgerMenuItems(BurgerMenu.this, ApiConstants.EVENT_NAME_MENU,
                    "myExamClickAction");
        }

        if (SMUDEUtils.isNetworkAvailable(this)) {
            Intent mIntent = new Intent(this, MyExamActivity.class);
            startActivity(mIntent);
        } else {
            SMUDEUtils.showToastMessage(getString(R.string.no_network_dialog_desc));
        }

    }

    /**
     * Opens activity log details with CLEAR_TOP; onClick calls this only when activityLogEnabled
     * is true.
     */
    public void openActivityLog() {
        Intent intent = new Intent(BurgerMenu.this, ActivityLogDetails.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Unlike most entries, this one finishes the menu after opening the legal terms screen.
     */
    public final void openLegalTerms() {
        if (AppConfig.analyticsEnabled) {
            ApiConstants.burger_menu_items_clicked = true;
            SMUDEUtils.myEventForFooterAndBurgerMenuItems(BurgerMenu.this, ApiConstants.EVENT_NAME_MENU,
                    "termsOfLicensingClickAction");
        }
        Intent intent = new Intent(this, LegalTermsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sets the static flag before starting HomeScreen with the current program id, and does not
     * finish the menu, unlike openHomeScreen, which clears the flag and finishes.
     */
    public void openLearningActivities() {
        learningActivitiesPending = true;
        String prog_id = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_CURRENT_PROGRAM_ID, "");
        Intent intent = new Intent(BurgerMenu.this, HomeScreen.class);
        intent.putExtra("prog_id", prog_id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
