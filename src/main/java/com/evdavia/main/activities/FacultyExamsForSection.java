/*
 * Shows the exams of one community section in a list and lets the user release an exam or open its
 * management screen. onCreate takes the community id and section name from saved state or the
 * launching intent, then calls loadExams, which posts the login name and community id and fills
 * the list through an adapter; swipe-to-refresh runs loadExams again. releaseExam posts a release
 * for one exam and, when the reply is valid JSON, reloads the list through loadExams. Both
 * requests share one ProgressDialog field and one retry rule: a reply containing invalid_grant
 * triggers a token update and the same call again, or a logout if the update fails.
 */
package com.evdavia.main.activities;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppConstants2;
import unnamed.BaseActivity2;
import unnamed.FacultyExamsAdapter;
import com.android.volley.Response;
import unnamed.ServerConfig;

public class FacultyExamsForSection extends BaseActivity2 {

    public ListView examsListView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Community whose exams are listed; it is sent as the communityid parameter of every request,
     * so it must be set before loadExams or releaseExam is queued.
     */
    public String communityId;
    public Context context;
    /**
     * Section name used as the screen title and passed on to the manage screen; an empty string
     * keeps the default title.
     */
    public String sectionDisplayName = "";
    /**
     * Shared by loadExams and releaseExam; it is created lazily and then reused for every later
     * request.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Hidden before each load and shown only when the server reports zero exams.
     */
    public TextView noExamsText = null;
    /**
     * Rows for the adapter, rebuilt on each load that reports exams; each map holds examId, name,
     * startDate, endDate, examStatus and maxattempts.
     */
    public List<HashMap<String, String>> exams = null;

    /**
     * Shows the spinner, queues a POST for the section's assessments and fills the list on the
     * main thread from the response; the given context is used for the dialog, toasts and adapter.
     */
    public void loadExams(final Context context) {
        // The login name is read once here and captured by getParams, so a queued request keeps
        // the name in effect when it was built.
        String studentId = SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());


        // Built only once per activity, so its message is set by whichever of loadExams or
        // releaseExam runs first; later calls just show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading Exams Please wait... ");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

        }
        progressDialog.show();
        // Hiding the empty-state text first keeps an old server message from staying on screen
        // during a new load.
        noExamsText.setVisibility(View.INVISIBLE);
        SharedPreferences prepref = context.getSharedPreferences("EvdaVia", 0);
        SharedPreferences.Editor prepedit = prepref.edit();
        String token = prepref.getString("usertoken", "");

        // Request a string response from the provided URL.
        StringRequest jsonRequest = new StringRequest(Request.Method.POST,
                ServerConfig.getBaseUrl() + "/v4/Student/Community/CommunityPlan/CommunityAssessments",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (SMUDEUtils.isJSONValid(response)) {
                            try {
                                // Checked before parsing, so an expired-token reply is never read
                                // as exam data; the early return also skips the dismiss below, and
                                // the rerun shows the same dialog again.
                                if (response.contains("invalid_grant")) {
                                    if (SMUDEUtils.updateToken()) {
                                        loadExams(FacultyExamsForSection.this);
                                    } else {
                                        SMUDEUtils.logout(FacultyExamsForSection.this);
                                    }
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject metaData = jsonObject.getJSONObject("metadata");
                                // With examcount 0 only the server's message is shown; the list
                                // adapter is left as it was and no exam objects are read.
                                if (metaData.getInt("examcount") == 0) {
                                    String message = metaData.getString("message");
                                    //showing the no exams message view
                                    noExamsText.setVisibility(View.VISIBLE);
                                    noExamsText.setText(message);
                                } else {
                                    // A new list is built on each load so rows from an earlier
                                    // load are not mixed in.
                                    exams = new ArrayList<HashMap<String, String>>();
                                    JSONObject data = jsonObject.getJSONObject("exams");
                                    // Each value under exams is one exam object; the key itself is
                                    // not stored, and row order follows the iteration order of the
                                    // keys.
                                    Iterator<String> courseKeys = data.keys();
                                    while (courseKeys.hasNext()) {
                                        String key = courseKeys.next();
                                        JSONObject examObject = (JSONObject) data.get(key);
                                        HashMap<String, String> exam = new HashMap<String, String>();
                                        // getInt and getString throw JSONException when a field is
                                        // missing, which ends the whole parse in the catch below
                                        // with no adapter set.
                                        int isGradable = examObject.getInt("isGradable");
                                        String examTitle = examObject.getString("examTitle");
                                        String examId = examObject.getString("examId");
                                        String examStartDate = examObject.getString("examStartDate");
                                        String examDueDate = examObject.getString("examDueDate");
                                        String examStatus = examObject.getString("examStatus");
                                        String maxattempts = examObject.getString("maxattempts");
                                        //Converting  date to formatted date
                                        String formatedStartDate = SMUDEUtils.getFormattedDate(examStartDate);
                                        // Both dates go through the shared formatter and are then
                                        // prefixed with a label, e.g. "Start Date : " plus the
                                        // formatted start date.
                                        String formatedEndDate = SMUDEUtils.getFormattedDate(examDueDate);

                                        exam.put("examId", examId);
                                        exam.put("name", examTitle);
                                        exam.put("startDate", "Start Date : " + formatedStartDate);
                                        exam.put("endDate", "End Date : " + formatedEndDate);
                                        exam.put("examStatus", examStatus);
                                        exam.put("maxattempts", maxattempts);
                                        // Only exams whose isGradable is 0 become rows; with three
                                        // exams flagged 0, 1 and 0 the list gets two rows, and if
                                        // every exam is gradable the list is empty while the
                                        // empty-state text stays hidden.
                                        if (isGradable == 0) {
                                            exams.add(exam);
                                        }

                                    }
                                    // Uses the context passed to loadExams, which is the activity
                                    // in every call shown here.
                                    FacultyExamsAdapter adapter = new FacultyExamsAdapter(context, R.layout.list_item_faculty_exam, exams);
                                    examsListView.setAdapter(adapter);
                                }

                            } catch (JSONException e) {
                                // A parse failure is only logged; execution still reaches the
                                // dismiss below, so the spinner does not stay up.
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(context, AppConstants.SOMETHING_WENT_WRONG_MESSAGE, Toast.LENGTH_LONG).show();
                        }


                        // Runs after both a parsed reply and a non-JSON reply, but not after the
                        // invalid_grant path, which returns early.
                        progressDialog.dismiss();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on network errors, timeouts after the retry, and error HTTP statuses.
                Toast.makeText(context, AppConstants.SOMETHING_WENT_WRONG_MESSAGE, Toast.LENGTH_LONG).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Sent as form fields of the POST body.
                Map<String, String> paramsV2 = new HashMap<String, String>();
                paramsV2.put("loginname", studentId);
                paramsV2.put("communityid", communityId);
                paramsV2.put("sourcetype", "ANDROID");
                return paramsV2;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Client id and API key go on every request; the two token headers are added only
                // when the config flag is on.
                Map<String, String> headers = new HashMap<String, String>();
                SMUDEUtils.putHeader(headers, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(headers, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                if (AppConfig.useTokenHeaders) {
                    headers.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    headers.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }
                return headers;
            }
        };
        // One retry with a backoff multiplier of 1.0, so a request is tried at most twice and each
        // try waits the same timeout.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.MAX_METWORK_TIMEOUT,
                1,
                1.0f));

        // Add the request to the RequestQueue.
        SMUDEApp.getAppInstance().getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Sets up the toolbar, reads the section's id and name, starts the first load when a network
     * is available and wires swipe-to-refresh to load again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_exams_for_section);

        // Kept in a field so the refresh listener can pass the activity as context.
        context = this;
        /*getting the toolbar*/
        Toolbar toolbar = findViewById(R.id.toolbar);

        /*setting the toolbar as app bar for the activity*/
        setSupportActionBar(toolbar);

        /*the following lines of code set up the toolbar*/
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow behaves like the system back button.
                FacultyExamsForSection.this.onBackPressed();
            }
        });


        /*this block is used to set the logo at the right end of the title bar*/
        ActionBar actionBar = getSupportActionBar();
        // OR-ing in DISPLAY_SHOW_CUSTOM keeps the existing options such as the up arrow while
        // allowing the custom logo view.
        actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
        final ImageView imageView = new ImageView(actionBar.getThemedContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.icicilogo);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Margin in pixels from the right edge of the action bar.
        layoutParams.rightMargin = 40;
        actionBar.setCustomView(imageView, layoutParams);

        noExamsText = (TextView) findViewById(R.id.noexamsTV);
        noExamsText.setVisibility(View.INVISIBLE);
        examsListView = (ListView) findViewById(R.id.list_view_sections_exams);

        // Saved state wins over the intent. An intent without extras yields the int extra or its
        // default, e.g. no CI_ID_KEY gives communityId "0" and an empty section name.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                communityId = String.valueOf(getIntent().getIntExtra(AppConstants2.CI_ID_KEY, 0));
            } else {
                communityId = bundle.getString("community_id_position");
                sectionDisplayName = bundle.getString("sectionDisplayName");
            }

        } else {
            // Reads back the two strings stored in onSaveInstanceState.
            communityId = (String) savedInstanceState.getSerializable("community_id_position");
            sectionDisplayName = (String) savedInstanceState.getSerializable("sectionDisplayName");
        }
        if (!sectionDisplayName.equals("")) {
            setTitle(sectionDisplayName);
        }

        // The first load needs a network; without one only a toast is shown and the list stays
        // empty until a refresh.
        if (SMUDEUtils.isNetworkAvailable(this)) {
            loadExams(this);
        } else {
            Toast.makeText(this, AppConstants.NO_INTERNET_MESSAGE, Toast.LENGTH_LONG).show();
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_view_faculty_section_exams_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshExams();
            }

            // The swipe spinner is stopped at once because loadExams is asynchronous and shows its
            // own progress dialog.
            public final void refreshExams() {
                if (SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
                    loadExams(context);
                } else {
                    Toast.makeText(context, AppConstants.NO_INTERNET_MESSAGE, Toast.LENGTH_LONG).show();
                }
                refreshLayout.setRefreshing(false);
            }

        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving these keeps recreation from reading the intent again.
        outState.putString("community_id_position", communityId);
        outState.putString("sectionDisplayName", sectionDisplayName);
    }

    /**
     * Posts a release for one exam of this community, shows the server's Message on success and
     * then reloads the exam list; the retry on invalid_grant repeats it with the same arguments.
     */
    public void releaseExam(final String examid, final int maxattempts, final Context context) {
        String studentId = SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Releasing Exam Please wait... ");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

        }
        progressDialog.show();
        SharedPreferences prepref = context.getSharedPreferences("EvdaVia", 0);
        SharedPreferences.Editor prepedit = prepref.edit();
        String token = prepref.getString("usertoken", "");

        // Request a string response from the provided URL.
        StringRequest jsonRequest = new StringRequest(Request.Method.POST,
                ServerConfig.getBaseUrl() + "/v4/Student/Community/CommunityPlan/CommunityReleaseExam",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (SMUDEUtils.isJSONValid(response)) {
                            try {
                                if (response.contains("invalid_grant")) {
                                    if (SMUDEUtils.updateToken()) {
                                        // Calls itself again with the same exam, attempt count and
                                        // context once the token is updated.
                                        releaseExam(examid, maxattempts, context);
                                    } else {
                                        SMUDEUtils.logout(FacultyExamsForSection.this);
                                    }
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("Message");
                                // The reply's Message field is shown as-is; a reply without it
                                // throws JSONException and skips both the toast and the reload.
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                loadExams(context);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-JSON reply gets a release-specific message, unlike loadExams,
                            // which uses the generic one.
                            Toast.makeText(context, AppConstants.FACULTY_EXAM_RELEASE_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
                        }

                        progressDialog.dismiss();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, AppConstants.SOMETHING_WENT_WRONG_MESSAGE, Toast.LENGTH_LONG).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> paramsV2 = new HashMap<String, String>();
                paramsV2.put("loginname", studentId);
                paramsV2.put("communityid", communityId);
                paramsV2.put("examid", examid);
                // The attempt count goes out as decimal text, e.g. 3 becomes "3".
                paramsV2.put("maxattempts", String.valueOf(maxattempts));
                paramsV2.put("sourcetype", "ANDROID");
                return paramsV2;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                SMUDEUtils.putHeader(headers, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(headers, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                if (AppConfig.useTokenHeaders) {
                    headers.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    headers.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }
                return headers;
            }
        };

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.MAX_METWORK_TIMEOUT,
                1,
                1.0f));

        // Add the request to the RequestQueue.
        SMUDEApp.getAppInstance().getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Starts the manage screen with the community id, exam id and section name; the intent is
     * built from this activity.
     */
    public void openManageLearning(String examId, Context context) {
        Intent manageExamIntent = new Intent(this, ManageLearing.class);
        manageExamIntent.putExtra("communityID", communityId);
        manageExamIntent.putExtra("examId", examId);
        manageExamIntent.putExtra("sectionDisplayName", sectionDisplayName);
        startActivity(manageExamIntent);
    }
}
