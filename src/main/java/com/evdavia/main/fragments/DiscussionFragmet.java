/*
 * Shows the discussion topics of one community. onCreate takes the community id and name from the
 * launching intent or from saved state, sets up the toolbar and, when a network is connected,
 * calls loadTopics. loadTopics posts the id and login name to the server and parses the reply into
 * seven parallel lists that share one index per topic. It turns those lists into row maps for
 * DiscussionTopicAdapter, and tapping a row opens TopicDetailsActivity for that topic.
 * Pull-to-refresh runs the same load again, and every step keeps its state in the instance fields
 * and views below.
 */
package com.evdavia.main.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.TopicDetailsActivity;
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

import unnamed.DiscussionTopicAdapter;
import unnamed.BaseActivity2;
import unnamed.AppConstants2;
import unnamed.ServerConfig;
import unnamed.AppConfig;

public class DiscussionFragmet extends BaseActivity2 {

    public Toolbar toolbar;

    public String topicName, displayColor, replies;

    public ArrayList<String> topicNames, contentIds, unreadPostsList, totalPostsList, repliesList, displayColors, isGradeableList;

    public String unreadPosts, totalPosts, contentId, isGradeable;

    public JSONObject topicsObject;

    public TextView emptyMessageView, errorView;

    public String communityId = "";

    public String communityName = "";

    public ProgressDialog progressDialog = null;

    public String topicCount;


    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Returns true only when an active network exists and reports itself connected. It is checked
     * before the first load, on each refresh, and in the error listener to pick which message to
     * show.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Function to flatten the JSON Object
     * @param object
     * @param map
     * @return flattened JSONObject in the Map
     * @throws JSONException
     */
    public static Map<String, String> flattenJson(JSONObject object, Map<String, String> map) throws JSONException {
        // Walks every key of the object and writes leaf values into the caller's map, so keys at
        // any depth end up at one level. For example, {"a":{"topicCount":"3"},"b":"x"} yields
        // topicCount=3 and b=x, and the key "a" itself is not stored. A later key with the same
        // name overwrites an earlier one.
        Iterator<String> keys = object.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            String finalValue = null;

            // Nested objects are flattened recursively, anything else is taken as a plain value
            try {
                // For a value that is not a JSON object, getJSONObject throws, and the catch reads
                // the same value as its string form instead.
                flattenJson(object.getJSONObject(key), map);
            } catch (Exception e) {
                finalValue = object.getString(key);
            }

            // finalValue stays null when the recursion succeeded, so object-valued keys are never
            // put into the map.
            if (finalValue != null) {
                map.put(key, finalValue);
            }
        }
        return map;
    }

    public final void loadTopics() {

        // Read once per load; the getParams override below captures it for the request body.
        String loginName = SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());

        // A new dialog is created on every load, and both the success and error listeners hide it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Topics Please wait... ");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        SharedPreferences settings = getSharedPreferences("EvdaVia", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String user_token_value = settings.getString("usertoken", "");

        // POST to the configured base URL. Volley calls the listeners below on the main thread, so
        // they can update views directly.
        Request<String> postTopics = new StringRequest(Request.Method.POST, ServerConfig.getBaseUrl() + "/v4/Student/Discussion/Topics",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.hide();
                        //Initialize JSON objects to get the desired data

                        try {

                            // On an invalid_grant reply, a successful token refresh re-issues the
                            // whole request; otherwise the user is logged out. The reply itself is
                            // not read.
                            if (response.contains("invalid_grant")) {
                                if (SMUDEUtils.updateToken()) {
                                    loadTopics();
                                } else {
                                    SMUDEUtils.logout(DiscussionFragmet.this);
                                }
                                return;
                            }
                            // Expected reply shape: a "metadata" object that holds the community
                            // name and topicCount, and a "topics" object of topic entries.
                            JSONObject topicObject = new JSONObject(response);
                            JSONObject metaDataObject = topicObject.getJSONObject("metadata");
                            // Getting data JSON Object from metadataObject
                            communityName = metaDataObject.getString("communtyName");

                            // Replaces any title set in onCreate with the name the server returns.
                            setTitle(communityName);
                            Map<String, String> map = new HashMap<String, String>();
                            // Flattening lets topicCount be found wherever it is nested inside
                            // metadata.
                            flattenJson(metaDataObject, map);
                            topicCount = map.get("topicCount");


                            // If topicCount is missing, parseInt(null) throws
                            // NumberFormatException; the catch at the end ends the update after
                            // the title has already been set.
                            int topicCountValue = Integer.parseInt(topicCount);
                            // With zero topics only the empty message is set, and the list view
                            // keeps whatever adapter it had before.
                            if (topicCountValue == 0) {
                                emptyMessageView.setText("No discussion topics available under this section");
                            }

                            else {
                                emptyMessageView.setVisibility(View.INVISIBLE);
                                topicsObject = topicObject.getJSONObject("topics");

                                // The lists are rebuilt on each load, so a refresh does not append
                                // to the previous results.
                                topicNames = new ArrayList();
                                displayColors = new ArrayList();
                                repliesList = new ArrayList();
                                unreadPostsList = new ArrayList();
                                totalPostsList = new ArrayList();
                                contentIds = new ArrayList();
                                isGradeableList = new ArrayList();

                                Iterator<?> keys = topicsObject.keys();

                                // Each topic entry adds one value to every list, so index i points
                                // to the same topic in all seven lists. The order follows the key
                                // iteration of the topics object.
                                while (keys.hasNext()) {
                                    String key = (String) keys.next();
                                    JSONObject jsonObject = topicsObject.getJSONObject(key);
                                    topicName = jsonObject.getString("topicname");
                                    displayColor = jsonObject.getString("displayColor");
                                    replies = jsonObject.getString("replies");
                                    unreadPosts = jsonObject.getString("unreadpost");
                                    totalPosts = jsonObject.getString("totalpost");
                                    contentId = jsonObject.getString("contentid");
                                    isGradeable = jsonObject.getString("isgradeable");

                                    topicNames.add(topicName);
                                    displayColors.add(displayColor);
                                    repliesList.add(replies);
                                    unreadPostsList.add(unreadPosts);
                                    totalPostsList.add(totalPosts);
                                    contentIds.add(contentId);
                                    isGradeableList.add(isGradeable);
                                }


                                List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

                                // The row count comes from metadata's topicCount, not from the
                                // list sizes. If topicCount is larger than the number of entries,
                                // get(i) throws, and the catch stops before the adapter is set.
                                for (int i = 0; i < Integer.parseInt(topicCount); i++) {
                                    HashMap<String, String> hm = new HashMap<String, String>();
                                    hm.put("title", topicNames.get(i));
                                    // For example, totalpost "12" and replies "4" become "12
                                    // Posts" and "4 Replies".
                                    hm.put("post", totalPostsList.get(i) + " " + "Posts");
                                    hm.put("replies", repliesList.get(i) + " " + "Replies");
                                    // An unread count of "0" is stored as bare "0", while "5"
                                    // becomes "5 New Posts/Replies". A non-numeric count throws
                                    // here.
                                    if (Integer.parseInt(unreadPostsList.get(i)) == 0)
                                        hm.put("new_post", unreadPostsList.get(i));
                                    else
                                        hm.put("new_post", unreadPostsList.get(i) + " " + "New Posts/Replies");

                                    hm.put("display_color", displayColors.get(i));

                                    hm.put("isgradeable", isGradeableList.get(i));
                                    aList.add(hm);
                                }

                                // Instantiating an adapter to store each items
                                DiscussionTopicAdapter adapter = new DiscussionTopicAdapter(getApplicationContext(), aList);

                                // Getting a reference to the discussion list view
                                ListView discussionListView = (ListView) findViewById(R.id.custom_list_discussion);

                                // Setting the adapter to the listView
                                discussionListView.setAdapter(adapter);

                                // position matches the list index because rows were built in the
                                // same order as contentIds.
                                discussionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                        // The community id and the tapped topic's content id are
                                        // all the details screen receives.
                                        Intent topicDetailsIntent = new Intent(DiscussionFragmet.this, TopicDetailsActivity.class);
                                        topicDetailsIntent.putExtra("communityID", communityId);
                                        topicDetailsIntent.putExtra("contentID", contentIds.get(position));
                                        startActivity(topicDetailsIntent);
                                    }
                                });
                            }

                        } catch (Exception ex) {
                            // Any JSON, number or index failure is only printed; the dialog is
                            // already hidden, so the screen shows whatever it showed before.
                            ex.printStackTrace();


                            return;
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error view is always shown. With no connection it shows the network message
                // and hides the empty message; otherwise it shows the generic message.
                progressDialog.hide();
                errorView.setVisibility(View.VISIBLE);
                if (!isNetworkAvailable()) {
                    errorView.setText(AppConstants2.NETWORK_ERROR_MESSAGE);
                    emptyMessageView.setVisibility(View.INVISIBLE);
                } else {
                    errorView.setText(AppConstants2.GENERIC_ERROR_MESSAGE);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Client id and API key are added on every request through putHeader.
                Map<String, String> params = new HashMap<String, String>();

                SMUDEUtils.putHeader(params, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(params, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);

                // The token headers are sent only when AppConfig.sendAuthTokens is set.
                if(AppConfig.sendAuthTokens) {
                    params.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    params.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }

                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // Sent as the form-encoded POST body; communityId is read when the request is
                // built, so it holds the value current at that time.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.COMMUNITY_ID, communityId);
                params.put(AppConstants.LOGIN_NAME, loginName);
                params.put("sourcetype", "ANDROID");
                return params;
            }
        };
        // One retry with backoff 1.0: if the first attempt times out after MAX_METWORK_TIMEOUT ms,
        // the retry is given twice that, since Volley adds timeout × backoff.
        postTopics.setRetryPolicy(new DefaultRetryPolicy(AppConstants.MAX_METWORK_TIMEOUT, 1, 1.0F));
        SMUDEApp.getAppInstance();
        // Queued with the app's default tag.
        SMUDEApp.getInstance().addToRequestQueue(postTopics);

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_discussion_fragmet);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_view_course_profile_disscussion_swipe_refresh_layout);

        // On a fresh start the id comes from the extras. With no extras at all it falls back to
        // the int extra under CI_ID_KEY, which getIntExtra defaults to 0, giving "0".
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                this.communityId = String.valueOf(getIntent().getIntExtra(AppConstants2.CI_ID_KEY, 0));
            } else {
                this.communityId = extras.getString("community_id_position");
                this.communityName = extras.getString("sectionDisplayName");
            }
        }
        else {
            // Restores the values under the same keys that onSaveInstanceState writes.
            this.communityId = (String) savedInstanceState.getSerializable("community_id_position");
            this.communityName = (String) savedInstanceState.getSerializable("sectionDisplayName");
        }

        // Shows the passed-in name until the server reply replaces it; a null or empty name leaves
        // the default title.
        if (communityName != null && !communityName.equals(""))
            setTitle(communityName);

        // These views must be found before loadTopics runs, because its callbacks write to them.
        emptyMessageView = (TextView) findViewById(R.id.topicNotAvilable);
        errorView = (TextView) findViewById(R.id.new_discussion_error);

        toolbar = (Toolbar) findViewById(R.id.disccusion_toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayOptions(getSupportActionBar().getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);

        // An empty ImageView is placed as the action bar's custom view, aligned right and
        // vertically centred with a 40-pixel right margin.
        ImageView Img = new ImageView(getSupportActionBar().getThemedContext());
        Img.setScaleType(ImageView.ScaleType.CENTER);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        layoutParams.rightMargin = 40;

        getSupportActionBar().setCustomView(Img, layoutParams);

        // The first load runs only with a connection; otherwise the network message is shown and
        // nothing is requested.
        if (isNetworkAvailable()) {
            loadTopics();
        } else {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(AppConstants2.NETWORK_ERROR_MESSAGE);
            emptyMessageView.setVisibility(View.INVISIBLE);
        }

        // If Pull down the list refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadTopics();
            }

            // The refresh spinner is stopped as soon as the request is queued, not when the reply
            // arrives; the progress dialog shows the wait instead.
            public final void reloadTopics() {
                if (isNetworkAvailable()) {
                    errorView.setVisibility(View.INVISIBLE);
                    loadTopics();
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(AppConstants2.NETWORK_ERROR_MESSAGE);
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as Serializable so onCreate can read the values back with getSerializable after
        // recreation.
        outState.putSerializable("community_id_position", communityId);
        outState.putSerializable("sectionDisplayName", communityName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
