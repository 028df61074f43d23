/*
 * Runs a faculty attendance screen with two modes, chosen by a switch: normal mode takes a session
 * and a section, and proxy mode takes a session, batch, course and section loaded from the server.
 * Spinner choices are stored in shared fields (selectedSession, selectedSection, batchId,
 * courseId, proxyResponse), which the Volley POST requests read when their bodies are built. The
 * screen can request a one-time number for the chosen class, fetch a student list for the picked
 * date, and post a remark for each student through a shared comment dialog. Every request first
 * looks for "invalid_grant" in the reply, then either refreshes the token and resends itself or
 * logs out. In proxy mode, the stored batches reply must arrive before session and batch
 * selections can be parsed, and picking a course starts the section fetch.
 */
package com.evdavia.main.activities;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.BatchCourseModelClass;
import com.evdavia.main.models.BatchModelClass;
import com.evdavia.main.models.FacultyData;
import com.evdavia.main.models.SectionModelClass;
import com.evdavia.main.models.StudentResponse;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.receiver.ConnectivityReceiver;
import com.evdavia.main.utilities.AttendanceAppUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BaseActivity2;
import unnamed.CommentDialogFragment;
import unnamed.ConnectivityListener;
import unnamed.ConnectivityMonitor;
import unnamed.FacultyAdapter;
import com.android.volley.Response;
import unnamed.ServerConfig;
import unnamed.SpinnerItemSelectedAdapter;
import unnamed.StatusBarUtils;

public class FacultyHomeScreen extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemSelectedListener,ConnectivityListener {

    /**
     * True while the proxy switch is on. onClick uses it to pick which duration field to check,
     * and submitOtpRequest uses it to pick which duration to send.
     */
    boolean proxyMode;
    private Spinner sessionSpinner;
    private Spinner sectionSpinner;
    private Spinner sessionSpinnerProxy;
    private Spinner batchSpinner;
    private Spinner courseSpinner;
    private Spinner sectionSpinnerProxy;
    private ArrayList<String> sessionList;
    private ArrayList<String> proxySessionList;
    private ArrayList<String> sectionNameList;
    /**
     * Text of the chosen session item, "1" through "7", or null when nothing is chosen.
     * startLoading resets it, and requests send it as "session" or "sessionid".
     */
    private String selectedSession;
    /**
     * Display text of the chosen section item. It is set to null whenever the session (normal
     * mode), batch or course changes, so an old section is not sent with a new choice.
     */
    private String selectedSection;
    /**
     * Ids parsed from the chosen batch and course entries. fetchProxySections treats -1 in either
     * as not chosen and stops with a toast.
     */
    private int courseId, batchId;
    private DatePicker datePicker;
    private Button getListButton;
    private TextView totalView;
    private Button uniqueNumberButton;
    private Gson gsonParser;
    private RecyclerView recyclerView;
    /**
     * Rows shown in the list. fetchStudentList replaces it, updateRemark writes remarks into it by
     * position, and submitComments reads them back.
     */
    private List<FacultyData> students;
    private TextView uniqueNumberText;
    private ImageView commentButton;
    private EditText durationEdit;
    private EditText durationProxyEdit;
    private String currentDateTime;
    private ImageView backButton;
    private ImageView onlineStatusIcon;
    private TextView onlineStatusText;
    private TextView batchLabel;
    /**
     * Course instances from the latest section fetch. proxySectionList holds the names derived
     * from them.
     */
    private ArrayList<BatchCourseModelClass> batchCourseList;
    private ProgressDialog progressDialog;
    /**
     * Raw body of the last successful proxy batches reply, null until one arrives. parseBatches
     * and parseCourses parse it again on each proxy session or batch selection instead of fetching
     * again.
     */
    String proxyResponse;
    private TextView logoutText;
    /**
     * Parsed batches in reply order. onItemSelected passes the batch spinner position together
     * with this list to SMUDEUtils.getBatchID.
     */
    private ArrayList<BatchModelClass> batchList;
    /**
     * Courses from the proxy reply, held as SectionModelClass entries. The course spinner position
     * is turned into courseId through this list.
     */
    private ArrayList<SectionModelClass> courseList;
    private ArrayList<String> courseNameList, batchNameList;
    private SwitchCompat proxyModeSwitch;
    private ConnectivityMonitor connectivityMonitor;

    private LinearLayout batchProxyLayout,courseProxyLayout,
            sectionProxyLayout, proxyOffLayout, proxyOnLayout;
    /**
     * Section names for the proxy section spinner. The list is emptied when the mode, proxy
     * session or batch changes, and after a one-time number reply.
     */
    private ArrayList<String> proxySectionList;

    /**
     * Adds nothing beyond the superclass. Connectivity changes are pushed through
     * onConnectivityChanged rather than checked again here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_home_screen);
        // initViews looks views up by id, so it must run after setContentView has inflated the
        // layout.
        initViews();
    }

    /**
     * Reads the connectivity state once, at setup. Later changes arrive through
     * onConnectivityChanged.
     */
    private void updateConnectivityStatus() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        updateOnlineStatus(isConnected);
    }

    /**
     * Loads the batches and courses available for proxy attendance by posting only the login name.
     * On success the body is kept in proxyResponse, the progress dialog from startLoading is
     * closed, the proxy session list is filled, and the batch and course spinners are rebuilt from
     * the stored body. Network errors are only logged.
     */
    private void fetchProxyBatches() {
        final String loginNameStr = SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());
        String url = ServerConfig.getBaseUrl() +  "/v4/Attendance/ProxyAttendance";

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.d("Response", "onSuccess: " + response);
                    // The token check runs before anything else, so an auth failure reply is never
                    // stored in proxyResponse. After a successful refresh the same request is sent
                    // again from the start.
                    if (response.contains("invalid_grant")) {
                        boolean isUpdateSuccess = SMUDEUtils.updateToken();
                        if (isUpdateSuccess) {
                            fetchProxyBatches();
                        } else {
                            SMUDEUtils.logout(FacultyHomeScreen.this);
                        }
                        return;
                    }

                    // parseCourses reads this field rather than taking a parameter, so this
                    // assignment must come before the parse calls below.
                    proxyResponse = response;

                    progressDialog.dismiss();
                    populateProxySessionList();
                    parseBatches(proxyResponse);
                    parseCourses();

                } catch (Exception e) {
                    Log.e("Exception in Response", "Error :: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", "onErrorResponse: " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                SMUDEUtils.putHeader(params, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(params, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                if (AppConfig.tokenAuthEnabled) {
                    params.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    params.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> loginParams = new HashMap<>();
                loginParams.put("loginname", loginNameStr);
                loginParams.put("sourcetype", "ANDROID");
                return loginParams;
            }
        };

        // Volley's DefaultRetryPolicy allows a 20000 ms first timeout and one retry. Its backoff
        // multiplier of 1.0 grows the timeout by its own size, so the retry waits up to 40000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        // Queues the request and returns at once. The listeners above run later, on the main
        // thread.
        SMUDEApp.getAppInstance().getInstance().addToRequestQueue(sr);
    }


    /**
     * Entry point into proxy mode from the switch. Both selections are nulled so choices made in
     * normal mode cannot be sent with proxy requests. The batch, course and section spinners stay
     * disabled until the handlers in onItemSelected enable them one by one. fetchProxyBatches only
     * queues its request, so the disabling here happens before any reply.
     */
    private void startLoading() {
        progressDialog.show();
        progressDialog.setMessage("Loading.. Please wait!");
        selectedSession = null;
        selectedSection = null;
        fetchProxyBatches();
        batchSpinner.setEnabled(false);
        courseSpinner.setEnabled(false);
        sectionSpinnerProxy.setEnabled(false);
    }


    /**
     * Loads the sections (course instances) for the chosen batchId and courseId and passes the
     * reply to parseCourseInstances. That method enables or disables the section spinner depending
     * on whether any sections came back.
     */
    private void fetchProxySections() {
        final String loginNameStr = SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());

        // Checked before anything is queued. With batchId or courseId at -1, only a toast is shown
        // and no request is made.
        if (batchId == -1) {
            Toast.makeText(getApplicationContext(), "Please select Batch", Toast.LENGTH_SHORT).show();
            return;
        } else if (courseId == -1) {
            Toast.makeText(getApplicationContext(), "Please select Course", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = ServerConfig.getBaseUrl() + "/v4/Attendance/ProxyAttendance";

        StringRequest facultyRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.d("Response", "onSuccess: " + response);
                    if (response.contains("invalid_grant")) {
                        boolean isUpdateSuccess = SMUDEUtils.updateToken();
                        if (isUpdateSuccess) {
                            fetchProxySections();
                        } else {
                            SMUDEUtils.logout(FacultyHomeScreen.this);
                        }
                        return;
                    }

                    parseCourseInstances(response);

                } catch (Exception e) {
                    Log.e("Exception in Response", "Error :: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", "onErrorResponse: " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                SMUDEUtils.putHeader(params, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(params, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                if (AppConfig.tokenAuthEnabled) {
                    params.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    params.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> loginParams = new HashMap<>();
                loginParams.put("loginname", loginNameStr);
                // The ints are sent as decimal text, so a batchId of 12 is posted as "12".
                loginParams.put("batchId", String.valueOf(batchId));
                loginParams.put("courseId", String.valueOf(courseId));
                loginParams.put("sourcetype", "ANDROID");

                return loginParams;
            }
        };

        facultyRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        SMUDEApp.getAppInstance().getInstance().addToRequestQueue(facultyRequest);
    }

    /**
     * DatePicker months start at 0, so 1 is added, and month and day are zero-padded to two
     * digits. For example, day 5 with month index 2 gives month 3, so the result reads year-03-05.
     */
    public String getSelectedDate() {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth() + 1;
        Integer year = datePicker.getYear();
        String date = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        return date;
    }

    /**
     * Fetches the students for the chosen session, section and picker date. The screen is reset to
     * an empty list and a zero total before the request is queued. Earlier results therefore never
     * stay visible while waiting or after a failed reply.
     */
    public void fetchStudentList() {
        final String loginNameStr = SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());
        final String personId = SMUDEUtils.getPersonId(SMUDEApp.getInstance().getBaseContext());

        ArrayList<FacultyData> fd = new ArrayList<>();
        // This field, the comment dialog and the new adapter all get the same empty list object,
        // so all three start out in step.
        students = fd;
        CommentDialogFragment.getInstance().students = fd;
        recyclerView.setAdapter(new FacultyAdapter(FacultyHomeScreen.this, fd));
        totalView.setText("Total Students absent  : " + 0);

        AttendanceAppUtils.getLoginID(FacultyHomeScreen.this);

        String url = ServerConfig.getBaseUrl() + "/v4/Attendance/StudentList";

        StringRequest facultyRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.d("Response", "onSuccess: " + response);
                    if (response.contains("invalid_grant")) {
                        boolean isUpdateSuccess = SMUDEUtils.updateToken();
                        if (isUpdateSuccess) {
                            fetchStudentList();
                        } else {
                            SMUDEUtils.logout(FacultyHomeScreen.this);
                        }
                        return;
                    }

                    // Gson maps the body onto StudentResponse. The list is replaced and shown only
                    // when its response field equals "success" in any letter case.
                    StudentResponse response1 = gsonParser.fromJson(response, StudentResponse.class);
                    if (response1.getResponse().equalsIgnoreCase("success")) {
                        // From here on, students is the new list from the reply, no longer the
                        // object handed to the comment dialog above.
                        students = response1.getFacultydata();
                        showStudentList();
                    }

                    // Called for every reply that is not an auth failure, successful or not, and
                    // passes the raw body to the dialog.
                    CommentDialogFragment.getInstance().setData(response);

                } catch (Exception e) {
                    Log.e("Exception in Response", "Error :: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", "onErrorResponse: " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                SMUDEUtils.putHeader(params, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(params, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                if (AppConfig.tokenAuthEnabled) {
                    params.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    params.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> loginParams = new HashMap<>();
                loginParams.put("loginname", loginNameStr);
                loginParams.put("facultyid", personId);
                // selectedSession and selectedSection are read when the body is built, so their
                // values at send time are what gets posted.
                loginParams.put("session", selectedSession);
                loginParams.put("section", selectedSection);
                // The date comes from the picker in yyyy-MM-dd form. submitOtpRequest sends the
                // current time instead.
                loginParams.put("datetime", getSelectedDate());
                loginParams.put("sourcetype", "ANDROID");
                return loginParams;
            }
        };

        facultyRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        SMUDEApp.getAppInstance().getInstance().addToRequestQueue(facultyRequest);
    }

    /**
     * Each set*Adapter method builds a fresh ArrayAdapter over the current name list and wraps it
     * in SpinnerItemSelectedAdapter with a layout id. A new adapter is needed because the parse
     * methods assign a new list object to the field.
     */
    private void setBatchAdapter() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(FacultyHomeScreen.this, R.layout.layout_spinner_select_batch, batchNameList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter.notifyDataSetChanged();
        batchSpinner.setAdapter(new SpinnerItemSelectedAdapter(dataAdapter, R.layout.layout_spinner_select_batch, FacultyHomeScreen.this));
    }

    /**
     * Same pattern for courses, with the course layout passed to the wrapper.
     */
    private void setCourseAdapter() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(FacultyHomeScreen.this, R.layout.layout_spinner_select_batch, courseNameList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter.notifyDataSetChanged();
        courseSpinner.setAdapter(new SpinnerItemSelectedAdapter(dataAdapter, R.layout.layout_spinner_select_course, FacultyHomeScreen.this));
    }

    private void setSectionAdapter() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                FacultyHomeScreen.this, R.layout.layout_spinner_select_batch, sectionNameList);
        dataAdapter.notifyDataSetChanged();
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sectionSpinner.setAdapter(new SpinnerItemSelectedAdapter(dataAdapter,
                R.layout.layout_spinner_select_section, FacultyHomeScreen.this));
    }

    /**
     * Also called right after proxySectionList is emptied in the mode-off and proxy session paths,
     * so the spinner then shows an empty list.
     */
    private void setProxySectionAdapter() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(FacultyHomeScreen.this, R.layout.layout_spinner_select_batch, proxySectionList);
        dataAdapter.notifyDataSetChanged();
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sectionSpinnerProxy.setAdapter(new SpinnerItemSelectedAdapter(dataAdapter, R.layout.layout_spinner_select_batch, FacultyHomeScreen.this));
    }

    private void setSessionAdapter() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                FacultyHomeScreen.this, R.layout.layout_spinner_select_batch, sessionList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter.notifyDataSetChanged();
        sessionSpinner.setAdapter(new SpinnerItemSelectedAdapter(dataAdapter, R.layout.layout_spinner_select_session, FacultyHomeScreen.this));
    }

    private void setProxySessionAdapter() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                FacultyHomeScreen.this, R.layout.layout_spinner_select_batch, proxySessionList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter.notifyDataSetChanged();
        sessionSpinnerProxy.setAdapter(new SpinnerItemSelectedAdapter(dataAdapter, R.layout.layout_spinner_select_session, FacultyHomeScreen.this));
    }

    /**
     * Turns the "batchList" array of a proxy reply into BatchModelClass entries, keeping each
     * entry's "batchid" and "batchname" as strings. Both lists are emptied first, so a second
     * parse never adds to old entries. If a JSONException stops the loop, entries read before it
     * are kept and the spinner is still rebuilt.
     */
    private void parseBatches(String response) {
        JSONObject proxyJsonResponse;

        if (batchList.size() != 0) {
            batchList.clear();
        }

        if (batchNameList.size() != 0) {
            batchNameList.clear();
        }

        try {
            proxyJsonResponse = new JSONObject(response);
            final JSONArray batchDataArray = proxyJsonResponse.getJSONArray("batchList");

            for (int i = 0; i < batchDataArray.length(); i++) {
                String batchIdStr = batchDataArray.getJSONObject(i).getString("batchid");
                String batchNameStr = batchDataArray.getJSONObject(i).getString("batchname");
                BatchModelClass batchModel = new BatchModelClass(batchIdStr, batchNameStr);
                batchList.add(batchModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // batchNameList is replaced by the names SMUDEUtils derives from batchList. Rebuilding the
        // adapter means the previous batch choice is no longer shown.
        batchNameList = SMUDEUtils.getBatchdisplayName(batchList);
        setBatchAdapter();

    }

    /**
     * Parses the "courseList" array from the stored proxyResponse, so it has data only after
     * fetchProxyBatches has stored a reply. Because it always reads that one stored body, the
     * course list is the same for every batch. Each entry keeps "fk_courseid", "sascourseid" and
     * "coursename".
     */
    private void parseCourses() {

        JSONObject proxyJsonResponse;

        if (courseList.size() != 0) {
            courseList.clear();
        }

        if (courseNameList.size() != 0) {
            courseNameList.clear();
        }

        try {
            proxyJsonResponse = new JSONObject(proxyResponse);
            final JSONArray batchDataArray = proxyJsonResponse.getJSONArray("courseList");

            for (int i = 0; i < batchDataArray.length(); i++) {
                String courseIdStr = batchDataArray.getJSONObject(i).getString("fk_courseid");
                String sascourseIdStr = batchDataArray.getJSONObject(i).getString("sascourseid");
                String courseNameStr = batchDataArray.getJSONObject(i).getString("coursename");
                SectionModelClass courseModel = new SectionModelClass(courseIdStr, sascourseIdStr,
                        courseNameStr);
                courseList.add(courseModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Rebuilding the adapter here is what drops a previous course choice when the proxy
        // session or batch changes.
        courseNameList = SMUDEUtils.getCourseDisplayName(courseList);
        setCourseAdapter();
    }

    /**
     * Turns the "courseInstanceList" array of a section reply into BatchCourseModelClass entries
     * built from "fk_courseinstanceid", "sascourseinstanceid" and "courseinstancename". An empty
     * array disables the section spinner and shows a toast; otherwise the spinner is enabled and
     * filled.
     */
    private void parseCourseInstances(String response) {
        JSONObject proxyJsonResponse = null;

        try {
            if (batchCourseList.size() != 0) {
                batchCourseList.clear();
            }

            if (proxySectionList.size() != 0) {
                proxySectionList.clear();
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            proxyJsonResponse = new JSONObject(response);
            final JSONArray batchDataArray = proxyJsonResponse.getJSONArray("courseInstanceList");


            if (batchDataArray.length() == 0) {
                sectionSpinnerProxy.setEnabled(false);
                Toast.makeText(getApplicationContext(), "Sections not available for this batch and Course.. Please select proper batch and course", Toast.LENGTH_SHORT).show();
            } else {

                sectionSpinnerProxy.setEnabled(true);

                for (int i = 0; i < batchDataArray.length(); i++) {
                    String fk_courseinstanceidStr = batchDataArray.getJSONObject(i).getString("fk_courseinstanceid");
                    String sascourseinstanceidStr = batchDataArray.getJSONObject(i).getString("sascourseinstanceid");
                    String courseinstancenameStr = batchDataArray.getJSONObject(i).getString("courseinstancename");
                    BatchCourseModelClass courseModel = new BatchCourseModelClass(fk_courseinstanceidStr,
                            sascourseinstanceidStr, courseinstancenameStr);

                    batchCourseList.add(courseModel);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when the array was empty or parsing failed, so the spinner then shows only
        // what this reply gave rather than the sections of the previous batch and course.
        proxySectionList = SMUDEUtils.getSectionNames(batchCourseList);
        setProxySectionAdapter();

    }

    /**
     * Normal-mode sections come from SMUDEUtils.showCourseInstancesInView, not from a request in
     * this class. They are turned into display names before the spinner is rebuilt.
     */
    private void loadSections() {
        sectionNameList = new ArrayList<>();

        if (sectionNameList.size() != 0) {
            sectionNameList.clear();
        }

        sectionNameList = SMUDEUtils.getSectionDisplayName(SMUDEUtils.showCourseInstancesInView(FacultyHomeScreen.this));
        setSectionAdapter();
    }

    /**
     * Normal-mode sessions are the fixed strings "1" to "7", and the chosen string is sent
     * unchanged as the session value. The section spinner stays disabled until a session is
     * picked, when onItemSelected enables it again.
     */
    private void populateSessionList() {
        sectionSpinner.setEnabled(false);
        sessionList = new ArrayList<>();
        if (sessionList.size() != 0) {
            sessionList.clear();
        }

        sessionList.add("1");
        sessionList.add("2");
        sessionList.add("3");
        sessionList.add("4");
        sessionList.add("5");
        sessionList.add("6");
        sessionList.add("7");

        setSessionAdapter();
    }

    /**
     * Same fixed list for proxy mode, filled each time a proxy batches reply arrives. Unlike the
     * normal list, the section spinner state is left to startLoading and onItemSelected.
     */
    private void populateProxySessionList() {

        proxySessionList = new ArrayList<>();
        if (proxySessionList.size() != 0) {
            proxySessionList.clear();
        }

        proxySessionList.add("1");
        proxySessionList.add("2");
        proxySessionList.add("3");
        proxySessionList.add("4");
        proxySessionList.add("5");
        proxySessionList.add("6");
        proxySessionList.add("7");

        setProxySessionAdapter();


    }

    /**
     * Shows the students in a horizontal list and sets the absent total to their count; for
     * example, 12 entries give "Total Students absent  : 12". With an empty list nothing changes,
     * so the empty adapter and zero total set by fetchStudentList stay.
     */
    private void showStudentList() {
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext());
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        if (recyclerView != null && students.size() > 0) {
            totalView.setText("Total Students absent  : " + students.size());
            recyclerView.setLayoutManager(layoutManager1);
            FacultyAdapter mCourseadapter = new FacultyAdapter(FacultyHomeScreen.this, students);
            recyclerView.setAdapter(mCourseadapter);
        }

    }

    /**
     * Binds the views, creates the lists, shows the connectivity state, registers for connectivity
     * changes and wires every listener. The spinner adapters are filled last, after the spinner
     * listeners are attached.
     */
    public void initViews() {

        proxyOffLayout = (LinearLayout) findViewById(R.id.ll_proxy_off);
        sessionSpinner = (Spinner) findViewById(R.id.sessionNameSpinner);
        sectionSpinner = (Spinner) findViewById(R.id.sectionNameSpinner);
        proxyOnLayout = (LinearLayout) findViewById(R.id.ll_proxy_on);
        sessionSpinnerProxy = (Spinner) findViewById(R.id.sessionNameSpinnerProxy);
        batchSpinner = (Spinner) findViewById(R.id.batchNameSpinner);
        courseSpinner = (Spinner) findViewById(R.id.courseNameSpinner);
        sectionSpinnerProxy = (Spinner) findViewById(R.id.sectionNameSpinnerProxy);
        proxyModeSwitch = (SwitchCompat) findViewById(R.id.proxy_mode);
        datePicker = (DatePicker) findViewById(R.id.datepicker);
        getListButton = (Button) findViewById(R.id.getListStudent);
        batchProxyLayout = (LinearLayout) findViewById(R.id.ll_batch_proxy);
        courseProxyLayout = (LinearLayout) findViewById(R.id.ll_course_proxy);
        sectionProxyLayout = (LinearLayout) findViewById(R.id.ll_sectionsProxy);

        batchCourseList = new ArrayList<>();
        logoutText = (TextView) findViewById(R.id.logout);
        gsonParser = new Gson();

        proxySectionList = new ArrayList<>();

        progressDialog = new ProgressDialog(this);

        // Runs before the checked-change listener below is attached, so it only sets the starting
        // state and does not start a proxy load.
        proxyModeSwitch.setChecked(false);
        proxyOffLayout.setVisibility(View.VISIBLE);
        proxyOnLayout.setVisibility(View.GONE);
        totalView = (TextView) findViewById(R.id.totalView);
        batchLabel = findViewById(R.id.tv_batch);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        uniqueNumberButton = (Button) findViewById(R.id.getUniqueNumber);
        uniqueNumberText = (TextView) findViewById(R.id.txtUniqueNumber);
        commentButton = findViewById(R.id.commentBtn);
        durationEdit = (EditText) findViewById(R.id.editTxtDutation);
        durationProxyEdit = (EditText) findViewById(R.id.editTxtDutationProxy);
        onlineStatusIcon = (ImageView) findViewById(R.id.img_online_offline);
        onlineStatusText = (TextView) findViewById(R.id.text_online_offline);
        // Uses onlineStatusIcon and onlineStatusText, so it must stay after the two lookups above.
        updateConnectivityStatus();

        // A failure to register is only printed. The status then stays as it was read once above.
        try {
            connectivityMonitor = ConnectivityMonitor.getInstance();
            connectivityMonitor.register(this);

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }

        backButton = (ImageView) findViewById(R.id.back);
        // Created before the switch listener below, which empties this list when the mode changes.
        students = new ArrayList<>();
        commentButton.setVisibility(View.INVISIBLE);
        courseList = new ArrayList<>();
        batchList = new ArrayList<>();
        courseNameList = new ArrayList<>();
        batchNameList = new ArrayList<>();
        uniqueNumberButton.setOnClickListener(FacultyHomeScreen.this);
        // Shows the comment button and fetches the list, the same work as the getListStudent case
        // in onClick.
        getListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentButton.setVisibility(View.VISIBLE);
                fetchStudentList();
            }
        });

        // Returns to HomeScreen with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an
        // existing HomeScreen instance, then closes this screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FacultyHomeScreen.this, HomeScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        if (getIntent().getExtras() != null) {
            String batchName = getIntent().getExtras().getString("Batch");
            String userToken = null;
            if (getIntent().getExtras().containsKey("UserToken")) {
                userToken = getIntent().getExtras().getString("UserToken");
            }
        }

        // Clears the stored user preferences before opening LoginActivity, and finishes so this
        // screen is not left behind it.
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.clearUserPreferences(FacultyHomeScreen.this);
                startActivity(new Intent(FacultyHomeScreen.this, LoginActivity.class));
                finish();
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentsDialog();
            }
        });

        // Captured when the screen is built. submitOtpRequest refreshes it before each request.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        currentDateTime = dateFormat.format(date);

        // All six spinners share this activity as their listener, and onItemSelected tells them
        // apart by view id.
        sessionSpinner.setOnItemSelectedListener(this);
        sectionSpinner.setOnItemSelectedListener(this);
        sessionSpinnerProxy.setOnItemSelectedListener(this);
        sectionSpinnerProxy.setOnItemSelectedListener(this);
        batchSpinner.setOnItemSelectedListener(this);
        courseSpinner.setOnItemSelectedListener(this);

        // Normal mode is the starting state, so its sessions and sections are loaded here. Proxy
        // data is fetched only when the switch is turned on.
        populateSessionList();
        loadSections();

        // Switching modes swaps the two layouts, resets the total to zero, and empties the shown
        // students in place before installing a fresh adapter over that list. Turning the switch
        // on starts the proxy load. Turning it off rebuilds the normal session and section
        // spinners and empties the proxy sections. The one-time number shown is cleared either
        // way.
        proxyModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    proxyMode = true;
                    proxyOffLayout.setVisibility(View.GONE);
                    proxyOnLayout.setVisibility(View.VISIBLE);
                    totalView.setText("Total Students absent  : " + 0);
                    if (recyclerView != null) {
                        // The list is emptied in place, so any other holder of this same list
                        // object also sees it empty.
                        if (students.size() != 0) {
                            students.clear();
                        }
                        FacultyAdapter mCourseadapter = new FacultyAdapter(FacultyHomeScreen.this, students);
                        recyclerView.setAdapter(mCourseadapter);
                    }

                    // Shows the progress dialog and queues the batches request after the shown
                    // students have been emptied.
                    startLoading();
                    uniqueNumberText.setText("");

                } else {
                    uniqueNumberText.setText("");
                    proxyMode = false;
                    proxyOnLayout.setVisibility(View.GONE);
                    proxyOffLayout.setVisibility(View.VISIBLE);
                    // populateSessionList also disables the section spinner until a normal session
                    // is picked again.
                    populateSessionList();
                    loadSections();
                    totalView.setText("Total Students absent  : " + 0);
                    if (recyclerView != null) {
                        if (students.size() != 0) {
                            students.clear();
                        }
                        FacultyAdapter mCourseadapter = new FacultyAdapter(FacultyHomeScreen.this, students);
                        recyclerView.setAdapter(mCourseadapter);
                    }

                    if (proxySectionList.size() != 0) {
                        proxySectionList.clear();
                        setProxySectionAdapter();
                    }
                }
            }
        });
    }

    /**
     * Called by ConnectivityMonitor for this registered listener.
     */
    @Override
    public void onConnectivityChanged(boolean connected) {
        updateOnlineStatus(connected);
    }

    /**
     * Posts the remark of each entry in students as a JSON array of objects holding "studentid"
     * and "remarks", together with the session, section and picker date. A reply without "Failed"
     * in it counts as success: it closes the comment dialog and hides its button. Any other reply
     * only shows an error toast.
     */
    public void submitComments() {
        // Uses SMUDEUtils.getLoginName, not the trimmed name that the other requests in this class
        // send.
        final String loginNameStr = SMUDEUtils.getLoginName(SMUDEApp.getInstance().getBaseContext());
        final String personId = SMUDEUtils.getPersonId(SMUDEApp.getInstance().getBaseContext());
        // Two students give an array of two objects, in list order. Remarks are copied into the
        // array now, so edits made after this call are not sent.
        JsonArray jsonArray = new JsonArray();
        for (FacultyData remarks : students) {
            JsonObject obj = new JsonObject();
            obj.addProperty("studentid", remarks.getUid());
            obj.addProperty("remarks", remarks.getRemarks());
            jsonArray.add(obj);
        }

        AttendanceAppUtils.getLoginID(FacultyHomeScreen.this);

        String url = ServerConfig.getBaseUrl() + "/v4/Attendance/AttentanceRemarks";
        StringRequest subjectRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.d("Response", "onSuccess: " + response);
                    if (response.contains("invalid_grant")) {
                        boolean isUpdateSuccess = SMUDEUtils.updateToken();
                        if (isUpdateSuccess) {
                            submitComments();
                        } else {
                            SMUDEUtils.logout(FacultyHomeScreen.this);
                        }
                        return;
                    }
                    // Success is judged only by the absence of the substring "Failed"; the body is
                    // not parsed.
                    if (!response.contains("Failed")) {
                        Toast.makeText(FacultyHomeScreen.this, "Comments posted Successfully!!", Toast.LENGTH_LONG).show();
                        commentButton.setVisibility(View.GONE);
                        CommentDialogFragment.getInstance().dismiss();

                    } else {
                        Toast.makeText(FacultyHomeScreen.this, "Oops Something went wrong !!", Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {
                    Log.e("Exception in Response", "Error :: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", "onErrorResponse: " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                SMUDEUtils.putHeader(params, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(params, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                if (AppConfig.tokenAuthEnabled) {
                    params.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    params.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> loginParams = new HashMap<>();
                loginParams.put("loginname", loginNameStr);
                loginParams.put("facultyid", personId);
                // This endpoint takes the keys "sessionid" and "sectionid", while the student list
                // and one-time number requests use "session" and "section". Both carry the same
                // display strings.
                loginParams.put("sessionid", selectedSession);
                loginParams.put("sectionid", selectedSection);
                loginParams.put("datetime", getSelectedDate());
                loginParams.put("sourcetype", "ANDROID");
                // Each entry is serialized as a plain JSON object
                String comments = jsonArray.toString();
                loginParams.put("comments", comments);
                Log.d("Attendence", "comments: " + comments);
                return loginParams;
            }
        };
        subjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        SMUDEApp.getAppInstance().getInstance().addToRequestQueue(subjectRequest);
    }

    /**
     * Shows the shared CommentDialogFragment instance through the platform FragmentManager, posted
     * with runOnUiThread so the show happens on the main thread whichever thread calls this.
     */
    public void showCommentsDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getFragmentManager();
                // The no-title style is set on the shared instance each time, before it is shown.
                CommentDialogFragment.getInstance().setStyle(CommentDialogFragment.STYLE_NO_TITLE, 0);
                CommentDialogFragment.getInstance().show(fm, "dialog");
            }
        });

    }

    /**
     * True gives a green status bar, green text and the online background. False gives the
     * neon_red status bar, plain red text and the offline background.
     */
    private void updateOnlineStatus(boolean isOnline) {
        String textOnlineOffline;
        if (isOnline) {
            StatusBarUtils.setStatusBarColor(this, R.color.green);

            onlineStatusText.setTextColor(getResources().getColor(R.color.green));
            onlineStatusIcon.setBackgroundResource(R.drawable.online_background);
            textOnlineOffline = "Online";
        } else {
            StatusBarUtils.setStatusBarColor(this, R.color.neon_red);
            onlineStatusIcon.setBackgroundResource(R.drawable.offline_background);
            onlineStatusText.setTextColor(Color.RED);
            textOnlineOffline = "Offline";
        }
        onlineStatusText.setText(textOnlineOffline);
    }

    /**
     * Routes spinner selections by view id and ignores selections whose item id is -1. Each change
     * further up the chain (session, batch, course) clears or rebuilds what depends on it and
     * enables only the next spinner, so proxy choices are made in that order.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.sessionNameSpinnerProxy:
                Log.d("Click>>>", "Session Proxy ON Selected: " + position);
                if (adapterView.getSelectedItemId() != -1) {
                    selectedSession = adapterView.getItemAtPosition(position).toString();
                    int sessionId = adapterView.getSelectedItemPosition();
                    // Parses the stored batches reply again instead of fetching, which rebuilds
                    // both spinners and drops earlier batch and course choices.
                    parseBatches(proxyResponse);
                    parseCourses();
                    batchSpinner.setEnabled(true);
                    uniqueNumberText.setText("");
                    sectionSpinnerProxy.setEnabled(false);
                    courseSpinner.setEnabled(false);

                    if (proxySectionList.size() != 0) {
                        proxySectionList.clear();
                        setProxySectionAdapter();
                    }


                }
                break;

            case R.id.batchNameSpinner:
                Log.d("Click>>>", "Batch Proxy ON Selected: " + position);
                if (adapterView.getSelectedItemId() != -1) {
                    // SMUDEUtils.getBatchID turns the spinner position into an id through
                    // batchList, and the id is parsed as an int for the section request.
                    batchId = Integer.parseInt(SMUDEUtils.getBatchID(batchList, position));
                    // Rebuilds the course spinner from the stored reply, so a course must be
                    // picked again for this batch.
                    parseCourses();

                    if (proxySectionList.size() != 0) {
                        proxySectionList.clear();
                    }
                    batchSpinner.setEnabled(true);
                    uniqueNumberText.setText("");
                    selectedSection = null;
                    sectionSpinnerProxy.setEnabled(false);
                    courseSpinner.setEnabled(true);
                }
                break;

            case R.id.courseNameSpinner:
                Log.d("Click>>>", "COURSE Proxy ON Selected: " + position);
                if (adapterView.getSelectedItemId() != -1) {
                    courseId = Integer.parseInt(SMUDEUtils.getCourseID(courseList, position));
                    // Queues the section fetch. The section spinner is enabled right away below,
                    // and parseCourseInstances disables it again if the reply has no sections.
                    fetchProxySections();
                    courseSpinner.setEnabled(true);
                    batchSpinner.setEnabled(true);

                    selectedSection = null;
                    uniqueNumberText.setText("");
                    sectionSpinnerProxy.setEnabled(true);
                }
                break;


            case R.id.sectionNameSpinnerProxy:
                Log.d("Click>>>", "Section Proxy ON Selected: " + position);
                if (adapterView.getSelectedItemId() != -1) {
                    uniqueNumberText.setText("");
                    // Stored as the display text of the item, which later requests send as the
                    // section.
                    selectedSection = adapterView.getItemAtPosition(position).toString();
                }
                break;

            case R.id.sessionNameSpinner:
                Log.d("Click>>>", "Session Proxy OFF Selected: " + position);
                if (adapterView.getSelectedItemId() != -1) {
                    selectedSession = adapterView.getItemAtPosition(position).toString();
                    selectedSection = null;
                    // A new session reloads the sections, and selectedSection is cleared above, so
                    // a section must be chosen again.
                    loadSections();
                    sectionSpinner.setEnabled(true);
                    uniqueNumberText.setText("");
                }
                break;

            case R.id.sectionNameSpinner:
                Log.d("Click>>>", "Section Proxy OFF Selected: " + position);
                if (adapterView.getSelectedItemId() != -1) {
                    selectedSection = adapterView.getItemAtPosition(position).toString();
                }
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Writes a remark into the entry at position in the current students list, where
     * submitComments later reads it. A position outside the list throws IndexOutOfBoundsException.
     */
    public void updateRemark(String content, int position) {
        students.get(position).setRemarks(content);
    }

    /**
     * The system back key opens BurgerMenu, while the on-screen back button goes to HomeScreen.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        startActivity(new Intent(this, BurgerMenu.class));
        finish();

    }

    /**
     * For the one-time number button, the session, the section and the duration field of the
     * current mode must all be filled, and the duration must be over 29. For example, "25" only
     * shows a toast, while "45" opens the progress dialog and runs submitOtpRequest. The
     * getListStudent case does the same as that button's own listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getUniqueNumber:
                if (!proxyMode) {
                    if (selectedSession == null || selectedSection == null
                            || durationEdit.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Please select the required fields", Toast.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(durationEdit.getText().toString()) > 29) {
                        progressDialog.show();
                        progressDialog.setMessage("Loading..Please wait!");
                        submitOtpRequest();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please enter value between 30 to 999", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (selectedSession == null || selectedSection == null
                            || durationProxyEdit.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Please select the required fields", Toast.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(durationProxyEdit.getText().toString()) > 29) {
                        progressDialog.show();
                        progressDialog.setMessage("Loading..Please wait!");
                        submitOtpRequest();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please enter value between 30 to 999", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.getListStudent:
                commentButton.setVisibility(View.VISIBLE);
                fetchStudentList();
                break;
        }
    }

    /**
     * Unregisters from ConnectivityMonitor so no status callbacks reach this screen after it is
     * destroyed. A failure is only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            connectivityMonitor.unregister(this);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Requests a one-time number for the current session and section, sending the duration from
     * the current mode's field and the current time. The number is shown in uniqueNumberText only
     * when the reply contains "Success". The progress dialog opened by onClick is dismissed on
     * every reply and on network errors.
     */
    public void submitOtpRequest() {
        final String loginNameStr = SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());
        final String personId = SMUDEUtils.getPersonId(SMUDEApp.getInstance().getBaseContext());
        // Both fields are read now and the choice between them is made once, so the duration sent
        // is the text at the time of this call, not when Volley builds the body.
        String duration = durationEdit.getText().toString();
        String durationProxy = durationProxyEdit.getText().toString();
        currentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        AttendanceAppUtils.getLoginID(FacultyHomeScreen.this);
        String url = ServerConfig.getBaseUrl() + "/v4/Attendance/GeterateOtp";

        String durationVal;
        if (proxyMode) {
            durationVal = durationProxy;
        } else {
            durationVal = duration;
        }

        StringRequest subjectRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so it closes whatever the reply holds, including auth failures
                // and replies that fail to parse.
                progressDialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // opt gives null when "OTP" is absent, and String.valueOf then yields the text
                    // "null".
                    final String otpString = String.valueOf(jsonObject.opt("OTP"));

                    Log.d("Response", "onSuccess: " + response);
                    if (response.contains("invalid_grant")) {
                        boolean isUpdateSuccess = SMUDEUtils.updateToken();
                        if (isUpdateSuccess) {
                            submitOtpRequest();
                        } else {
                            SMUDEUtils.logout(FacultyHomeScreen.this);
                        }
                        return;
                    }

                    if (response.contains("Success")) {

                        Log.d("Response", "otpString: " + otpString);
                        uniqueNumberText.setText(otpString);
                    }

                    // Runs after any reply that is not an auth failure, emptying the proxy section
                    // names whether or not a number came back.
                    proxySectionList.clear();


                } catch (Exception e) {
                    progressDialog.dismiss();
                    Log.e("Exception in Response", "Error :: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Checks that the dialog exists and is still showing before dismissing it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Log.d("Error", "onErrorResponse: " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                SMUDEUtils.putHeader(params, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(params, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                if (AppConfig.tokenAuthEnabled) {
                    params.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    params.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> loginParams = new HashMap<>();
                loginParams.put("loginname", loginNameStr);
                loginParams.put("facultyid", personId);
                loginParams.put("session", selectedSession);
                loginParams.put("section", selectedSection);
                // The timestamp sent here is the one captured when the OTP was requested,
                // formatted yyyy-MM-dd HH:mm:ss. It is not the date picker value.
                loginParams.put("datetime", currentDateTime);
                // durationVal is the local value chosen when submitOtpRequest ran, so later edits
                // to either field do not change it.
                loginParams.put("duration", durationVal);
                loginParams.put("sourcetype", "ANDROID");
                return loginParams;
            }
        };
        subjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        SMUDEApp.getAppInstance().getInstance().addToRequestQueue(subjectRequest);
    }
}
