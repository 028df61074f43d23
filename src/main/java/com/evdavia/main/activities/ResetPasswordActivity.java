/*
 * Sends a username and a date of birth, chosen in a calendar dialog, as a password-reset request
 * and shows the server's outcome. The outcome is either a prompt to re-enter valid details or a
 * notice naming the email address the reset instructions went to. getViewReferences finds the
 * views and builds the date formatter, initViews registers this activity as click listener for the
 * date field, reset button and back icon, and onClick dispatches on the view id. A spinner is
 * shown just before the request and dismissed in both callbacks.
 */
package com.evdavia.main.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evdavia.imamanipal.R;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.contants.AppConstants;
import com.evdavia.main.widgets.EXTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libs.edunxt.com.activityhandler.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonElement;
import unnamed.AppConfig;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private EditText usernameField;
    private TextView dobField;
    private EXTextView resetButton;
    private RelativeLayout calendarLayout;
    DatePickerDialog datePickerDialog;
    private List<String> entries = new ArrayList<String>();
    private EXTextView responseText;
    private SimpleDateFormat dateFormat;
    private ProgressDialog progressDialog;

    private ImageView backButton;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_reset;
    }

    @Override
    public void extractArguments(Bundle bundle) {

    }

    @Override
    public void getViewReferences() {
        toolbar = findViewById(R.id.toolbar);
        progressDialog = new ProgressDialog(this);
        usernameField = findViewById(R.id.et_username);
        dobField = findViewById(R.id.et_dob);
        resetButton = findViewById(R.id.extv_reset_button);
        calendarLayout = findViewById(R.id.rl_calender_layout);
        responseText = findViewById(R.id.extv_respone);

        // A fixed yyyy-MM-dd pattern under Locale.US gives ASCII digits whatever the device
        // locale, so 5 March 1999 is always sent as "1999-03-05".
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        backButton=getImageView(R.id.back);
    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);
        setOnClickListener(this, dobField);
        dobField.setEnabled(true);

        setOnClickListener(this, resetButton);
        resetButton.setEnabled(true);

        setOnClickListener(this, backButton);
        backButton.setEnabled(true);
        calendarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.et_dob:
                // The dialog opens on today's date. Calendar months are zero-based in both get and
                // set, so picking March yields monthOfYear 2, which the formatter writes as "03".
                final Calendar c = Calendar.getInstance();
                int Day = c.get(Calendar.DAY_OF_MONTH);
                int Month = c.get(Calendar.MONTH);
                int Year = c.get(Calendar.YEAR);

                datePickerDialog = new DatePickerDialog(ResetPasswordActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        dobField.setText(dateFormat.format(calendar.getTime()));
                    }
                }, Year, Month, Day);
                datePickerDialog.show();
                break;
            case R.id.extv_reset_button:
                if (AppConfig.analyticsEnabled) {
                    SMUDEUtils.myEventForFooterAndBurgerMenuItems(this, ApiConstants.EVENT_NAME_LOGIN, "ResetPasswordClickAction");
                }
                // Checks run in order and only the first empty field gets an error; network
                // availability is checked only once both fields have text.
                if (usernameField == null || usernameField.length() == 0) {
                    usernameField.setError(AppConstants.USERNAME_VALIDATION_MESSAGE);
                } else if (dobField == null || dobField.length() == 0) {
                    dobField.setError(AppConstants.DOB_VALIDATION_MESSAGE);
                } else {
                    if (!SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
                        SMUDEUtils.showSnackbar(getRootView(),
                                getString(R.string.no_network_dialog_title),
                                getString(R.string.no_network_dialog_desc));
                    } else {
                        // The spinner is shown before the call is queued; sendResetRequest's
                        // callbacks dismiss it.
                        progressDialog.setMessage(getString(R.string.loading_text));
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        sendResetRequest();
                    }
                }
                break;
        }
    }
    private void sendResetRequest() {
        Call<JsonElement> request = SMUDEApi.getInstance().getResetPassword
                (usernameField.getText().toString(), dobField.getText().toString());
        if(request!=null){
            request.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    JsonElement annotationResponse = response.body();
                    if (annotationResponse != null) {
                        try {
                            // Parsing runs before the dismiss, so the spinner stays up until the
                            // response text has been updated.
                            parseResetResponse(annotationResponse);
                        } catch (Exception e) {
                        }
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    progressDialog.dismiss();
                }
            });
        }


    }

    private void parseResetResponse(JsonElement response) throws JSONException {
        String mail = "";
        JSONObject userResponse = null;
        try {
            JSONObject myresponse = new JSONObject(response.toString());
            // An "error" key only shows a snackbar; parsing carries on to the "User " lookup
            // below.
            if (myresponse.has("error"))
                SMUDEUtils.showSnackbar(getRootView(), "Error!!", "INVALID USERNAME or PASSWORD!");
            String s = myresponse.getString("User ");
            userResponse = new JSONObject(s);
            String TEXT_REGEX = "[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+";
            Pattern pattern = Pattern.compile(TEXT_REGEX);
            Matcher matcher = pattern.matcher(userResponse.getString("message"));
            while (matcher.find()) {
                System.out.println(matcher.group());
                mail = matcher.group();
                mail = mail.toUpperCase();
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        // The "Pass" notice names the extracted address twice and adds the support mail id from
        // resources for when that address is wrong.
        if (userResponse.getString("status").equals("Fail"))
            responseText.setText("Please enter a valid Username & Date of Birth");
        else if (userResponse.getString("status").equals("Pass"))
            responseText.setText(Html.fromHtml(
                    "RESET PASSWORD REQUEST<br><p>We have sent an email to your "
                            + "email id <b>" + mail + "</b>. Please open the "
                            + "email and follow the instructions to reset your password.<p>"
                            + "If <b>" + mail + "</b> is not your email id, please write to "
                            + getResources().getString(R.string.mail_id)
                            + " mentioning your Roll No and Date of Birth and ask for your "
                            + "email id to be updated."));
    }
}
