/*
 * Shows a dialog-styled screen where the user types a reply to an existing discussion post and
 * sends it to the discussion-reply endpoint. The id of the post being answered comes from the
 * "postID" intent extra in onCreate and is read again when Volley builds the body in sendReply.
 * Sending follows the same path as PostDialogActivity: connectivity and blank-text checks, a
 * spinner, a token refresh and resend on "invalid_grant", and a return to TopicDetailsActivity on
 * the single accepted success message.
 */
package com.evdavia.main.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ServerConfig;

public class PostDialogReplyActivity extends Activity {
	public Button postButton;
	public Button cancelButton;
	public EditText postDataEditText;
	public ProgressDialog progressDialog = null;
	/**
	 * Id of the post being answered; it stays null when the intent carries no extras and is set to
	 * "" after a successful reply.
	 */
	public String postId;

	/**
	 * The Back key is swallowed; only Cancel or a successful reply closes this screen.
	 */
	@Override
	public void onBackPressed() {
		// Back navigation is disabled while this dialog is open
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_post_data);
		postDataEditText = (EditText) findViewById(R.id.postData_edit_tx);
		getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A tap outside the window does not finish it either.
		setFinishOnTouchOutside(false);
		postButton = (Button) findViewById(R.id.button_post);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		// getExtras returns null when the launching intent had no extras, hence the check before
		// reading "postID".
		Bundle b = getIntent().getExtras();
		if (b != null) {
			postId = b.getString("postID");
		}
		postButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (SMUDEUtils.isNetworkAvailable(PostDialogReplyActivity.this)) {
						// Whitespace-only text such as "   " trims to length 0, so it gets a toast
						// and nothing is sent.
						if (postDataEditText.getText().toString().trim().length() < 1) {
							Toast.makeText(getApplicationContext(), "Info. Field should not be empty.", Toast.LENGTH_LONG).show();
							return;
						} else {
							sendReply();
						}
					} else {
						Toast.makeText(getApplicationContext(), "No Connectivity. Please Check your connection.",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {

				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Shows a spinner, then queues the reply request; only the listeners below clear the spinner.
	 * Because it takes no arguments, a resend after a token refresh rebuilds the request from the
	 * current postId and text.
	 */
	public final void sendReply() {

		final String loginName=SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading Details Please wait... ");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		SharedPreferences preferences = getApplicationContext().getSharedPreferences("EvdaVia", Context.MODE_PRIVATE);
		Editor editor=preferences.edit();
		final String acceesstoken = preferences.getString("usertoken", "");
		Request<String> postRequest = new StringRequest(Request.Method.POST, ServerConfig.getBaseUrl()+"/v4/Student/Discussion/DiscussionPostReply",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// A body containing "invalid_grant" is handled before JSON parsing: a
							// successful token refresh resends the reply, and a failed one logs
							// the user out.
							if(response.contains("invalid_grant"))
							{
								if(SMUDEUtils.updateToken()){
									sendReply();
								}else{
									SMUDEUtils.logout(PostDialogReplyActivity.this);
								}
								return;
							}
							progressDialog.hide();
							JSONObject resultJsonObject = new JSONObject(response);
							String SuccessMessage = resultJsonObject.getString("SuccessMessage");
							// Only this exact text counts as success; anything else shows "Error"
							// and leaves the dialog open with the text intact.
							if (SuccessMessage.equals("Your reply has been saved successfully")) {
								postId = "";
								finish();
								Intent intent = new Intent(PostDialogReplyActivity.this,TopicDetailsActivity.class);
								// CLEAR_TOP removes any activities above an existing
								// TopicDetailsActivity in the task when it is brought back.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							} else {
								Toast.makeText(getApplicationContext(), "Error",Toast. LENGTH_LONG).show();
							}
						} catch (Exception e) {
						}
					}

				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or server error only the spinner is closed; no message is
						// shown.
						if (progressDialog != null) {
							if (progressDialog.isShowing())
								progressDialog.dismiss();
						}
					}

				}
		) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<>();
				SMUDEUtils.putHeader(headers, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
				SMUDEUtils.putHeader(headers, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
				// The token headers are added only when AppConfig.useTokenAuth is set, while
				// client id and API key are always sent.
				if(AppConfig.useTokenAuth==true) {
					headers.put("access_token",ApiConstants.ACCESSTOKENVAL);
					headers.put("refresh_token",ApiConstants.REFRESHTOKENVAL);

				}
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("loginname", loginName);
				params.put("sourcetype","ANDROID");
				// Community and topic ids come from TopicDetailsActivity's static fields when the
				// body is built, so they must be set before Post is pressed.
				params.put(AppConstants.COMMUNITY_ID, TopicDetailsActivity.communityId);
				params.put(AppConstants.TOPIC_ID, TopicDetailsActivity.contentId);
				// No ACTION field is sent for a reply; POST_ID carries the id of the post being
				// answered.
				params.put(AppConstants.POST_ID, postId);
				// Line breaks become HTML breaks, e.g. "ok\nthanks" is sent as "ok<br />thanks".
				params.put(AppConstants.POST_DESCRIPTION, postDataEditText.getText().toString().replaceAll("\\n", "<br />"));
				return params;
			}

		};
		// One retry with a backoff multiplier of 1.0, so the retry waits the same
		// MAX_METWORK_TIMEOUT as the first attempt.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(
				AppConstants.MAX_METWORK_TIMEOUT,
				1,
				1.0F));

		SMUDEApp.getAppInstance();
		SMUDEApp.getInstance().addToRequestQueue(postRequest);

	}
}
