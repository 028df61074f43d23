/*
 * Collects an employee number and asks the server whether that account still has to set a
 * password, then sends the user either to sign-in or to an OTP-based password setup. The button
 * handler trims the input, checks it is not blank and that the network is up, then calls
 * checkUserLogin. That method posts an encoded JSON body through the app's Volley queue and
 * decodes the reply with the same BodyConverter. A ChangePassFlag of 1 opens a confirmation dialog
 * whose YES button calls sendOtp2, a Retrofit request whose body handleOtpResponse turns into the
 * password policy list for the next screen. The empNo field is shared state: each button press
 * sets it, and both requests and both intents read it.
 */
package com.evdavia.main.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.activityhandler.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ContextUtils;
import unnamed.KeyboardVisibilityListener;
import com.google.gson.JsonElement;
import unnamed.BodyConverter;
import unnamed.CryptoKeys;
import unnamed.AesDecryptor;
import unnamed.ServerConfig;

public class GetStartedActivity extends BaseActivity {


    private EditText rollNoEditText;
    private Button getStartedButton;
    private LinearLayout middleContainer;
    private ImageView backgroundImage;
    private ProgressDialog progressDialog;
    /**
     * Overwritten on every button press, so a press made before a reply arrives changes the number
     * that the later requests and intents use.
     */
    private String empNo;
   /**
    * Supplies the client ID and API key header values in getHeaders.
    */
   private AesDecryptor headerHelper = new AesDecryptor();
    /**
     * Refilled by handleOtpResponse and handed to ResendPasswordActivity as an ArrayList extra, so
     * it must stay an ArrayList for the cast there to hold.
     */
    private List<String> passwordPolicyList = new ArrayList<>();

    /**
     * Reads nothing from the launching intent; the employee number comes only from the edit text.
     */
    @Override
    public void extractArguments(Bundle extras) {


    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_get_started;
    }

    @Override
    public void getViewReferences() {

        rollNoEditText = getEditText(R.id.et_roll_no);
        getStartedButton = getButton(R.id.btn_get_started);
        middleContainer = getLinearLayout(R.id.ll_middle_container);
        backgroundImage = getImageView(R.id.iv_background);
        // Created once per activity instance and reused by checkUserLogin and the response
        // callbacks.
        progressDialog = new ProgressDialog(this);

    }

    @Override
    public void initViews() {

        registerKeyboardListener();
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input made only of spaces counts as blank, and " E12 " is sent as
                // "E12".
                empNo = rollNoEditText.getText().toString().trim();
                if(!StringUtil.isBlank(empNo)) {
                    // Checking before the request gives an offline user an immediate snackbar
                    // instead of waiting out Volley's timeouts.
                    if (!SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
                        SMUDEUtils.showSnackbar(getRootView(), "Error!!", getString(R.string.no_network_dialog_desc));
                    } else {
                        checkUserLogin();
                    }
                }else {
                    Toast.makeText(GetStartedActivity.this,"Please enter valid Emp No",Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    public void registerKeyboardListener() {

        // Each keyboard show or hide event is passed on to adjustForKeyboard.
        ContextUtils.addKeyboardVisibilityListener(this, new KeyboardVisibilityListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean isVisible) {

                GetStartedActivity.this.adjustForKeyboard(isVisible);
            }
        });

    }

    /**
     * The casts require middleContainer's parent to be a FrameLayout; any other parent makes
     * getLayoutParams return a different type and throws ClassCastException.
     */
    public void adjustForKeyboard(boolean keyboardVisible) {

        if (keyboardVisible) {

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) middleContainer.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            middleContainer.setLayoutParams(layoutParams);
            // Dims the background strongly while typing (0.15) and restores it to 0.7 once the
            // keyboard hides.
            backgroundImage.setAlpha(0.15f);

        }else {

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) middleContainer.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            middleContainer.setLayoutParams(layoutParams);
            backgroundImage.setAlpha(0.7f);

        }

    }


    @Override
    public void onResume() {

        super.onResume();

    }


    /**
     * This method used to check if user already set his password or not
     */
    private void checkUserLogin(){

        progressDialog.setMessage("Checking the device Status... Please Wait!!");
        // Not cancelable, so the back key cannot close it; only the response or error callbacks
        // below dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            // Clears cached Volley responses before the check; a failure here is only logged and
            // the request still goes out.
            SMUDEUtils.clearVolleyCacheInstance();
        } catch (Exception ex) {
            SMUDEUtils.printStack(ex);
        }

        try {

            // The same converter encodes the body in getBody and decodes the reply in onResponse,
            // so both directions use CryptoKeys.secretKey.
            final BodyConverter converter = new BodyConverter(CryptoKeys.secretKey);
            String url = ServerConfig.getBaseUrl() + "v4/Student/Login/checkuserlogin";
            // For input E12 the plain body is {"loginname":"E12","sourcetype":"ANDROID"} before
            // encoding.
            JSONObject obj_ = new JSONObject();
            obj_.put("loginname", empNo);
            obj_.put("sourcetype", "ANDROID");
            // Held in a final local so the anonymous request's getBody can capture it.
            final String TAG_body = obj_.toString();

            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    progressDialog.dismiss();
                    try {

                        // If decoding or JSON parsing throws, the catch below shows the same
                        // not-found snackbar as an explicit error reply.
                        String data = converter.decodeResponse(response);
                        Log.d("Response", "onSuccess: " + data);
                        JSONObject obj = new JSONObject(data);

                        // The presence of an "error" key alone marks the number as unknown; its
                        // value is not read.
                        if (obj.has("error")) {
                            SMUDEUtils.showSnackbar(getRootView(), "Error!!", "INVALID Employee Number, USER NOT FOUND..!");
                        } else {

                            // optInt falls back to 0, so a reply without ChangePassFlag takes the
                            // sign-in path: {"ChangePassFlag":1} opens the OTP dialog, while
                            // {"ChangePassFlag":0} or {} goes to SigninActivityV2.
                            int flag = obj.optInt("ChangePassFlag", 0);
                            if (flag == 1) {

                                AlertDialog.Builder dialog = new AlertDialog.Builder(GetStartedActivity.this);
                                dialog.setTitle("Set Password for MLearn");
                                dialog.setMessage("OTP will be sent to your registered mobile device. You want to proceed? ");
                                dialog.setIcon(R.drawable.ic_mail_outline_black_36dp);
                                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        sendOtp2();
                                    }
                                });
                                dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Declining closes the dialog and leaves the user on this
                                        // screen to edit the number.
                                        dialog.cancel();
                                    }
                                });
                                dialog.show();

                            } else {

                                Intent intent = new Intent(GetStartedActivity.this, SigninActivityV2.class);
                                intent.putExtra("EmpNo", empNo);
                                startActivity(intent);
                                // Finishing removes this screen from the back stack, so back from
                                // sign-in does not return here.
                                GetStartedActivity.this.finish();

                            }

                        }

                    }catch (Exception ex){

                        SMUDEUtils.printStack(ex);
                        SMUDEUtils.showSnackbar(getRootView(), "Error!!", "INVALID Employee Number, USER NOT FOUND..!");

                    }

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // On a timeout or HTTP error the dialog is dismissed and the error is only
                    // logged, returning the screen to its input state.
                    progressDialog.dismiss();
                    Log.d("Error", "onErrorResponse: " + error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body_ = null;
                    try {

                        String TAG_encodedBody = converter.encodeBody(TAG_body);
                        if (TAG_encodedBody != null) {
                            body_ = TAG_encodedBody.getBytes("utf-8");
                        }

                    } catch (Exception e) {
                    }
                    return body_;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    SMUDEUtils.putHeader(params, ApiConstants.CLIENTID, headerHelper.decrypt(""));
                    SMUDEUtils.putHeader(params, ApiConstants.APIKEY, headerHelper.decrypt(""));
                    params.put("instance", CryptoKeys.instanceId);

                    return params;
                }
            };
            // Uses a 20000 ms timeout with one retry; Volley grows the timeout by timeout × 1.0 to
            // 40000 ms for the retry, so the error listener may fire about 60 s after the first
            // send.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));
            // Tagging with the class's simple name lets the app's queue group or cancel this
            // screen's requests by that tag.
            SMUDEApp.getAppInstance().addToRequestQueueWithTag(stringRequest, GetStartedActivity.class.getSimpleName());

        }catch (Exception ex){

            // Catches failures while building the JSON or the request; they are only logged.
            SMUDEUtils.printStack(ex);

        }


    }

    /**
     * Converts the Gson element to org.json through its string form. A missing Status counts as
     * "Fail", and the comparison ignores case. getJSONObject throws JSONException when
     * PasswordPolicyInstrunctions is absent, and the caller in sendOtp2 catches it.
     */
    private void handleOtpResponse(JsonElement annotationResponse) throws JSONException {

        JSONObject jsonObject=new JSONObject(annotationResponse.toString());
        String status=jsonObject.optString("Status","Fail");
        if (status.equalsIgnoreCase("Success")) {

            progressDialog.dismiss();
            JSONObject array1 = jsonObject.getJSONObject("PasswordPolicyInstrunctions");

            String TAG_password="PASSWORD>>>>>";
            Log.d(TAG_password, array1.toString());
            Iterator keys = array1.keys();

            // Clearing first keeps entries from an earlier OTP request from piling up when the
            // user asks again.
            if(passwordPolicyList.size()!=0){

                passwordPolicyList.clear();

            }
            // Each value of the policy object becomes one list entry, in the order the keys
            // iterate; the keys themselves are dropped.
            while (keys.hasNext()) {
                String currentKey = (String) keys.next();
                passwordPolicyList.add(array1.getString(currentKey));
            }

            // opt returns null for a missing key and String.valueOf turns that into the text
            // "null", so the extra is never a null reference.
            String OTP = String.valueOf(jsonObject.opt("OTP Number"));

            Intent intent = new Intent(GetStartedActivity.this, ResendPasswordActivity.class);
            intent.putExtra("OTP", OTP);
            intent.putExtra("RollNo", empNo);
            intent.putStringArrayListExtra("list", (ArrayList<String>) passwordPolicyList);
            startActivity(intent);

        } else {

            progressDialog.dismiss();
            Toast.makeText(GetStartedActivity.this, "Employee Number doesn't Exist or Mobile number is not registered ! Please contact helpdesk", Toast.LENGTH_LONG).show();

        }

    }

    private void sendOtp2() {

        // Obtains the Retrofit call for this employee number; a null call means nothing is sent
        // and no callback runs.
        Call<JsonElement> call2=SMUDEApi.getInstance().sendOtp(empNo);
        if(call2!=null) {

            call2.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    JsonElement annotationResponse = response.body();
                    Log.d("OTP RESPONSE>>>>",response.toString());
                    // Retrofit gives a null body for non-2xx responses, so those replies are
                    // logged and otherwise ignored.
                    if (annotationResponse != null) {
                        try {
                            handleOtpResponse(annotationResponse);
                        }catch (JSONException exptn){
                            progressDialog.dismiss();
                            SMUDEUtils.printStack(exptn);

                        }

                    }


                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {

                    progressDialog.dismiss();

                }
            });
        }

    }

    /**
     * Empties the whole Volley cache each time the screen stops, not only entries for this
     * screen's request.
     */
    @Override
    public void onStop() {

        super.onStop();
        SMUDEApp.getAppInstance().getRequestQueue().getCache().clear();

    }

}
