/*
 * Collects a username, a password and a section, and checks that neither field is blank. It then
 * sends the credentials with a Volley POST through the app's request queue. On a "success"
 * response it saves the user id and a faculty flag in shared preferences, then opens the student
 * or the faculty home screen with the chosen section as the "Batch" extra. Any other response
 * shows a failure toast. The section list comes from populateSections and is bound to a spinner,
 * whose selection overwrites selectedSection.
 */
package com.evdavia.main.activities;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.LoginResponse;
import com.evdavia.main.models.UserProfile;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


public class LoginActivity extends Activity {

    private EditText usernameField;
    private EditText passwordField;
    private Button loginButton;
    private ArrayList<String> sectionNames;
    /**
     * Starts as "37A", which is not one of the listed sections, and is replaced whenever the
     * spinner reports a selection.
     */
    private String selectedSection;
    private Spinner sectionSpinner;
    /**
     * Created in onCreate before the login button can be pressed, and used to turn the response
     * text into a LoginResponse.
     */
    private Gson gson;

    /**
     * Checks only that both values are non-empty. The caller trims first, so a password made only
     * of spaces becomes "" and is rejected.
     */
    private boolean isInputValid(String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Volley calls getParams when it builds the request body, so the final username and password
     * captured here are sent as the form fields "name" and "password".
     */
    private void sendLoginRequest(final String username, final String password) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/attendance/attendance_auth.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String username) {

                        try {
                            Log.d("Response", "onSuccess: " + username);
                            // Any exception in this block, such as text Gson cannot parse or a
                            // missing response or role field, is only logged and no toast is
                            // shown.
                            LoginResponse loginResponse = gson.fromJson(username, LoginResponse.class);

                            if (loginResponse.getResponse().equalsIgnoreCase("success")) {

                                UserProfile data = loginResponse.getUserdata();
                                SharedPreferencesUtil.savePreferences(LoginActivity.this, AppConstants.USER_ID, data.getUid());
                                // Any role other than "1", including an empty one, takes the
                                // faculty branch.
                                if (data.getRole().equalsIgnoreCase("1")) {
                                    //Student
                                    SharedPreferencesUtil.savePreferences(LoginActivity.this, AppConstants.IS_FACULTY, "false");
                                    Intent intent = new Intent(LoginActivity.this, StudentHomeScreen.class);
                                    intent.putExtra("Batch", selectedSection);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    //Faculty
                                    SharedPreferencesUtil.savePreferences(LoginActivity.this, AppConstants.IS_FACULTY, "true");
                                    Intent intent = new Intent(LoginActivity.this, FacultyHomeScreen.class);
                                    intent.putExtra("Batch", selectedSection);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                Toast.makeText(LoginActivity.this, "Login Failed! please check login credentials.", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Log.e("Exception in Response", "Error :: " + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error", "onErrorResponse: " + error);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", username);
                params.put("password", password);
                return params;
            }
        };

        // Uses a 20000 ms timeout, 1 retry and a backoff multiplier of 1. Volley adds timeout ×
        // multiplier before the retry, so the second attempt waits 40 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));

        // Adding request to request queue
        SMUDEApp.getAppInstance();
        // The request is queued through getInstance; the result of the getAppInstance call above
        // is not used.
        SMUDEApp.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Builds the fixed list of five section names. It must run before the spinner adapter is
     * created in onCreate, because that adapter is built from this list.
     */
    void populateSections() {
        sectionNames = new ArrayList<>();
        sectionNames.add("36");
        sectionNames.add("37");
        sectionNames.add("38");
        sectionNames.add("39");
        sectionNames.add("40");
        selectedSection = "37A";
    }

    @Override
    public void onBackPressed() {
        // The base implementation finishes this activity; the burger menu is then started in its
        // place.
        super.onBackPressed();
        Intent intent = new Intent(this, BurgerMenu.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameField = (EditText) findViewById(R.id.username);
        passwordField = (EditText) findViewById(R.id.password);
        sectionSpinner = (Spinner) findViewById(R.id.sectionNameSpinner);
        loginButton = (Button) findViewById(R.id.login);
        gson = new Gson();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed before validation and before sending, so surrounding
                // spaces never reach the server.
                String username = usernameField.getText().toString().trim();
                String password = passwordField.getText().toString().trim();
                boolean isValid = isInputValid(username, password);

                if (isValid) {
                    sendLoginRequest(username, password);
                } else {
                    Toast.makeText(LoginActivity.this, "Please enter valid Username and password !!", Toast.LENGTH_LONG).show();
                }
            }
        });


        populateSections();


        ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sectionNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sectionSpinner.setAdapter(dataAdapter);
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Click", " Section onItemSelected: " + position);
                // Stores the item's text, one of the five section names, which is later sent as
                // the "Batch" extra.
                selectedSection = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
    }
}
