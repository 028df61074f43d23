/*
 * Lets a student mark class attendance by choosing a faculty member, a session and a section and
 * typing a unique number, then posting them to the server. onCreate binds the views, fills the
 * session and section spinners from local data, and starts loadFacultyList. That method either
 * fetches the faculty list over the network and caches the reply, or rebuilds the list from that
 * cache when offline. Spinner listeners keep the chosen session, section and faculty position in
 * fields, and submitAttendance reads those fields when the button is pressed. A registered
 * connectivity listener keeps the online/offline banner and status bar colour current until
 * onDestroy unregisters it.
 */
package com.evdavia.main.activities;

import com.google.gson.Gson;
import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.FacultyData;
import com.evdavia.main.models.FacultyResponse;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.receiver.ConnectivityReceiver;
import com.evdavia.main.utilities.AttendanceAppUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ConnectivityListener;
import unnamed.ConnectivityMonitor;
import unnamed.FeatureFlags;
import com.android.volley.Response;
import unnamed.ServerConfig;
import unnamed.StatusBarUtils;

public class StudentHomeScreen extends Activity implements ConnectivityListener {

    public Spinner facultySpinner, sessionSpinner, sectionSpinner;
    public Button submitButton;
    public ImageView onlineImage;
    public EditText otpInput;
    /**
     * selectedSession and selectedSection are filled by the spinner listeners and stay null until
     * a selection is reported. dateTime holds the server-format timestamp, and ipAddress holds the
     * value read once in onCreate. All four go into the attendance request.
     */
    public String selectedSession,selectedSection,dateTime,ipAddress;
    public ArrayList<String> sessionNames, sectionNames;

    public ConnectivityMonitor networkMonitor;
    public TextView onlineText, dateTimeView;

    /**
     * Stays null until loadFacultyList gets a successful reply or finds a cached one;
     * submitAttendance indexes it with facultyPosition.
     */
    public ArrayList<FacultyData> facultyList;
    public Gson gson;
    public ImageView backButton;

    public int sectionPosition;
    /**
     * Starts at 0 so the first faculty entry is used if the faculty spinner has not yet reported a
     * selection.
     */
    public int facultyPosition = 0;

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        updateOnlineStatus(isConnected);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The system back key leads to BurgerMenu and finishes this screen, while the on-screen
        // back arrow set up in onCreate goes to HomeScreen instead.
        Intent i = new Intent(StudentHomeScreen.this, BurgerMenu.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_home_screen);

        facultySpinner = (Spinner) findViewById(R.id.facultyNameSpinner);
        sessionSpinner = (Spinner) findViewById(R.id.sessionNameSpinner);
        sectionSpinner = (Spinner) findViewById(R.id.sectionNameSpinner);
        submitButton = (Button) findViewById(R.id.attendanceClick);
        onlineImage = (ImageView) findViewById(R.id.img_online_offline);
        otpInput = (EditText) findViewById(R.id.editTxtUniqueNumber);
        onlineText = (TextView) findViewById(R.id.text_online_offline);
        gson = new Gson();
        dateTimeView = (TextView) findViewById(R.id.datetime);
        backButton = (ImageView) findViewById(R.id.back);
        // The screen shows day-month-year with minutes. The value sent to the server is
        // year-month-day with seconds. Both are taken here, and the server value is taken again
        // when the button is pressed.
        SimpleDateFormat formatter= new SimpleDateFormat("dd-MM-yyyy HH:mm");
        SimpleDateFormat formatter1= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = formatter.format(new Date());
        dateTime = formatter1.format(new Date());
        dateTimeView.setText(currentTime);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentHomeScreen.this, HomeScreen.class);
                // When HomeScreen is already in the task, CLEAR_TOP closes every activity above it
                // instead of stacking another HomeScreen on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Sets the banner from the current state before registering, so it is correct before any
        // callback arrives.
        checkConnectivity();
        // A failure to get or register the monitor is only printed, so the screen still opens;
        // onDestroy guards its unregister call the same way.
        try {
            networkMonitor = ConnectivityMonitor.getInstance();
            networkMonitor.register(this);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }

        if (getIntent().getExtras() != null) {
            getIntent().getExtras().getString("Batch");
            if (getIntent().getExtras().containsKey("UserToken")) {
                getIntent().getExtras().getString("UserToken");
            }

        }

        // Must run before the two adapters below, which are built from sessionNames and
        // sectionNames; calling it later would leave those lists null when the adapters are
        // created.
        loadSessionsAndSections();

        // Read once here; the same value is sent with every submission made from this screen
        // instance.
        ipAddress = AttendanceAppUtils.NetwordDetect(this);

        ArrayAdapter<String> sessionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sessionNames);
        sessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        sessionSpinner.setAdapter(sessionAdapter);


        ArrayAdapter<String> sectionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sectionNames);
        sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        sectionSpinner.setAdapter(sectionAdapter);

        // When online this only queues a request, so the faculty spinner may fill after the rest
        // of the screen is already shown.
        loadFacultyList();

        sessionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Click"," Session onItemSelected: "+position);
                // A spinner reports its initial selection once it is laid out, so this field
                // normally holds the first session even if the user never touches it.
                selectedSession = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Click"," Section onItemSelected: "+position);
                selectedSection = parent.getItemAtPosition(position).toString();
                sectionPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Nothing is sent while the unique number box is blank or whitespace. The
                    // check trims the text, but submitAttendance sends it untrimmed. The catch
                    // also absorbs exceptions thrown inside submitAttendance, such as facultyList
                    // still being null when no list has loaded.
                    if (!getOtpInput().getText().toString().trim().isEmpty()) {
                        submitAttendance();
                    }
                }catch (Exception e){
                    SMUDEUtils.printStack(e);
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // networkMonitor is null here if getInstance failed in onCreate; the resulting
            // exception is printed like any other.
            networkMonitor.unregister(this);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void checkConnectivity() {
        updateOnlineStatus(ConnectivityReceiver.isConnected());
    }

    /**
     * Online, posts the login name to the faculty-list endpoint and fills the faculty spinner from
     * a successful reply, saving the raw JSON under FACULTYlIST. Offline, rebuilds the spinner
     * from that saved JSON, and does nothing if none was saved. Both paths show displayname when
     * present and fall back to name.
     */
    public final void loadFacultyList() {
        if (SMUDEUtils.isNetworkAvailable(this)) {
            final String loginName = SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());
            String listfacultyURL = ServerConfig.getBaseUrl() + "/v4/Attendance/FacultyList";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, listfacultyURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("Response", "onSuccess: " + response);

                                // An expired token is detected by searching the raw text before
                                // any parsing. After a successful refresh the whole request is
                                // issued again as a new call; otherwise the user is logged out.
                                // Either way this reply is not parsed further.
                                if (response.contains("invalid_grant")) {
                                    boolean reauth = SMUDEUtils.updateToken();
                                    if (reauth) {
                                        loadFacultyList();
                                    } else {
                                        SMUDEUtils.logout(StudentHomeScreen.this);
                                    }
                                    return;
                                }
                                // A reply that is not valid JSON, or that lacks a response value,
                                // throws here and is only logged by the catch below, leaving the
                                // spinner as it was.
                                FacultyResponse facultyResponse = getGson().fromJson(response, FacultyResponse.class);

                                if (facultyResponse.getResponse().equalsIgnoreCase("success")) {
                                    //Save Response string for offline use.
                                    SharedPreferencesUtil.savePreferences(StudentHomeScreen.this,
                                            "FACULTYlIST", response);

                                    setFacultyList(facultyResponse.getFacultydata());
                                    ArrayList<String> facultyNames = new ArrayList<String>();

                                    // facultyNames is built in facultyList order, so a spinner
                                    // position reported by the listener below indexes facultyList
                                    // directly in submitAttendance.
                                    for (FacultyData faculty : getFacultyList()) {
                                        String name = faculty.getDisplayname() != null ? faculty.getDisplayname() : faculty.getName();
                                        facultyNames.add(name);
                                    }

                                    ArrayAdapter<String> facultyAdapter = new ArrayAdapter<>(StudentHomeScreen.this, android.R.layout.simple_spinner_item, facultyNames);
                                    facultyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    // attaching data adapter to facultySpinner
                                    getFacultySpinner().setAdapter(facultyAdapter);
                                    getFacultySpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            Log.d("Click"," Faculty onItemSelected: "+position);
                                            setFacultyPosition(position);
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });
                                } else {
                                    // The cache is written only on success, so an earlier saved
                                    // list stays available for offline use.
                                    Toast.makeText(StudentHomeScreen.this, "Couldn't Fetch Faculty list please try again later !!", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                Log.e("Exception in Response", "Error :: " + e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors are only logged; the faculty spinner keeps whatever
                    // it already held, and the cache is not consulted.
                    Log.d("Error", "onErrorResponse: " + error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

                    // Client id and API key go on every call; the token pair is added only when
                    // the token feature flag is on.
                    SMUDEUtils.putHeader(headers, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                    SMUDEUtils.putHeader(headers, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                    if (FeatureFlags.enableTokenAuth) {
                        headers.put("access_token", ApiConstants.ACCESSTOKENVAL);
                        headers.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                    }

                    return headers;
                }

                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("loginname", loginName);
                    params.put("sectionids", "");
                    params.put("sourcetype", "ANDROID");
                    return params;
                }
            };
            // The first attempt waits 20 s and one retry is allowed. Volley grows the timeout by
            // itself times the 1.0 multiplier, so the retry waits 40 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            SMUDEApp.getAppInstance();
            // The request goes on the app-wide Volley queue, and the callbacks above run later on
            // the main thread.
            SMUDEApp.getInstance().addToRequestQueue(stringRequest);
        } else {
            String faculty = SharedPreferencesUtil.
                    readPreferences(StudentHomeScreen.this, "FACULTYlIST", null);
            // A missing cache leaves the faculty spinner empty and facultyList null.
            if (faculty!= null) {
                FacultyResponse facultyResponse = gson.fromJson(faculty, FacultyResponse.class);
                if (facultyResponse.getResponse().equalsIgnoreCase("success")) {
                    // The cached text was saved only after a successful reply, so it is parsed
                    // here the same way but without the token check.
                    facultyList = facultyResponse.getFacultydata();
                    ArrayList<String> facultyNames = new ArrayList<String>();

                    for (FacultyData faculty1 : facultyList) {
                        String name = faculty1.getDisplayname() != null ? faculty1.getDisplayname() : faculty1.getName();
                        facultyNames.add(name);
                    }

                    ArrayAdapter<String> facultyAdapter = new ArrayAdapter<String>(StudentHomeScreen.this, android.R.layout.simple_spinner_item, facultyNames);
                    facultyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // attaching data adapter to facultySpinner
                    facultySpinner.setAdapter(facultyAdapter);
                    facultySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            Log.d("Click"," Faculty onItemSelected: "+position);
                            setFacultyPosition(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends one attendance record built from the current spinner choices, the typed unique number
     * and a fresh timestamp, then shows a toast for the server's answer.
     */
    public final void submitAttendance() {
        final String loginName = SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());
        final String personId = SMUDEUtils.getPersonId(SMUDEApp.getInstance().getBaseContext());
        final String uniqueNumber;
        // Resolved when the button is pressed, from the last reported faculty position. It throws
        // if facultyList is null or the position is out of range, and the click handler's catch
        // absorbs that.
        final String facultyId = facultyList.get(facultyPosition).getUid();
        uniqueNumber = getOtpInput().getText().toString();
        // Refreshes dateTime so the record carries the submit time rather than the moment the
        // screen opened; getParams reads it through getDateTime.
        dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String submittAttendanceURL = ServerConfig.getBaseUrl() + "/v4/Attendance/AttendanceRecord";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, submittAttendanceURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Response", "onSuccess: " + response);
                            if (response.contains("invalid_grant")) {
                                boolean reauth = SMUDEUtils.updateToken();
                                if (reauth) {
                                    // With a refreshed token the whole submission is rebuilt,
                                    // taking a new timestamp and the current spinner values.
                                    submitAttendance();
                                } else {
                                    SMUDEUtils.logout(StudentHomeScreen.this);
                                }
                                return;
                            }

                            JSONObject obj = new JSONObject(response.trim());

                            // The checks run in this order. An exact Duplicate (any case) comes
                            // first, then any reply containing Failed or Invalid (case-sensitive).
                            // Anything else counts as success. A reply without a response key
                            // throws and is only logged, so no toast appears.
                            if (obj.get("response").toString().equalsIgnoreCase("Duplicate")) {
                                Toast.makeText(StudentHomeScreen.this, "Your attendance has already been captured", Toast.LENGTH_LONG).show();
                            } else if (obj.get("response").toString().contains("Failed") || obj.get("response").toString().contains("Invalid")) {
                                Toast.makeText(StudentHomeScreen.this, "System could not capture your attendance. Unique Number entered is incorrect or has expired", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(StudentHomeScreen.this, "Your Attendance has been marked for " + getSelectedSection() + " & Session " + getSelectedSession(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Log.e("Exception in Response", "Error :: " + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so the user sees no toast when the request
                // fails.
                Log.d("Error", "onErrorResponse: " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                SMUDEUtils.putHeader(headers, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(headers, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                if (FeatureFlags.enableTokenAuth) {
                    headers.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    headers.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }

                return headers;
            }

            // Session, section, date-time and address are read through getters when Volley builds
            // the body, so they reflect the fields at send time. The three final locals were fixed
            // when submitAttendance ran.
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("loginname", loginName);
                params.put("studentid", personId);
                params.put("facultyid", facultyId);
                params.put("session", getSelectedSession());
                params.put("section", getSelectedSection());
                params.put("datetime", getDateTime());
                params.put("otp", uniqueNumber);
                params.put("ipaddress", getIpAddress());
                params.put("sourcetype", "ANDROID");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        SMUDEApp.getAppInstance();
        SMUDEApp.getInstance().addToRequestQueue(stringRequest);
    }

    public final void loadSessionsAndSections() {
        sessionNames = new ArrayList<String>();
        // This empty section list is replaced below by the utility's result, so sectionNames ends
        // up as whatever getSectionDisplayName returns.
        sectionNames = new ArrayList<String>();

        //default list of sessions
        sessionNames.add("1");
        sessionNames.add("2");
        sessionNames.add("3");
        sessionNames.add("4");
        sessionNames.add("5");
        sessionNames.add("6");
        sessionNames.add("7");

        //Get the section names from the course instances shown to the user.
        sectionNames = SMUDEUtils.getSectionDisplayName(SMUDEUtils.showCourseInstancesInView(this));
    }

    /**
     * Online shows green text, a green status bar and the online background; offline switches all
     * three to red shades.
     */
    public final void updateOnlineStatus(boolean connected) {
        String msg;
        if (connected) {
            msg = "Online";
            StatusBarUtils.setStatusBarColor(this, R.color.green);
            onlineText.setTextColor(getResources().getColor(R.color.green));
            onlineImage.setBackgroundResource(R.drawable.online_background);
        } else {
            msg = "Offline";
            StatusBarUtils.setStatusBarColor(this, R.color.neon_red);
            onlineImage.setBackgroundResource(R.drawable.offline_background);
            onlineText.setTextColor(Color.RED);
        }
        onlineText.setText(msg);
    }

    private String getSelectedSession() {
        return selectedSession;
    }

    private String getSelectedSection() {
        return selectedSection;
    }

    private EditText getOtpInput() { return otpInput; }

    private String getDateTime() { return dateTime; }

    private String getIpAddress() { return ipAddress; }

    private void setFacultyPosition(int facultyPosition) {
        this.facultyPosition = facultyPosition;
    }

    private ArrayList<FacultyData> getFacultyList() {
        return facultyList;
    }

    private void setFacultyList(ArrayList<FacultyData> facultyList) {
        this.facultyList = facultyList;
    }

    private Spinner getFacultySpinner() {
        return facultySpinner;
    }

    private Gson getGson() {
        return gson;
    }


}
