/*
 * Shows a dialog-styled screen where the user types a new discussion post and sends it to the
 * server's discussion-post endpoint. The Post button checks connectivity and non-blank text, then
 * sendPost queues a Volley POST whose form fields are read when Volley builds the request body,
 * including the community and topic ids held in TopicDetailsActivity's static fields. A reply body
 * containing "invalid_grant" leads to a token refresh and a resend with the same action, or to a
 * logout if the refresh fails. On a recognised success message the dialog finishes and returns to
 * TopicDetailsActivity.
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

public class PostDialogActivity extends Activity {
	public Button postButton;
	public Button cancelButton;
	public EditText postDataEditText;
	public ProgressDialog progressDialog = null;

	/**
	 * The empty body swallows the Back key, so the screen closes only through Cancel or a
	 * successful post.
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
		// Width fills the screen while height wraps the form, giving a dialog-shaped window.
		getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Along with the disabled Back key, this keeps a tap outside the window from closing the
		// dialog.
		setFinishOnTouchOutside(false);
		postButton = (Button) findViewById(R.id.button_post);
		postButton.setText("Post");
		cancelButton = (Button) findViewById(R.id.button_cancel);

		postButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (SMUDEUtils.isNetworkAvailable(PostDialogActivity.this)) {
						// The check runs on trimmed text, so input of only spaces or newlines,
						// such as "  \n", trims to length 0 and gets a toast before any request is
						// made.
						if (postDataEditText.getText().toString().trim().length() < 1) {
							Toast.makeText(getApplicationContext(), "Info. Field should not be empty.", Toast.LENGTH_LONG).show();
							return;
						} else {
							// "save" is passed through to the ACTION form field.
							sendPost("save");
						}
					}else{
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
	 * Shows a spinner, then queues the request; only the response and error listeners below clear
	 * the spinner. The action value goes unchanged into the ACTION field, and a resend after a
	 * token refresh reuses it.
	 */
	public final void sendPost(final String action) {
		final String loginName=SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading Details Please wait... ");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		SharedPreferences preferences = getApplicationContext().getSharedPreferences("EvdaVia", Context.MODE_PRIVATE);
		Editor editor=preferences.edit();
		final String acceesstoken = preferences.getString("usertoken", "");
		Request<String> postRequest = new StringRequest(Request.Method.POST, ServerConfig.getBaseUrl()+"/v4/Student/Discussion/DiscussionPost",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// A rejected token is detected by substring in the raw body before
							// JSON parsing, so such a reply never reaches the SuccessMessage
							// check.
							if(response.contains("invalid_grant"))
							{
								// The refresh result decides between calling sendPost again with
								// the same action and logging the user out; either way this reply
								// is finished.
								if(SMUDEUtils.updateToken()){
									sendPost(action);
								}else{
									SMUDEUtils.logout(PostDialogActivity.this);
								}
								return;
							}
							progressDialog.hide();
							JSONObject resultJsonObject = new JSONObject(response);
							String SuccessMessage = resultJsonObject.getString("SuccessMessage");
							// Only these two exact message strings count as success. Any other
							// text shows "Error" and leaves the dialog open with the typed text
							// kept.
							if (SuccessMessage.equals("Your post has been saved successfully")) {
								finish();
								Intent intent = new Intent(PostDialogActivity.this,TopicDetailsActivity.class);
								// CLEAR_TOP removes any activities above an existing
								// TopicDetailsActivity in the task when it is brought back.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							} else if(SuccessMessage.equals("Your post has been saved as draft")){
								finish();
								Intent intent = new Intent(PostDialogActivity.this,TopicDetailsActivity.class);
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
						// On a network or server error only the spinner is cleared; no message is
						// shown and the typed text stays for another attempt.
						if (progressDialog != null) {
							if (progressDialog.isShowing())
								progressDialog.hide();
						}
					}

				}
		) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<>();
				SMUDEUtils.putHeader(headers, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
				SMUDEUtils.putHeader(headers, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
				// Client id and API key go on every request, but the token headers are added only
				// when AppConfig.useTokenAuth is set.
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
				// These static ids are read when the body is built, not when the dialog opens, so
				// TopicDetailsActivity must have set them before Post is pressed.
				params.put(AppConstants.COMMUNITY_ID, TopicDetailsActivity.communityId);
				params.put(AppConstants.TOPIC_ID, TopicDetailsActivity.contentId);
				// POST_ID is sent empty here, while PostDialogReplyActivity fills it from its
				// intent extra.
				params.put(AppConstants.POST_ID, "");
				params.put(AppConstants.ACTION, action);
				// Line breaks are turned into HTML breaks, e.g. "Hi\nall" is sent as "Hi<br
				// />all".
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
