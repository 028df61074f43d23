/*
 * Signs a user in with a roll number and password, and holds the screen behind runtime storage
 * permissions before a saved session is forwarded. initViews either wires the buttons and forwards
 * a logged-in user at once (below API 23) or checks storage permissions, asking through the system
 * dialog, a rationale dialog or the app settings screen; every grant path ends in
 * navigateAfterLogin. The login button runs attemptLogin, which validates the input, sends
 * userSignin through Retrofit and hands the body to handleLoginResponse, which stores user data,
 * password and tokens and opens LoadingCourseDetailsV2. Request code 100 marks the runtime
 * permission request and 101 the settings screen, and returnedFromSettings ties a settings trip to
 * the recheck in onResume.
 */
package com.evdavia.main.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.android.gms.common.GoogleApiAvailability;

import libs.edunxt.com.activityhandler.BaseActivity;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonElement;
import unnamed.AppConstants2;
import unnamed.ContextUtils;
import unnamed.FeatureFlags;
import unnamed.KeyboardVisibilityListener;
import unnamed.PlayServicesService;
import unnamed.UserSessionStore;

public class SigninActivityV2 extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so one reference is shared by every instance and is reassigned each time
     * getViewReferences runs; attemptLogin hides it at the start of every accepted attempt.
     */
    public static TextView messageText;
    public Button loginButton;
    public EditText rollNumberInput;
    public EditText passwordInput;
    public Button forgotPasswordButton;
    public Button helpdeskButton;
    public ImageView backgroundImage;
    public LinearLayout bottomSheet;
    public RelativeLayout signInProgressBar;
    public ProgressDialog progressDialog;
    /**
     * Holds the trimmed input of the last attempt that passed the debounce; password is what
     * handleLoginResponse writes to preferences on success.
     */
    public String username = null;
    public String password = null;
    /**
     * Elapsed-realtime stamp of the last accepted login click; the starting 0 lets the first click
     * through.
     */
    public long lastClickTime = 0;
    /**
     * The "permissionStatus" preferences; the key permissions[0] turns true once initViews has
     * issued a request, which separates a first denial from a permanent one.
     */
    public SharedPreferences permissionPrefs;
    public String empNo;
    /**
     * All three are requested together, but the grant checks in initViews and onResume test only
     * the first one or two entries, while onRequestPermissionsResult needs every result granted.
     */
    public String[] permissions= {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
    /**
     * Set just before the app settings screen is opened, so onResume rechecks storage access when
     * the user comes back.
     */
    public boolean returnedFromSettings=false;

    @Override
    public void extractArguments(Bundle arguments) {
        // The EmpNo extra prefills the roll-number field, with an empty string when the key is
        // absent; rollNumberInput must already be bound or setText throws a NullPointerException.
        if(arguments!= null){
            empNo = arguments.getString("EmpNo","");
            rollNumberInput.setText(empNo);
        }
    }

    public final void attemptLogin() {

        // The analytics event and the pendingDownload flag run before the debounce, so they fire
        // even for clicks that are then dropped.
        if (FeatureFlags.analyticsEnabled) {
            SMUDEUtils.myEventForFooterAndBurgerMenuItems(this, ApiConstants.EVENT_NAME_LOGIN, "loginClickAction");
        }
        AppConstants2.pendingDownload = Boolean.TRUE;

        long currentTime = SystemClock.elapsedRealtime();
        // Clicks closer than 1.5 s are ignored: a click at 10 000 ms after one at 9 000 ms gives 1
        // 000 < 1 500 and returns, while one at 10 600 ms passes.
        if (currentTime - lastClickTime < 1500L) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        messageText.setVisibility(View.GONE);

        // Trimming means input of only spaces becomes empty and fails the checks below, which mark
        // the field with an error and stop.
        username = rollNumberInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();

        if (username == null || username.length() == 0) {
           rollNumberInput.setError(AppConstants.USERNAME_VALIDATION_MESSAGE);
            return;
        }
        if (password == null || password.length() == 0) {
            passwordInput.setError(AppConstants.PASSWORD_VALIDATION_MESSAGE);
            return;
        }

        // The offline check runs before any request is built, so no call is made without a
        // network.
        if (!SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
            SMUDEUtils.showSnackbar(getRootView(), "Error!!", getString(R.string.no_network_dialog_desc));
            return;
        }


        if (username != null && password != null && username.length() != 0 && password.length() != 0) {
            // pendingSync is cleared before the request is sent, whatever its outcome.
            AppConstants2.pendingSync = Boolean.FALSE;
            Call<JsonElement> callService = SMUDEApi.getInstance().userSignin(username, password);
            // A null call is skipped without any message to the user.
            if (callService != null) {
                callService.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // Retrofit gives a null body for non-2xx responses; handleLoginResponse
                        // then throws on toString inside its own try and shows the server-down
                        // snackbar.
                        if (response != null) {
                            try {
                                handleLoginResponse(response.body());
                            } catch (Exception e) {
                                Log.e("SigninActivity", "Exception :: " + e);
                                SMUDEUtils.showSnackbar(getRootView(), "Error!!", getString(R.string.error_server_down_toast));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // Transport-level failures that produce no HTTP response end here and are
                        // reported with the credential error text.
                        SMUDEUtils.printStack(t);
                        SMUDEUtils.showSnackbar(getRootView(), "Error!!", "INVALID UserName or Password, USER NOT FOUND..!");
                    }
                });
            }
        }
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_signin_v4;
    }

    @Override
    public void getViewReferences() {
        bottomSheet = getLinearLayout(R.id.ll_bottom_sheet);
        rollNumberInput = getEditText(R.id.et_roll_number);
        passwordInput = getEditText(R.id.et_password);
        loginButton = findViewById(R.id.btn_login);
        signInProgressBar = getRelativeLayout(R.id.rl_sign_in_progress_bar);

        messageText = getTextView(R.id.extv_message_text);

        backgroundImage = getImageView(R.id.iv_background);
        forgotPasswordButton = findViewById(R.id.btn_forgot_password);
        helpdeskButton = findViewById(R.id.btn_helpdesk);
        permissionPrefs = getSharedPreferences("permissionStatus",MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);


    }

    @Override
    public void initViews() {
        // Registers a keyboard visibility listener whose callback is empty, so visibility changes
        // have no effect.
        initSessionCheck();

        // Runtime permissions apply from API 23 (M); older devices take the else branch, where
        // permissions are granted at install.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the two storage permissions are tested; when both are granted,
            // navigateAfterLogin forwards a saved session and wires the buttons, and until then
            // the login button has no click listener.
            if (ContextCompat.checkSelfPermission(this, permissions[0])
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this, permissions[1])
                    == PackageManager.PERMISSION_GRANTED) {
                navigateAfterLogin();
            } else {
                // Rationale is true after an earlier denial without "don't ask again"; the dialog
                // explains, then re-requests all three permissions with code 100.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, permissions[0])
                        || ActivityCompat.shouldShowRequestPermissionRationale(
                        this, permissions[1])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Oops !");
                    builder.setMessage("\"You need to \\\"Allow\\\" the app to manage storage in the upcoming dialog to continue\"");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(SigninActivityV2.this,
                                    permissions, 100);

                        }
                    });
                    builder.show();
                } else {
                    // A false flag means no request was made before, so the system dialog is shown
                    // directly; a true flag with no rationale means a permanent denial, so the
                    // user is sent to app settings.
                    if(!permissionPrefs.getBoolean(permissions[0],false)){
                        ActivityCompat.requestPermissions(this, permissions, 100);

                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Oops !");
                        builder.setMessage("\"You need to \\\"Allow\\\" the app to manage  storage in the upcoming dialog to continue\"");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                returnedFromSettings=true;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                // Code 101 returns through onActivityResult, and
                                // returnedFromSettings makes onResume recheck as well.
                                startActivityForResult(intent, 101);
                                Toast.makeText(getBaseContext(), "Go to Permissions to Grant  " +
                                        "Phone and Storage", Toast.LENGTH_LONG).show();
                            }
                        });
                        builder.show();

                    }

                }
                // Written on every not-granted path, including the very first request, and
                // committed synchronously, so any later denial finds the flag true.
                SharedPreferences.Editor editor = permissionPrefs.edit();
                editor.putBoolean(permissions[0], true);
                editor.commit();

            }
        }
        else{
            // A saved session goes to the home screen (plus the sync service) if content was
            // downloaded, otherwise to the loading screen.
            if (SMUDEUtils.checkLoginStatus(getApplicationContext())) {

                Intent intent;
                if (SharedPreferencesUtil.readPreferencesBoolean(this, AppConstants.PREF_IS_CONTENT_DOWNLOADED, false)) {
                    intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                    startSyncService();

                } else {
                    intent = new Intent(this, LoadingCourseDetailsV2.class);
                }

                startActivity(intent);
                finish();
            }


            // Runs even after finish() above, so the buttons are wired in both cases.
            setOnClickListener(this,loginButton);
            loginButton.setEnabled(true);
            setOnClickListener(this,forgotPasswordButton, helpdeskButton);
            forgotPasswordButton.setEnabled(true);

        }
    }

    public void initSessionCheck() {
        ContextUtils.setKeyboardVisibilityListener(this, new KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean mediaFile) {
            }
        });
    }


    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Routes the three buttons by view id; other ids fall through and do nothing.
        switch (id) {
            case R.id.btn_login:
                attemptLogin();
                break;


            case R.id.btn_forgot_password:
                openForgotPassword();
                break;

            case R.id.btn_helpdesk:
                openHelpDesk();
                break;
        }

    }

    /**
     * Runs on the main thread from Retrofit's Android callback and hides the keyboard first so the
     * snackbars below are not covered.
     */
    public final void handleLoginResponse(JsonElement response) {
        hideKeyboard();
        try {
            // Reparses the Gson element as an org.json object; a null body throws here and is
            // caught below as a server error.
            JSONObject responseObject = new JSONObject(response.toString());
            // The mere presence of an "error" key counts as bad credentials, whatever its value.
            if (responseObject.has("error")) {
                SMUDEUtils.showSnackbar(getRootView(), "Error!!", "INVALID USERNAME or PASSWORD!");
            } else {
                Log.e("SignInActivity", "object :: " + responseObject.getString("status"));
                // A missing "status" throws a JSONException and shows the server-down snackbar;
                // the comparison ignores case, so "blocked" is refused too, and any other status
                // is shown as the success text.
                if (!responseObject.getString("status").equalsIgnoreCase("BLOCKED")) {
                    SMUDEUtils.showSnackbar(getRootView(), "Login Success!!", responseObject.getString("status"));

                    // Stores the raw response JSON and the password taken from the field of the
                    // current attempt.
                    SharedPreferencesUtil.savePreferences(this, AppConstants.USER_DATA, response.toString());
                    SharedPreferencesUtil.savePreferences(this, AppConstants.PASSWORD, password);

                    try {
                        // A failed sync request is only logged and does not stop the login.
                        SMUDEUtils.requestSyncAdapter();
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                    }

                    if (FeatureFlags.tokenAuthEnabled) {
                        // All three values are parsed from the same response string; the duration
                        // is kept only in ApiConstants and is not saved.
                        ApiConstants.ACCESSTOKENVAL = SMUDEUtils.getAccessToken(response.toString());
                        ApiConstants.REFRESHTOKENVAL = SMUDEUtils.getRefreshToken(response.toString());
                        ApiConstants.ACCESSTOKENDURATION = SMUDEUtils.getAccessTokenDuration(response.toString());
                        // kept where the splash and the token refresh read them
                        SharedPreferencesUtil.savePreferences(this, AppConstants.ACCESS_TOKEN, ApiConstants.ACCESSTOKENVAL);
                        SharedPreferencesUtil.savePreferences(this, AppConstants.REFRESH_TOKEN, ApiConstants.REFRESHTOKENVAL);
                    }

                    if (FeatureFlags.userTrackingEnabled) {
                        // This local username shadows the field and is read through SMUDEUtils
                        // from the application context, not from the typed input.
                        String username = SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());
                        String personId = SMUDEUtils.getPersonId(SMUDEApp.getInstance().getBaseContext());
                        UserSessionStore preferences = UserSessionStore.getInstance();
                        // Stores the ids under fixed keys, then removes any entries keyed by the
                        // id values themselves.
                        preferences.putValue("PERSONID", personId);
                        preferences.putValue("USERID", username);
                        preferences.remove(personId);
                        preferences.remove(username);
                    }

                    // A fresh login always opens the loading screen, unlike navigateAfterLogin,
                    // which can go straight home.
                    startActivity(new Intent(this, LoadingCourseDetailsV2.class));
                    finish();
                } else SMUDEUtils.showSnackbar(getRootView(), "Error!!", responseObject.getString("statusMessage"));
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            SMUDEUtils.showSnackbar(getRootView(), "Error!!", getString(R.string.error_server_down_toast));
        }
    }

    public void hideKeyboard() {
        // With no focused view there is no window token to use, so nothing is hidden.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    public final void openHelpDesk() {

        Intent helpIntent = new Intent(this, HelpDeskHomePageActivity.class);
        helpIntent.putExtra("fromHelp",true);
        startActivity(helpIntent);

    }

    public final void openForgotPassword() {
        if (FeatureFlags.analyticsEnabled) {
            SMUDEUtils.myEventForFooterAndBurgerMenuItems(this, ApiConstants.EVENT_NAME_LOGIN, "ForgotPasswordClickAction");
        }
        startActivity(new Intent(this, ResetPasswordActivity.class));
    }



    @Override
    public void onResume() {
        super.onResume();
        // returnedFromSettings stays true once set, so every later resume repeats this check; it
        // tests only permissions[0], and a denial sends the user back towards settings.
        if(returnedFromSettings) {
            if (ContextCompat.checkSelfPermission(this, permissions[0])
                    == PackageManager.PERMISSION_GRANTED) {
                navigateAfterLogin();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Oops !");
                builder.setMessage("You need to \"Allow\" the app to manage  storage in the upcoming dialog to continue");
                builder.setCancelable(false);
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        returnedFromSettings=true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 101);
                        Toast.makeText(getBaseContext(), "Go to Permissions to Grant  " +
                                "Phone and Storage", Toast.LENGTH_LONG).show();
                    }
                });
                builder.show();
            }

        }
    }



    @Override
    public void onActivityResult(
            int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings trip (101) is handled; if storage is still denied nothing happens here
        // and onResume shows the dialog.
        if(requestCode== 101) {

            if (ContextCompat.checkSelfPermission(this, permissions[0])
                    == PackageManager.PERMISSION_GRANTED) {
                navigateAfterLogin();
            }
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

    }

    public final boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // 0 is ConnectionResult.SUCCESS; a fixable problem shows the Google dialog with code 100,
        // otherwise the activity finishes, and both cases return false.
        if (result != 0) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 100).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    public final void startSyncService(){
        // The sync service starts only when Play services are available.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, PlayServicesService.class);
            startService(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // an empty result counts as not granted
                boolean hasAllPermissions = grantResults.length > 0;
                // Any single refusal clears the flag: results [GRANTED, GRANTED, DENIED] give
                // false.
                for(int g=0; g<grantResults.length; g++){
                    if(grantResults[g]!= PackageManager.PERMISSION_GRANTED)
                        hasAllPermissions = false;
                }

                if(hasAllPermissions) {
                    navigateAfterLogin();
                }
                else
                {
                    // Rationale means the user can still be asked, so a dialog re-requests all
                    // three.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, this.permissions[0])
                            || ActivityCompat.shouldShowRequestPermissionRationale(
                            this, this.permissions[1])) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Oops !");
                        builder.setMessage("You need to \"Allow\" the app to manage storage in the upcoming dialog to continue");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                ActivityCompat.requestPermissions(SigninActivityV2.this,
                                        SigninActivityV2.this.permissions, 100);
                            }
                        });
                        builder.show();
                    } else {

                        // The toast is shown before the branch below, so it appears on both paths.
                        Toast.makeText(getBaseContext(),"Unable to get Permission, Please Go to Settings and Allow Permissions ",Toast.LENGTH_LONG).show();

                        // initViews writes this flag before any result can arrive, so after its
                        // first request it normally reads true and leads to the settings dialog;
                        // false only shows the toast and returns.
                        if(!permissionPrefs.getBoolean(this.permissions[0],false)){
                           return;
                        }else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("Oops !");
                            builder.setMessage("You need to \"Allow\" the app to manage storage in the upcoming dialog to continue");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    returnedFromSettings=true;
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 101);
                                    Toast.makeText(getBaseContext(), "Go to Permissions to Grant  " +
                                            "Phone and Storage", Toast.LENGTH_LONG).show();
                                }
                            });
                            builder.show();

                        }

                    }
                }
                return;
            }
        }
    }

    public final void navigateAfterLogin() {
        // Shared by initViews and the permission, settings and resume paths; a user who is not
        // logged in stays here with only the buttons wired.
        if (SMUDEUtils.checkLoginStatus(getApplicationContext())) {

            Intent intent;
            if (SharedPreferencesUtil.readPreferencesBoolean(this, AppConstants.PREF_IS_CONTENT_DOWNLOADED, false)) {
                intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                startSyncService();

            } else {
                intent = new Intent(this, LoadingCourseDetailsV2.class);
            }

            startActivity(intent);
            finish();
        }


        // Runs even after finish() above, so the buttons are wired whether or not the user was
        // forwarded.
        setOnClickListener(this,loginButton);
        loginButton.setEnabled(true);
        setOnClickListener(this,forgotPasswordButton, helpdeskButton);
        forgotPasswordButton.setEnabled(true);
    }
}
