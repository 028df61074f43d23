/*
 * Runs a two-stage password reset. In the first stage a one-time code is typed by the user or read
 * from an incoming SMS, then compared locally with the expected code in otp. In the second stage
 * the new password is typed twice and sent to the server with the roll number and that code. Both
 * rollNo and the first expected code come from extras in extractArguments, and a resend replaces
 * otp with whatever code the server returns. isOtpStage records which stage is showing, showStage
 * switches layouts and the button label, and the single verify button branches on that flag.
 * initViews installs the SMS listener and click handlers, and setupClickListeners installs them
 * again once RECEIVE_SMS is granted, either from the runtime dialog or after a visit to the app's
 * settings screen.
 */
package com.evdavia.main.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evdavia.imamanipal.R;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libs.edunxt.com.activityhandler.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonElement;
import unnamed.AppConfig;
import unnamed.ContextUtils;
import unnamed.KeyboardVisibilityListener;
import unnamed.SmsListenerSetup;
import unnamed.StringCallback;

public class ResendPasswordActivity extends BaseActivity {
    /**
     * Starts true so the first Verify press checks the code; only showStage changes it afterwards.
     */
    private boolean isOtpStage = true;
    private TextView resendCodeText;
    private TextView errorText;
    private EditText verificationCodeField;
    private Button verifyButton;
    private LinearLayout verificationLayout;
    private LinearLayout passwordLayout;
    private EditText newPasswordField;
    private EditText newVerifyPasswordField;
    /**
     * Holds the expected one-time code, set from the "OTP" extra and overwritten by a successful
     * resend in handleOtpResponse; every code check compares against it.
     */
    private String otp;
    /**
     * The lookaheads require at least one digit, one lowercase letter, one of @#$%^&+= and no
     * whitespace anywhere, and .{8,} requires eight or more characters; for example "abcd123@"
     * passes, while "abcdefg1" fails for lack of a listed symbol.
     */
    private String passwordRegex = "(?=.*[0-9])(?=.*[a-z])(?=.*[@#$%^&+=])(?=\\S+$).{8,}";
    /**
     * Identifies the user to both server calls; it comes from the "RollNo" extra, and while it is
     * blank the resend link does nothing.
     */
    private String rollNo;

    private ImageView backButton;
    private ImageView closeButton;

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached when the settings screen opened with code 101 closes; if RECEIVE_SMS is now
        // granted (checkSelfPermission returns 0 for granted), the listener and handlers are
        // installed again.
        if (requestCode == REQUEST_CODE_GRANT_PERMISSION_AFTER_GOING_TO_SETTINGS && ContextCompat.checkSelfPermission(this, smsPermissions[0]) == 0) {
            setupClickListeners();
        }
    }

    /**
     * Shows exactly one of the two layouts and resets the hint text and its colour, so an earlier
     * "Invalid Verification Code" message does not carry over into the next stage.
     */
    private void showStage(boolean firstStage) {
        if (firstStage) {
            this.verificationLayout.setVisibility(View.VISIBLE);
            this.passwordLayout.setVisibility(View.GONE);
            this.errorText.setTextColor(getResources().getColor(R.color.theme_color));
            this.errorText.setText("OTP has been sent to your registered mobile.");
            this.verifyButton.setText("Verify");
            this.isOtpStage = true;
            return;
        }
        this.passwordLayout.setVisibility(View.VISIBLE);
        this.verificationLayout.setVisibility(View.GONE);
        this.errorText.setTextColor(getResources().getColor(R.color.theme_color));
        this.errorText.setText("New password should be 8 characters long with atleast one special character and atleast one Number.");
        this.verifyButton.setText("Update Password");
        this.isOtpStage = false;
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_resend_password;
    }

    @Override
    public void getViewReferences() {
        this.resendCodeText = getTextView(R.id.resend_code_txt);
        this.errorText = getTextView(R.id.error_text);
        this.verificationCodeField = getEditText(R.id.verificationCode);
        this.verifyButton = getButton(R.id.verify_button);
        this.verificationLayout = getLinearLayout(R.id.VerificationLayout);
        this.passwordLayout = getLinearLayout(R.id.PasswordLayout);
        this.newPasswordField = getEditText(R.id.newpassword);
        this.newVerifyPasswordField = getEditText(R.id.newverifypassword);
        backButton = getImageView(R.id.back);
        closeButton = getImageView(R.id.close);
        // Only read in this class, in onRequestPermissionsResult, to decide whether to offer the
        // settings screen after a refusal.
        this.permissionPrefs = getSharedPreferences("permissionStatusForSMS", 0);
    }

    /**
     * Case-insensitive match against the expected code, so a typed "1234" matches a stored "1234"
     * and nothing shorter or longer does.
     */
    protected boolean isOtpValid(String code) {
        return this.otp.equalsIgnoreCase(code);
    }
    /**
     * Both fields are trimmed first, so "  abcd123@ " and "abcd123@" count as equal; both must be
     * non-blank, identical and match passwordRegex.
     */
    private boolean passwordsValid() {
        String password = this.newPasswordField.getText().toString().trim();
        String confirmPassword = this.newVerifyPasswordField.getText().toString().trim();
        return !StringUtil.isBlank(password) && !StringUtil.isBlank(confirmPassword) && password.equals(confirmPassword) && password.matches(this.passwordRegex) && confirmPassword.matches(this.passwordRegex);
    }
    @Override
    public void initViews() {
        registerLayoutListener();
        // Sets the first-stage layout, hint text and button label before any listener can fire.
        showStage(true);

        // Each SMS is reduced to its last standalone four-digit number, written into the code
        // field and, if not blank, checked at once, so a matching message moves to the password
        // stage without pressing Verify; with no such number the field is cleared and nothing is
        // checked.
        new SmsListenerSetup(this, new StringCallback<String>() {
            @Override
            public void onResult(String message) {
                message = extractOtpFromText(message);
                errorText.setText("");
                verificationCodeField.setText(message);
                String code = verificationCodeField.getText().toString().trim();
                if (!StringUtil.isBlank(code)) {
                    if (ResendPasswordActivity.this.isOtpValid(code)) {
                        showStage(false);
                    } else {
                        errorText.setText("Invalid Verification Code");
                        errorText.setTextColor(-65536);
                    }
                }
            }
        });
        // Requests RECEIVE_SMS under code 100 when it is missing; the answer arrives in
        // onRequestPermissionsResult. The handlers below are installed either way, so a typed code
        // works without the permission.
        if (ContextCompat.checkSelfPermission(this, smsPermissions[0]) != 0) {
            ActivityCompat.requestPermissions(this, smsPermissions, 100);
        }

        this.resendCodeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!StringUtil.isBlank(ResendPasswordActivity.this.rollNo)) {
                    sendOtp4();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorText.setText("");
                onBackPressed();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One button serves both stages: in the code stage a blank entry does nothing and a wrong
        // one shows the error text, while in the password stage valid passwords trigger the reset
        // call and invalid ones a toast.
        this.verifyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ResendPasswordActivity.this.isOtpStage) {
                    String code = verificationCodeField.getText().toString().trim();
                    if (!StringUtil.isBlank(code)) {
                        if (ResendPasswordActivity.this.isOtpValid(code)) {
                            showStage(false);
                        } else {
                            errorText.setText("Invalid Verification Code");
                            errorText.setTextColor(-65536);
                        }
                    }
                } else if (ResendPasswordActivity.this.passwordsValid()) {
                    // Sends the roll number, the trimmed new password and the expected code held
                    // in otp, which the typed code has already matched.
                    Call<JsonElement> resetPasswordOTP = SMUDEApi.getInstance().resetPasswordOTP(ResendPasswordActivity.this.rollNo, ResendPasswordActivity.this.newPasswordField.getText().toString().trim(), ResendPasswordActivity.this.otp);
                    if (resetPasswordOTP != null) {
                        resetPasswordOTP.enqueue(new Callback<JsonElement>() {
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                // an error reply (or none) is not an updated password
                                if (response.body() == null || response.body().toString().contains("\"error\"")) {
                                    Toast.makeText(ResendPasswordActivity.this, "Oops something went wrong!", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Toast.makeText(ResendPasswordActivity.this, "Password Updated Successfully!!", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(ResendPasswordActivity.this, SigninActivityV2.class);
                                ResendPasswordActivity.this.startActivity(intent);
                            }

                            // A transport failure leaves the screen on the password stage, so the
                            // user can press Update Password again.
                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                Toast.makeText(ResendPasswordActivity.this, "Oops something went wrong!", Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }
                    return;
                } else {
                    Toast.makeText(ResendPasswordActivity.this, "Invalid Password!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Set when the user is sent to the settings screen; while it is true, every onResume rechecks
     * the permission.
     */
    private boolean returnedFromSettings=false;
    private static final int REQUEST_CODE_GRANT_PERMISSION_AFTER_GOING_TO_SETTINGS=101;

    private SharedPreferences permissionPrefs;
    private ArrayList<String> tempList = new ArrayList<>();

    /**
     * Holds the single permission this screen asks for; index 0 is used in every check.
     */
    private String[] smsPermissions={Manifest.permission.RECEIVE_SMS};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles requests made with code 100, from initViews and from the Grant dialog below.
        // allGranted ends true only if the array is non-empty and every entry is 0; for example
        // {0} gives true, {0,-1} stops at index 1 with false, and an empty array leaves it false.
        if (requestCode == 100) {
            int count = grantResults.length;
            int index = 0;
            boolean allGranted = false;
            while (index < count) {
                if (grantResults[index] != 0) {
                    allGranted = false;
                    break;
                }
                index++;
                allGranted = true;
            }
            if (allGranted) {
                // Granting installs the handlers again, so an SMS listener is created now that the
                // permission exists.
                setupClickListeners();
                return;
            }
            // While the system still allows a rationale, a non-cancellable dialog repeats the
            // request with code 100, which returns here.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, this.smsPermissions[0])) {
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) this);
                builder.setTitle("Oops !");
                builder.setMessage("You need to \"Allow\" the app to send SMS in the upcoming dialog to continue");
                builder.setCancelable(false);
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                        ActivityCompat.requestPermissions(ResendPasswordActivity.this, ResendPasswordActivity.this.smsPermissions, 100);
                    }
                });
                builder.show();
                return;
            }
            // A refusal with no rationale allowed always shows the toast; the settings dialog
            // follows only when the stored flag for this permission is true.
            Toast.makeText(getBaseContext(), "Unable to get Permission, Please Go to Settings and Allow Permissions ", Toast.LENGTH_LONG).show();
            if(permissionPrefs.getBoolean(smsPermissions[0],false)){
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) this);
                builder.setTitle("Oops !");
                builder.setMessage("You need to \"Allow\" the app to send SMS in the upcoming dialog to continue");
                builder.setCancelable(false);
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                        returnedFromSettings = true;
                        // Opens this app's details page in system settings; closing it returns
                        // code 101 to onActivityResult, and the flag makes onResume check as well.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, REQUEST_CODE_GRANT_PERMISSION_AFTER_GOING_TO_SETTINGS);
                        Toast.makeText(getBaseContext(), "Go to Permissions to Grant SMS", Toast.LENGTH_LONG).show();
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a settings visit, each resume either installs the handlers if the permission is
        // granted or shows the settings dialog again, which sets the flag again.
        if(returnedFromSettings){
            if (ContextCompat.checkSelfPermission(this, smsPermissions[0]) == 0) {
                setupClickListeners();
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) this);
                builder.setTitle("Oops !");
                builder.setMessage("You need to \"Allow\" the app to send SMS in the upcoming dialog to continue");
                builder.setCancelable(false);
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                        returnedFromSettings = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, REQUEST_CODE_GRANT_PERMISSION_AFTER_GOING_TO_SETTINGS);
                        Toast.makeText(getBaseContext(), "Go to Permissions to Grant SMS", Toast.LENGTH_LONG).show();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Repeats the setup done in initViews, with a new SMS listener and fresh click listeners that
     * replace the earlier ones on the same views; the verify handler here also logs an analytics
     * event before the reset call.
     */
    private void setupClickListeners() {
        new SmsListenerSetup(this, new StringCallback<String>() {
            @Override
            public void onResult(String newOtp) {
                newOtp = extractOtpFromText(newOtp);
                ResendPasswordActivity.this.errorText.setText("");
                ResendPasswordActivity.this.verificationCodeField.setText(newOtp);
                newOtp = ResendPasswordActivity.this.verificationCodeField.getText().toString().trim();
                if (!StringUtil.isBlank(newOtp)) {
                    if (ResendPasswordActivity.this.isOtpValid(newOtp)) {
                        ResendPasswordActivity.this.showStage(false);
                    } else {
                        ResendPasswordActivity.this.errorText.setText("Invalid Verification Code");
                        ResendPasswordActivity.this.errorText.setTextColor(-65536);
                    }
                }
            }
        });

        this.resendCodeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!StringUtil.isBlank(ResendPasswordActivity.this.rollNo)) {
                    ResendPasswordActivity.this.sendOtp4();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResendPasswordActivity.this.errorText.setText("");
                ResendPasswordActivity.this.onBackPressed();
                // Runs after onBackPressed returns and leaves a single space in the hint text.
                ResendPasswordActivity.this.errorText.setText(" ");
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResendPasswordActivity.this.finish();
            }
        });
        this.verifyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ResendPasswordActivity.this.isOtpStage) {
                    String code = ResendPasswordActivity.this.verificationCodeField.getText().toString().trim();
                    if (!StringUtil.isBlank(code)) {
                        if (ResendPasswordActivity.this.isOtpValid(code)) {
                            ResendPasswordActivity.this.showStage(false);
                        } else {
                            ResendPasswordActivity.this.errorText.setText("Invalid Verification Code");
                            ResendPasswordActivity.this.errorText.setTextColor(-65536);
                        }
                    }
                } else if (ResendPasswordActivity.this.passwordsValid()) {
                    if (AppConfig.analyticsEnabled) {
                        SMUDEUtils.myEventForFooterAndBurgerMenuItems(ResendPasswordActivity.this, ApiConstants.EVENT_NAME_LOGIN, "UpdatePasswordClickAction");
                    }
                    Call<JsonElement> resetPasswordOTP = SMUDEApi.getInstance().resetPasswordOTP(ResendPasswordActivity.this.rollNo, ResendPasswordActivity.this.newPasswordField.getText().toString().trim(), ResendPasswordActivity.this.otp);
                    if (resetPasswordOTP != null) {
                        resetPasswordOTP.enqueue(new Callback<JsonElement>() {
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                // an error reply (or none) is not an updated password
                                if (response.body() == null || response.body().toString().contains("\"error\"")) {
                                    Toast.makeText(ResendPasswordActivity.this, "Oops something went wrong!", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Toast.makeText(ResendPasswordActivity.this, "Password Updated Successfully!!", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(ResendPasswordActivity.this, SigninActivityV2.class);
                                ResendPasswordActivity.this.startActivity(intent);
                            }

                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                Toast.makeText(ResendPasswordActivity.this, "Oops something went wrong!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    Toast.makeText(ResendPasswordActivity.this, "Invalid Password!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Asks the server to send a fresh code for rollNo; only a non-null body reaches
     * handleOtpResponse, so a failed call or empty reply keeps the old expected code and shows
     * nothing.
     */
    private void sendOtp4() {
        Call<JsonElement> sendOtpCall = SMUDEApi.getInstance().sendOtp(this.rollNo);
        if (sendOtpCall != null) {
            sendOtpCall.enqueue(new Callback<JsonElement>() {
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    JsonElement body = response.body();
                    if (body != null) {
                        try {
                            ResendPasswordActivity.this.handleOtpResponse(body);
                        } catch (JSONException e) {
                            // A malformed reply or a missing key ends here: it is logged and otp
                            // keeps its previous value.
                            SMUDEUtils.printStack(e);
                        }
                    }
                }

                public void onFailure(Call<JsonElement> call, Throwable t) {
                }
            });
        }
    }

    /**
     * \b\d{4}\b matches only runs of exactly four digits, so digits inside longer numbers are
     * ignored; "code 1234, ref 987654" gives "1234", "1111 then 2222" gives "2222", and a message
     * with no match gives "".
     */
    private String extractOtpFromText(String message) {
        Pattern pattern = Pattern.compile("\\b\\d{4}\\b");
        Matcher matcher = pattern.matcher(message);
        String val = "";

        // The last 4-digit number in the message is taken as the code
        while (matcher.find()) {
            val = matcher.group(0);
        }

        return val;
    }

    /**
     * Both "Status" and "OTP Number" are read before the status is tested, so a reply missing
     * either key throws JSONException to sendOtp4. String.valueOf turns a numeric or text code
     * into a string, for example 4821 becomes "4821". Only a "Success" status (any case) replaces
     * the expected code and shows the confirmation; any other status leaves otp unchanged and
     * shows a toast.
     */
    private void handleOtpResponse(JsonElement annotationResponse) throws JSONException {
        JSONObject json = new JSONObject(annotationResponse.toString());
        String status = json.getString("Status");
        String otpNumber = String.valueOf(json.get("OTP Number"));
        if (status.equalsIgnoreCase("Success")) {
            this.otp = otpNumber;
            this.errorText.setText("Verification Code sent Successfully !!");
            this.errorText.setTextColor(-16711936);
            return;
        }
        Toast.makeText(this, "Oops something went wrong please try again later!!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Routes keyboard show and hide events to adjustLayout for the rest of the activity's life.
     */
    public void registerLayoutListener() {
        ContextUtils.setKeyboardVisibilityListener(this, new KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                ResendPasswordActivity.this.adjustLayout(visible);
            }
        });
    }

    public void adjustLayout(boolean visible) {
        // Re-applies the current layout params to the verification layout
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.verificationLayout.getLayoutParams();
        this.verificationLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void extractArguments(Bundle bundle) {
        // Without a bundle both fields stay null, and the resend link then does nothing, because a
        // null roll number counts as blank.
        if (bundle != null) {
            this.otp = bundle.getString("OTP");
            this.rollNo = bundle.getString("RollNo");
        }
    }
}
