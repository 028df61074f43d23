/*
 * Shows one discussion topic with its posts and two levels of replies, and sends like, unlike and
 * publish requests for them. onCreate binds the views, stores the topic and community ids from the
 * intent in static fields and calls loadTopicDetails; its response fills the header, parses the
 * posts into postsById and calls populatePosts, which inflates one row per post into listLayout.
 * Opening a post's replies runs loadReplies, which fills childRepliesById and repliesById and
 * hands off to populateChildReplies; each of those rows can expand into populateLastChildReplies,
 * built from data already parsed, with no further request. Like and unlike clicks set one of the
 * shared pending flags before calling likePost or unlikePost, and the response updates whichever
 * map the set flags name, looked up by the row's key. Most requests answer an "invalid_grant" body
 * by refreshing the token and resending, or by logging out.
 */
package com.evdavia.main.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.ParentDetails;
import com.evdavia.main.models.TopDetailsChildLatest;
import com.evdavia.main.models.TopicDetailsLatest;
import com.evdavia.main.models.TopicDetailsRepliesToReply;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.contants.AppConstants;
import com.evdavia.main.views.ExpandableTextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BaseActivity2;
import unnamed.RequestQueueProvider;
import unnamed.ServerConfig;

/**
 * Keeps its data in public fields. The static ones (ids, lock, the posts map, the last like
 * annotation id) are shared by every instance and outlive the activity. The reply maps belong to
 * the instance and are rebuilt each time a post's replies are opened.
 */
public class TopicDetailsActivity extends BaseActivity2 {
    /**
     * Topic id read from the "contentID" extra and sent as the topic parameter of the thread,
     * replies and publish requests. Because it is static, a later instance started without extras,
     * such as the one the refresh button launches, reuses it.
     */
    public static String contentId;
    public static List<TopicDetailsLatest> postList;

    /**
     * Community id from the "communityID" extra. It is sent with all five requests built here.
     */
    public static String communityId;
    public WebView descriptionWebView;
    public TextView topicTitleView;
    public LinearLayout listLayout;
    public TextView profileNameView;
    public Toolbar toolbar;
    public TextView errorTextView;
    public ImageView profileImageView;
    public ImageView refreshImageView;
    /**
     * The most recently created loading dialog. loadTopicDetails and loadReplies each replace it,
     * and the error listeners hide whichever dialog it holds at that moment.
     */
    public ProgressDialog progressDialog = null;
    public LinearLayout mainLayout;
    /**
     * The topic parser sets this to the last post it parsed.
     */
    public static TopicDetailsLatest currentPost;
    /**
     * Posts keyed by the object key found in each element of the thread's "posts" array.
     * loadTopicDetails replaces it with a TreeMap in reverse key order, and populatePosts draws
     * rows in that order. Because String keys compare character by character, keys "10", "2" and
     * "9" iterate as "9", "2", "10".
     */
    public static Map<String, TopicDetailsLatest> postsById;
    /**
     * Copy of postsById made after each thread parse; loadTopicDetails explains why its order
     * differs.
     */
    public Map<String, TopicDetailsLatest> sortedPosts;
    public TopicDetailsRepliesToReply currentReply;
    /**
     * Replies to replies, keyed by replyId, for the post whose replies were opened last.
     * populateLastChildReplies matches ids against it, and the reply-level like handlers update
     * its entries. Collapsing any post's replies clears it.
     */
    public Map<String, TopicDetailsRepliesToReply> repliesById;
    /**
     * Maps each reply-to-reply id to a list. loadReplies creates a new list for every reply, so
     * each list holds exactly one element.
     */
    public Map<String, List> replyListsById;
    public List replyList;
    public boolean repliesCollapsed;
    /**
     * populateChildReplies reads this to decide whether each nested reply container starts
     * visible. With false, the containers stay hidden until their own "Show Replies" is tapped.
     */
    public boolean repliesExpanded = false;
    public boolean reloadFlag = false;
    public ProgressBar progressBar = null;
    public TopDetailsChildLatest currentChildReply;
    /**
     * First-level replies of the post whose replies were opened last, keyed by the object key
     * inside each element of the replies response. loadReplies recreates it, and collapsing a
     * post's replies clears it.
     */
    public Map<String, TopDetailsChildLatest> childRepliesById;
    /**
     * These hold the like annotation id last read while parsing. An item whose stored id is the
     * text "null" is treated as not liked; likePost replaces that text with the id the server
     * returns, and unlikePost puts the text back.
     */
    public String childAnnotationId = "";
    public String replyAnnotationId = "";
    public static String likeAnnotationId = "";
    /**
     * The six pending flags below are shared by every row. A click sets one flag before sending
     * its request. The likePost or unlikePost response then updates each map whose flag is set, so
     * the flags, not the request itself, decide which map changes.
     */
    public boolean likePending = false;
    public boolean childLikePending = false;
    public boolean replyLikePending = false;
    public boolean postUnlikePending = false;
    public boolean childUnlikePending = false;
    public boolean replyUnlikePending = false;
    /**
     * Lock state from the topic data. The value "1" hides the post button and disables the like,
     * reply and publish controls on the rows. It is assigned only when the thread response is
     * parsed, so the post button handler and the row builders depend on that response having
     * arrived.
     */
    public static String topicLock;
    public Button postButton;
    public LinearLayout hideLayout;
    public LinearLayout showMsgLayout;
    public TextView startDateView;
    public TextView endDateView;
    public Uri profileUri;
    /**
     * The current user's name from SMUDEUtils.getUserName, set by populatePosts. Rows whose author
     * equals it get the highlight background. Child rows compare against it too; they can only be
     * opened from post rows, so it is set by then.
     */
    public String userName = null;
    /**
     * Stores the container that post rows are added to. loadTopicDetails calls this before
     * refreshPostViews, because populatePosts adds its rows into listLayout.
     */
    public static LinearLayout setListLayout(TopicDetailsActivity topicDetailsActivity, LinearLayout linearListView) {

        topicDetailsActivity.listLayout = linearListView;
        return linearListView;
    }
    public static Toolbar getToolbar(TopicDetailsActivity topicDetailsActivity) {

        return topicDetailsActivity.toolbar;
    }

    /**
     * populatePosts only adds views to listLayout and never removes any, so each call appends
     * another full set of post rows.
     */
    public static void refreshPostViews(TopicDetailsActivity topicDetailsActivity) {
        topicDetailsActivity.populatePosts();
    }
    public static void publishPostStatic(TopicDetailsActivity topicDetailsActivity, String description,String postId,TextView publishTxtView)
    {
        topicDetailsActivity.publishPost(description,postId,publishTxtView);
    }
    public static void populateChildRepliesStatic(TopicDetailsActivity topicDetailsActivity, LinearLayout linearScroll)
    {
        topicDetailsActivity.populateChildReplies(linearScroll);
    }

    public static ProgressBar getProgressBar(TopicDetailsActivity topicDetailsActivity) {

        return topicDetailsActivity.progressBar;
    }
    /**
     * Builds the reply-to-reply rows for the given array into the given container, using data that
     * is already parsed; no request is made.
     */
    public static void populateLastChildRepliesStatic(TopicDetailsActivity topicDetailsActivity,LinearLayout linearScroll,JSONArray replyToReplyArray)
    {
        topicDetailsActivity.populateLastChildReplies(linearScroll,replyToReplyArray);
    }
    /**
     * Fetches the replies of one post and draws them into linearScroll, the reply container of
     * that post's row. The three reply maps are replaced before the request is sent, so reply rows
     * of another post still on screen lose their backing entries. Their like handlers check for
     * null and then do nothing.
     */
    public void loadReplies(final String postId, final Context context, LinearLayout linearScroll)
    {
        String trimmedLoginName= SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Fetching Details Please wait... ");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        childRepliesById=new HashMap<>();
        repliesById=new HashMap<>();
        replyListsById=new HashMap<>();
        SharedPreferences prefs = getSharedPreferences("EvdaVia", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        final String userName =
                prefs.getString("usertoken", "");
        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                ServerConfig.getBaseUrl() + "/v4/Student/Discussion/DiscussionPostReplies",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String s = response;
                        try {
                            // An expired token is renewed and the request sent again; otherwise the user is logged out
                            if(response.contains("invalid_grant"))
                            {
                                if(SMUDEUtils.updateToken())
                                {
                                    loadReplies(postId,context,linearScroll);
                                }
                                else
                                {
                                    SMUDEUtils.logout(TopicDetailsActivity.this);
                                }
                                return;
                            }
                            progressDialog.hide();
                            // The body is expected to be a JSON array. A parse failure or any
                            // missing field below throws into the catch, which shows a toast and
                            // skips drawing; entries already added stay in the maps.
                            JSONArray jsonArray = new JSONArray(s);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // One reply object is created per array element. Every
                                // object-valued key in the same element writes into, and is stored
                                // as, that same instance.
                                currentChildReply=new TopDetailsChildLatest();
                                JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(i).toString());

                                Iterator<String>  iterator = jsonObject.keys();
                                // Only keys whose value is itself a JSON object are read as
                                // replies; other keys in the element are skipped.
                                while(iterator.hasNext()) {
                                    String key = iterator.next();
                                    if(jsonObject.get(key) instanceof JSONObject){
                                        currentChildReply.setRootPostId(((JSONObject) jsonObject.get(key)).getString("rootPostId"));
                                        currentChildReply.setReplyId(((JSONObject) jsonObject.get(key)).getString("replyId"));
                                        currentChildReply.setReplyDescription(((JSONObject) jsonObject.get(key)).getString("replyDescription"));
                                        currentChildReply.setReplyStatus(((JSONObject) jsonObject.get(key)).getString("replyStatus"));
                                        currentChildReply.setReplyCreatedBy(((JSONObject) jsonObject.get(key)).getString("replyCreatedBy"));
                                        currentChildReply.setReplyCreatedOn(((JSONObject) jsonObject.get(key)).getString("replyCreatedOn"));
                                        currentChildReply.setReplyAttachement(((JSONObject) jsonObject.get(key)).getString("replyAttachement"));
                                        currentChildReply.setReplyAttachmentName(((JSONObject) jsonObject.get(key)).getString("replyAttachmentName"));
                                        currentChildReply.setReplyCreatedByProfilePath(((JSONObject) jsonObject.get(key)).getString("replyCreatedByProfilePath"));
                                        currentChildReply.setReplyLikeCount(((JSONObject) jsonObject.get(key)).getInt("replyLikeCount"));
                                        currentChildReply.setReplyToReply(((JSONObject) jsonObject.get(key)).getJSONArray("repliestoreply"));
                                        // For a JSON null, getString returns the text "null",
                                        // which is the marker for an unliked reply. Whichever
                                        // branch below runs stores this same value.
                                        childAnnotationId=((JSONObject) jsonObject.get(key)).getJSONObject("replyLikeAnnotation").getString("annotationid");
                                        JSONArray replyToReply = ((JSONObject) jsonObject.get(key)).getJSONArray("repliestoreply");

                                        if(((JSONObject) jsonObject.get(key)).getJSONObject("replyLikeAnnotation").getString("annotationid")!=null)
                                        {
                                            currentChildReply.setAnnotationid(childAnnotationId);
                                        }
                                        else {
                                            currentChildReply.setAnnotationid(childAnnotationId);
                                        }
                                        // Each reply to this reply is stored under its own replyId
                                        // in repliesById, a map shared by all first-level replies
                                        // of the post. populateLastChildReplies later picks out
                                        // the right ones by matching the same array kept on the
                                        // reply.
                                        if(replyToReply.length()!=0)
                                        {
                                            for (int j = 0; j < replyToReply.length(); j++) {
                                                // A fresh list is made for every reply to a reply,
                                                // so each replyListsById entry ends up with one
                                                // element.
                                                replyList = new ArrayList();
                                                currentReply=new TopicDetailsRepliesToReply();
                                                currentReply.setReplyLineage(replyToReply.getJSONObject(j).getString("replyLineage"));
                                                currentReply.setReplyContentDesc(replyToReply.getJSONObject(j).getString("replyContentDesc"));
                                                currentReply.setReplyStatus(replyToReply.getJSONObject(j).getString("replyStatus"));
                                                currentReply.setReplyAttachmentPath(replyToReply.getJSONObject(j).getString("replyAttachmentPath"));
                                                currentReply.setReplyAttachmentName(replyToReply.getJSONObject(j).getString("replyAttachmentName"));
                                                currentReply.setReplyUserProfilePath(replyToReply.getJSONObject(j).getString("replyUserProfilePath"));
                                                currentReply.setReplyUpdatedOn(replyToReply.getJSONObject(j).getString("replyUpdatedOn"));
                                                currentReply.setReplyUserName(replyToReply.getJSONObject(j).getString("replyUserName"));
                                                currentReply.setReplyLikeCount(replyToReply.getJSONObject(j).getInt("replyLikeCount"));
                                                currentReply.setReplyId(replyToReply.getJSONObject(j).getString("replyId"));
                                                replyAnnotationId=replyToReply.getJSONObject(j).getJSONObject("replyLikeAnnotation").getString("annotationid");
                                                if(replyToReply.getJSONObject(j).getJSONObject("replyLikeAnnotation").getString("annotationid")!=null)
                                                {
                                                    currentReply.setAnnotationid(replyAnnotationId);
                                                }
                                                else {
                                                    currentReply.setAnnotationid(replyAnnotationId);
                                                }
                                                replyList.add(currentReply);
                                                repliesById.put(replyToReply.getJSONObject(j).getString("replyId"),currentReply);
                                                replyListsById.put(replyToReply.getJSONObject(j).getString("replyId"),replyList);
                                            }
                                        }
                                        // The reply is stored under its response key, not its
                                        // replyId. populateChildReplies sends this key as the
                                        // postID extra of the reply screen and uses it to find the
                                        // entry again after a like.
                                        childRepliesById.put(key,currentChildReply);
                                    }
                                }

                            }
                            // Rows are drawn only after every element has parsed; a failure
                            // anywhere means none are drawn.
                            populateChildRepliesStatic(TopicDetailsActivity.this,linearScroll);
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(TopicDetailsActivity.this,"Error",Toast.LENGTH_LONG).show();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error only the dialog is hidden. The post row has
                        // already switched to "Hide Replies", so it shows an empty container.
                        progressDialog.hide();

                    }
                }) {
            // Client id and API key are sent on every request. The two token headers are added
            // only when AppConfig.loggedIn is set, and their values are read from ApiConstants
            // each time Volley asks for the headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headerParams = new HashMap<>();
                SMUDEUtils.putHeader(headerParams, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(headerParams, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                if (AppConfig.loggedIn) {
                    headerParams.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    headerParams.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }
                return headerParams;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("loginname",trimmedLoginName);
                params.put("sourcetype","ANDROID");
                params.put(AppConstants.COMMUNITY_ID,communityId);
                params.put(AppConstants.POST_ID,postId);
                params.put(AppConstants.TOPIC_ID,contentId);

                return params;
            }
        };
        // Allows one retry. With a backoff multiplier of 1.0, Volley adds the current timeout to
        // itself before retrying, so the retry waits twice MAX_METWORK_TIMEOUT.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.MAX_METWORK_TIMEOUT,
                1, 1.0F));
        SMUDEApp.getAppInstance();
        SMUDEApp.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Counts whole calendar days between the given time and now, after startOfDay truncates both
     * to local midnight; the absolute value makes future times count as well. For example, 10:00
     * three days ago against 09:00 now gives two midnights exactly 3 × 86,400,000 ms apart, so the
     * result is 3. A time of 23:59 yesterday gives 1 even one minute later.
     */
    public int daysSince(long timeiniMillSec)
    {
        int smsTimeInDays=0;
        Calendar smsTime = startOfDay(timeiniMillSec);
        Calendar now= startOfDay(System.currentTimeMillis());

        long startTime = smsTime.getTimeInMillis();
        long endTime = now.getTimeInMillis();
        long diffTime = Math.abs(endTime - startTime);
        long diffDays = (diffTime / (1000 * 60 * 60 * 24));

        smsTimeInDays=(int) diffDays;
        return smsTimeInDays;
    }

    /**
     * Fetches the thread, fills the header views, rebuilds postsById, and then sets up the toolbar
     * and draws the post rows. All of this runs inside the response, so populatePosts always draws
     * the freshly parsed map. getToolbar relies on onCreate having assigned the toolbar field
     * before the response arrives.
     */
    public void loadTopicDetails()
    {
        String trimmedLoginName = SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading  Topic Details Please wait... ");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        // A new map on each load, so a reload keeps no posts from the previous one. The reversed
        // comparator sets the descending key order of the rows.
        postsById=new TreeMap<>(Collections.reverseOrder());
        new ArrayList<>();
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("EvdaVia", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        final String userName =
                prefs.getString("usertoken", "");
        // One-element arrays let the anonymous listener store values that it reads again later. A
        // captured local must be effectively final and so could not be assigned from inside it.
        final String[] path = new String[1];

        final String[] topicTitle=new String[1];
        RequestQueueProvider.initialize(TopicDetailsActivity.this);
        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                ServerConfig.getBaseUrl() + "/v4/Student/Discussion/DiscussionThread",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String s = response;

                        try {
                            if (response.contains("invalid_grant")) {
                                if (SMUDEUtils.updateToken()) {
                                    loadTopicDetails();
                                } else {
                                    SMUDEUtils.logout(TopicDetailsActivity.this);
                                }
                                return;
                            }
                            progressDialog.hide();
                            // The body is a JSON object with a "topicData" object for the header
                            // and a "posts" array. Any missing field throws into the catch below.
                            JSONObject jsonobject = new JSONObject(s);

                            JSONArray jsonArray = jsonobject.getJSONArray("posts");
                            profileNameView.setText(jsonobject.getJSONObject("topicData").getString("topiccreatedby"));
                            path[0] =jsonobject.getJSONObject("topicData").getString("topicdescription");
                            // Only the first ten characters of each date are shown. A shorter
                            // value throws, and the catch below closes the screen.
                            startDateView.setText("Start Date : "+jsonobject.getJSONObject("topicData").getString("topicstartdate").substring(0,10));
                            endDateView.setText("End Date : "+jsonobject.getJSONObject("topicData").getString("topicenddate").substring(0,10));
                            topicTitleView.setText(jsonobject.getJSONObject("topicData").getString("topictitle"));
                            profileUri=Uri.parse(jsonobject.getJSONObject("topicData").getString("topiccreatedbyprofilepath"));
                            Log.e("TopicDetails","imageURl  "+jsonobject.getJSONObject("topicData").getString("topiccreatedbyprofilepath"));
                            topicTitle[0]=jsonobject.getJSONObject("topicData").getString("topictitle");
                            topicLock=jsonobject.getJSONObject("topicData").getString("lock");
                            // The creator's picture is loaded into the header at 120×120,
                            // center-cropped. The user_profile drawable is shown while loading and
                            // if the load fails.
                            RequestCreator drawableRequest = Picasso.with(getApplicationContext()).load(profileUri);
                            drawableRequest.placeholder(R.drawable.user_profile);
                            drawableRequest.resize(120,120);
                            drawableRequest.centerCrop();
                            drawableRequest.error(R.drawable.user_profile);
                            drawableRequest.into(profileImageView, new ImageLoadCallback(null) {
                                @Override
                                public void onSuccess() {}
                                @Override
                                public void onError() {}
                            });
                            // A locked topic shows the hidden-state layout and hides the post
                            // button. populatePosts also disables the row controls for it.
                            if(topicLock.equals("1"))
                            {
                                hideLayout.setVisibility(View.VISIBLE);
                                postButton.setVisibility(View.INVISIBLE);
                            }
                            // With no posts, the empty-topic message is shown; the loop below then
                            // adds nothing.
                            if(jsonArray.length()==0)
                            {
                                showMsgLayout.setVisibility(View.VISIBLE);
                            }

                            // Each element of "posts" holds posts under object-valued keys. One
                            // TopicDetailsLatest is created per element, so several such keys in
                            // one element would share one instance.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                currentPost = new TopicDetailsLatest();
                                postList = new ArrayList();

                                JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(i).toString());
                                Iterator<String>  iterator = jsonObject.keys();


                                while(iterator.hasNext()) {
                                    String key = iterator.next();
                                    if(!(jsonObject.get(key) instanceof JSONObject)){
                                        continue;
                                    }
                                    // The static likeAnnotationId ends up holding the annotation
                                    // id of the last post parsed. Each post keeps its own copy
                                    // through setAnnotationid.
                                    likeAnnotationId=((JSONObject) jsonObject.get(key)).getJSONObject("likeAnnotation").getString("annotationid");
                                    currentPost.setPostid(((JSONObject) jsonObject.get(key)).getString("postid"));
                                    currentPost.setPostdescription(((JSONObject) jsonObject.get(key)).getString("postdescription"));
                                    currentPost.setPostcreatedby(((JSONObject) jsonObject.get(key)).getString("postcreatedby"));
                                    currentPost.setPostcreatedon(((JSONObject) jsonObject.get(key)).getString("postcreatedon"));
                                    currentPost.setReplyCount(((JSONObject) jsonObject.get(key)).getString("replyCount"));
                                    currentPost.setLikeCount(((JSONObject) jsonObject.get(key)).getInt("likeCount"));
                                    currentPost.setPoststatus(((JSONObject) jsonObject.get(key)).getString("poststatus"));
                                    currentPost.setPostcreatedbyprofilepath(((JSONObject) jsonObject.get(key)).getString("postcreatedbyprofilepath"));
                                    if(((JSONObject) jsonObject.get(key)).getJSONObject("likeAnnotation").getString("annotationid")!=null)
                                    {
                                        currentPost.setAnnotationid(likeAnnotationId);
                                    }
                                    else {
                                        currentPost.setAnnotationid(likeAnnotationId);
                                    }
                                    // The key chosen here sets the post's place in the
                                    // reverse-ordered map. It is also the key the row hands to
                                    // likePost and unlikePost to find the post again.
                                    postsById.put(key, currentPost);
                                }


                             }
                            // postsById is declared as a Map, so this call uses the TreeMap(Map)
                            // constructor. That constructor uses natural ascending key order, the
                            // reverse of postsById's order.
                            sortedPosts = new TreeMap<>(postsById);

                            }
                        catch (Exception e)
                        {
                            // finish only asks the activity to close; the rest of this listener
                            // still runs. The description, toolbar and rows are set up from
                            // whatever was parsed before the failure.
                            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                            finish();
                        }

                        try
                        {
                            // path[0] is still null when parsing failed before the description was
                            // read; in that case nothing is loaded into the WebView.
                            if(path[0] !=null) {
                                String appendSrcwithWebUrl = SMUDEUtils.appendSrcwithWebUrl(path[0]);
                                descriptionWebView.loadDataWithBaseURL(null, appendSrcwithWebUrl,"text/html", "UTF-8", null);
                            }
                        } catch (Exception e) {
                            SMUDEUtils.printStack(e);
                        }

                        // When the description page finishes loading, the WebView is resized to
                        // full width and content height, replacing the 0×0 size that onCreate gave
                        // it.
                        descriptionWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
                                descriptionWebView.setLayoutParams(layoutParams);

                            }
                        });
                        // The title reads "Discussion Topic : " followed by the parsed title. If
                        // the title was never read, the concatenation shows the text "null".
                        setSupportActionBar(getToolbar(TopicDetailsActivity.this));
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setDisplayShowHomeEnabled(true);
                        getToolbar(TopicDetailsActivity.this).setTitleTextColor(0xFFFFFFFF);
                        getToolbar(TopicDetailsActivity.this).setTitle("Discussion Topic : "+topicTitle[0]);
                        getToolbar(TopicDetailsActivity.this).setNavigationOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        });
                        // Sets listLayout before drawing, because populatePosts adds every post
                        // row into it.
                        setListLayout(TopicDetailsActivity.this,(LinearLayout) findViewById(R.id.linear_ListView));
                        refreshPostViews(TopicDetailsActivity.this);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or server failure of the thread request closes the screen
                        // after a toast.
                        progressDialog.hide();
                        Toast.makeText(getApplicationContext(), AppConstants.SOMETHING_WENT_WRONG_MESSAGE, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headerParams = new HashMap<>();
                SMUDEUtils.putHeader(headerParams, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(headerParams, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                if (AppConfig.loggedIn) {
                    headerParams.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    headerParams.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }
                return headerParams;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("loginname",trimmedLoginName);
                params.put(AppConstants.COMMUNITY_ID,communityId);
                params.put(AppConstants.TOPIC_ID,contentId);
                params.put("sourcetype","ANDROID");
                return params;
            }
        };
        // The timeout is 20,000 ms with one retry. A multiplier of 1.0 makes Volley wait 40,000 ms
        // on that retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                1, 1.0F));
        SMUDEApp.getAppInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Sends one post with its description and the action "Published". The publish link is hidden
     * only when SuccessMessage exactly matches the text below. Any other answer, or a body that
     * fails to parse, leaves the link visible with no message.
     */
    public final void publishPost(final String description, final String postId, final TextView publishTxtView)
    {
        String trimmedLoginName= SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());
        SharedPreferences prefs = getSharedPreferences("EvdaVia", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        final String userName =
                prefs.getString("usertoken", "");

        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                ServerConfig.getBaseUrl() + "/v4/Student/Discussion/DiscussionPostUpdate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String s = response;

                        try {
                            if(response.contains("invalid_grant"))
                            {
                                if(SMUDEUtils.updateToken())
                                {
                                    // After a token refresh, the same post is sent again through
                                    // the static wrapper with the same arguments and link view.
                                    publishPostStatic(TopicDetailsActivity.this,description,postId,publishTxtView);
                                }
                                else
                                {
                                    SMUDEUtils.logout(TopicDetailsActivity.this);
                                }
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(s);
                            if(jsonObject.getString("SuccessMessage").equals("Your post has been saved successfully"))
                            {
                                publishTxtView.setVisibility(View.INVISIBLE);
                            }
                        }
                        catch (Exception e)
                        {


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hides whichever dialog progressDialog last held; this request does not
                        // create one of its own.
                        progressDialog.hide();


                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headerParams = new HashMap<>();
                SMUDEUtils.putHeader(headerParams, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(headerParams, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                if (AppConfig.loggedIn) {
                    headerParams.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    headerParams.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }
                return headerParams;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("loginname", trimmedLoginName);
                params.put("sourcetype", "ANDROID");
                params.put(AppConstants.COMMUNITY_ID, communityId);
                params.put(AppConstants.TOPIC_ID, contentId);
                params.put(AppConstants.POST_ID, postId);
                params.put(AppConstants.ACTION, "Published");
                params.put(AppConstants.POST_DESCRIPTION, description);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.MAX_METWORK_TIMEOUT,
                1, 1.0F));
        SMUDEApp.getAppInstance();
        SMUDEApp.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Used for posts and for both reply levels. The id sent as the post id is either a postid or a
     * replyId, and key names the entry to update in the map chosen by the pending flags. Success
     * is recognised only by the exact "Success" text.
     */
    public void likePost(final String postId, final ProgressBar progressBar,final String key)
    {
        String trimmedLoginName= SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());
        SharedPreferences prefs = getSharedPreferences("EvdaVia", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        final String userName =
                prefs.getString("usertoken", "");

        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                ServerConfig.getBaseUrl() + "/v4/Student/Discussion/DiscussionPostLike",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String s = response;

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if(jsonObject.getString("Success").equals("You have liked post successfully."))
                            {
                                if(likePending)
                                {
                                    likePending=false;
                                    // The stored count rises by one and the server's annotation id
                                    // replaces the "null" marker. For example, a stored 4 becomes
                                    // 5, matching what the click already showed, and the next
                                    // click on the row sends an unlike.
                                    postsById.get(key).setLikeCount(postsById.get(key).getLikeCount()+1);
                                    postsById.get(key).setAnnotationid(jsonObject.getString("annotationid"));

                                }
                                if(childLikePending)
                                {
                                    childLikePending=false;
                                    childRepliesById.get(key).setReplyLikeCount(childRepliesById.get(key).getReplyLikeCount()+1);
                                    childRepliesById.get(key).setAnnotationid(jsonObject.getString("annotationid"));
                                }
                                if(replyLikePending)
                                {
                                    replyLikePending=false;
                                    repliesById.get(key).setReplyLikeCount(repliesById.get(key).getReplyLikeCount()+1);
                                    repliesById.get(key).setAnnotationid(jsonObject.getString("annotationid"));
                                }
                            }
                            else {
                                Toast.makeText(TopicDetailsActivity.this,"Error",Toast.LENGTH_LONG).show();
                            }

                        }
                        catch (Exception e)
                        {
                            Toast.makeText(TopicDetailsActivity.this,"Error",Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A failed request changes nothing, and the pending flag set for it stays set.
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headerParams = new HashMap<>();
                SMUDEUtils.putHeader(headerParams, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(headerParams, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                if (AppConfig.loggedIn) {
                    headerParams.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    headerParams.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }
                return headerParams;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("loginname",trimmedLoginName);
                params.put("sourcetype","ANDROID");
                params.put(AppConstants.COMMUNITY_ID,communityId);
                params.put(AppConstants.POST_ID,postId);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.MAX_METWORK_TIMEOUT,
                1, 1.0F));
        SMUDEApp.getAppInstance();
        SMUDEApp.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Removes a like by sending its annotation id. After the token check, the body is not
     * examined. Any response that reaches the listener lowers the stored count of each map whose
     * unlike flag is set, and stores the text "null" so the next click likes again.
     */
    public void unlikePost(final String postId, ProgressBar progressBar, final String annotationId,final String key)
    {
        String trimmedLoginName= SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());
        SharedPreferences prefs = getSharedPreferences("EvdaVia", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        final String userName =
                prefs.getString("usertoken", "");

        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                ServerConfig.getBaseUrl() + "/v4/Student/Discussion/DiscussionPostUnlike",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String s = response;

                        try {
                            if (response.contains("invalid_grant")) {
                                if (SMUDEUtils.updateToken()) {
                                    unlikePost(postId, progressBar, annotationId, key);
                                } else {
                                    SMUDEUtils.logout(TopicDetailsActivity.this);
                                }
                                return;
                            }

                            if(postUnlikePending) {
                                postUnlikePending = false;
                                postsById.get(key).setLikeCount(postsById.get(key).getLikeCount()-1);
                                postsById.get(key).setAnnotationid("null");
                            }
                            if(childUnlikePending)
                            {
                                childUnlikePending=false;
                                childRepliesById.get(key).setReplyLikeCount(childRepliesById.get(key).getReplyLikeCount()-1);
                                childRepliesById.get(key).setAnnotationid("null");
                            }
                            if(replyUnlikePending)
                            {
                                replyUnlikePending=false;
                                repliesById.get(key).setReplyLikeCount(repliesById.get(key).getReplyLikeCount()-1);
                                repliesById.get(key).setAnnotationid("null");
                            }
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(TopicDetailsActivity.this,"Error",Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headerParams = new HashMap<>();
                SMUDEUtils.putHeader(headerParams, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(headerParams, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                if (AppConfig.loggedIn) {
                    headerParams.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    headerParams.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }
                return headerParams;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("loginname",trimmedLoginName);
                params.put("sourcetype","ANDROID");
                params.put(AppConstants.COMMUNITY_ID,communityId);
                params.put(AppConstants.POST_ID,postId);
                params.put(AppConstants.ANNOTATION_ID,annotationId);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.MAX_METWORK_TIMEOUT,
                1, 1.0F));
        SMUDEApp.getAppInstance();
        SMUDEApp.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Truncates a time to midnight in the device's default time zone; for example, 15:42:10.500
     * becomes 00:00:00.000 on the same day. Each call builds its own Calendar.
     */
    public final Calendar startOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
    /**
     * Binds the views, reads the ids and starts the thread load. Without a network the screen
     * closes before any request is sent. The toolbar field is assigned last, and the thread
     * response reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_details_ima);

        profileNameView =  findViewById(R.id.profileNameTxtView);
        descriptionWebView =findViewById(R.id.lorem_ipsum_description);
        startDateView=(TextView)findViewById(R.id.startdateTxtView);
        endDateView=(TextView)findViewById(R.id.enddateTxtView);

        topicTitleView =  findViewById(R.id.sectionNameTxtView);
        hideLayout =findViewById(R.id.hidelayout);
        showMsgLayout=findViewById(R.id.linear_Show_Msg);
        mainLayout =findViewById(R.id.mainLayout);
        errorTextView=(TextView)findViewById(R.id.error_text);
        profileImageView =  findViewById(R.id.profileImageView);
        refreshImageView =findViewById(R.id.refresh_posts);
        descriptionWebView.setBackgroundColor(Color.parseColor("#ecf0f1"));
        // Keep the description collapsed until its page has finished loading
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0, 0f);
        descriptionWebView.setLayoutParams(layoutParams);
        hideLayout.setVisibility(View.GONE);
        showMsgLayout.setVisibility(View.GONE);
        // When the intent has no extras, the static ids keep their values from an earlier
        // instance. The refresh intent below carries none and relies on this.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contentId = extras.getString("contentID");
            communityId = extras.getString("communityID");
        }
        if (SMUDEUtils.isNetworkAvailable(this)) {

            loadTopicDetails();
        } else {
            Toast.makeText(getApplicationContext(), "No Connectivity. Please Check your connection.", Toast.LENGTH_LONG).show();

            finish();
        }
        refreshImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts this screen with FLAG_ACTIVITY_CLEAR_TOP and no extras. The new
                // instance loads the same topic through the static ids and draws its rows into
                // freshly inflated views.
                if(isNetworkConnected())
                {
                    Intent intent = new Intent(TopicDetailsActivity.this,TopicDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(getApplicationContext(), "No Connectivity. Please Check your connection.", Toast.LENGTH_LONG).show();
                }
            }
        });
        postButton=(Button) findViewById(R.id.button_post_msg);
        postButton.setText("Click Here To Post Message");
        // Removes the button's text transformation, so the label shows exactly as written rather
        // than in the theme's all-caps style.
        postButton.setTransformationMethod(null);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When topicLock is "1", a tap disables the button instead of opening the post
                // dialog.
                if(!topicLock.equals("1")) {

                    Intent intent = new Intent(TopicDetailsActivity.this, PostDialogActivity.class);
                    startActivity(intent);
                }
                else
                    postButton.setEnabled(false);
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }
    /**
     * True only when there is an active network and it reports itself as connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
    /**
     * Inflates one row per postsById entry, in the map's key order, and appends each row to
     * listLayout. The click handlers capture the map key rather than the post object, so they act
     * on whatever postsById holds under that key at click time.
     */
    public final void populatePosts()
    {
        userName = SMUDEUtils.getUserName(this);
        final ArrayList<LinearLayout> mainLayouts = new ArrayList<LinearLayout>();
        ArrayList<ImageView> replyArrows = new ArrayList<ImageView>();
        final ParentDetails parentDetails = new ParentDetails();
        final TopicDetailsActivity latestDiscussionTopicsAdapter = new TopicDetailsActivity();
        final ArrayList<String> replyCounts = new ArrayList<>();
        SharedPreferences prefs = getSharedPreferences("EvdaVia", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        prefs.getString("usertoken", "");
        // days is declared outside the loop. A post whose date fails to parse therefore shows the
        // count of the post before it, or 0 if it is the first.
        long days = 0;
        for (final String key : postsById.keySet()) {
            View v = null;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.fragment_latest_discussion_topic_details, null);;
            LinearLayout topicsLayout = (LinearLayout)v.findViewById(R.id.mainLayout);
            ImageView likeImageView = (ImageView)v.findViewById(R.id.likeImageView);
            ImageView replyImageView = (ImageView)v.findViewById(R.id.replyImageView);
            TextView profileNameTxtView = (TextView)v.findViewById(R.id.profileNameTxtView);
            TextView showReplyTxtView = (TextView)v.findViewById(R.id.showreplyTxtView);
            TextView topicDaysTxtView = (TextView)v.findViewById(R.id.daysTxtView);
            TextView topicTitleTxtView = (ExpandableTextView)v.findViewById(R.id.lorem_ipsum);
            TextView likeTxtView = (TextView)v.findViewById(R.id.likeTxtView);
            TextView replyTxtView = (TextView)v.findViewById(R.id.replyTxtView);
            final ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
            TextView publishTxtView=(TextView)v.findViewById(R.id.publishTxtView) ;
            final ImageView replyarrowView = (ImageView)v.findViewById(R.id.replyarrowView);
            final ImageView profileImageViewImage = (ImageView)v.findViewById(R.id.profileImageView);

            if(topicLock.equals("1")) {
                likeImageView.setEnabled(false);
                replyImageView.setEnabled(false);
                publishTxtView.setEnabled(false);
            }

            // The pattern uses hh, the 12-hour field. It parses with the default locale and time
            // zone.
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String timeString =postsById.get(key).getPostcreatedon();

            try {
                Date d = time.parse(timeString);
                Timestamp fromDb = new Timestamp(d.getTime());
                days=daysSince(fromDb.getTime());
                computeTimeAgo(fromDb.getTime());
            }
            catch (Exception e)
            {

            }
            profileNameTxtView.setText(postsById.get(key).getPostcreatedby());
            topicDaysTxtView.setText(String.valueOf(days)+" Days ago");
            // Html.fromHtml turns the stored HTML into styled text, so tags in the description are
            // rendered rather than shown.
            topicTitleTxtView.setText(Html.fromHtml(postsById.get(key).getPostdescription()));
            likeTxtView.setText(String.valueOf(postsById.get(key).getLikeCount()));
            replyTxtView.setText(postsById.get(key).getReplyCount());
            // Any annotation id other than the text "null" means the user has liked the post, and
            // the icon is dimmed to 0.2 alpha.
            if(!postsById.get(key).getAnnotationid().equals("null"))
            likeImageView.setAlpha(0.2f);
            else
                likeImageView.setAlpha(1f);
            // The user's own posts get the highlight background; all other posts are white.
            if(postsById.get(key).getPostcreatedby().equals(userName))
            {
                topicsLayout.setBackgroundColor(Color.parseColor("#E1EEF7"));
            }
            else
                topicsLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            // The reply count is kept as a string, so only the exact text "0" hides the reply
            // toggle and arrow.
            if(!postsById.get(key).getReplyCount().equals("0"))
            {
                showReplyTxtView.setText("Show Replies");
                replyarrowView.setImageResource(R.drawable.down_arrow);
            }
            else
            {
                showReplyTxtView.setText("");
                showReplyTxtView.setVisibility(View.INVISIBLE);
                replyarrowView.setVisibility(View.INVISIBLE);
            }
            // Only posts with status "Draft" show the "Publish" link; every other status hides it.
            if(postsById.get(key).getPoststatus().equals("Draft"))
            {
                publishTxtView.setText("Publish");
            }
            else
            {
                publishTxtView.setText("");
                publishTxtView.setVisibility(View.INVISIBLE);
            }

            // The author's picture is loaded at 80×80, center-cropped, with user_profile as both
            // placeholder and fallback.
            Uri imageUrl = Uri.parse(postsById.get(key).getPostcreatedbyprofilepath());
            RequestCreator drawableRequest = Picasso.with(getApplicationContext()).load(imageUrl);
            drawableRequest.placeholder(R.drawable.user_profile);
            drawableRequest.resize(80,80);
            drawableRequest.centerCrop();
            drawableRequest.error(R.drawable.user_profile);
            drawableRequest.into(profileImageViewImage, new ImageLoadCallback(null) {
                @Override
                public void onSuccess() {}
                @Override
                public void onError() {}
            });



            final LinearLayout linearScroll=(LinearLayout)v.findViewById(R.id.linear_scroll);
            LinearLayout linearScrollReply=(LinearLayout)v.findViewById(R.id.linear_scroll_reply);
            boolean isShownFirstTime=reloadFlag;
            linearScrollReply.setVisibility(View.GONE);
            final LinearLayout linearScrollReply1 = linearScrollReply;
            // Opens the reply screen with this post's postid as the "postID" extra.
            replyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String postId=postsById.get(key).getPostid();
                    Intent intent = new Intent(TopicDetailsActivity.this,PostDialogReplyActivity.class);
                    intent.putExtra("postID",postId);
                    startActivity(intent);
                }
            });
            likeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Chooses like or unlike from the stored annotation id, not from the icon. The
                    // count shown is the stored count plus or minus one at click time; the stored
                    // count changes only when the response arrives.
                    if(postsById.get(key).getAnnotationid().equals("null")) {
                        likeImageView.setAlpha(0.2f);
                        likePending = true;
                        likePost(postsById.get(key).getPostid(), progressBar,key);
                        likeTxtView.setText(String.valueOf(postsById.get(key).getLikeCount()+1));
                    }
                    else {
                        postUnlikePending = true;
                        likeImageView.setAlpha(1f);
                        unlikePost(postsById.get(key).getPostid(), progressBar,postsById.get(key).getAnnotationid(),key);
                        likeTxtView.setText(String.valueOf(postsById.get(key).getLikeCount()-1));
                    }
                }

            });
            showReplyTxtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles on the label text: "Show Replies" loads and shows the replies, and
                    // any other label collapses them. Collapsing clears the shared reply maps,
                    // which also removes the data behind another post's replies that are still
                    // expanded.
                    if(showReplyTxtView.getText().equals("Show Replies")) {
                        if(isNetworkConnected()) {
                            // Replies are fetched again each time they are expanded; nothing is
                            // cached between openings.
                            loadReplies(postsById.get(key).getPostid(), TopicDetailsActivity.this, linearScrollReply1);
                            linearScrollReply1.setVisibility(View.VISIBLE);
                            showReplyTxtView.setText("Hide Replies");
                            replyarrowView.setImageResource(R.drawable.up_arrow);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "No Connectivity. Please Check your connection.", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        repliesCollapsed=true;
                        linearScrollReply1.setVisibility(View.GONE);
                        showReplyTxtView.setText("Show Replies");
                        replyarrowView.setImageResource(R.drawable.down_arrow);
                        childRepliesById.clear();
                        repliesById.clear();
                        linearScrollReply1.removeAllViews();
                    }
                }
            });

            publishTxtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This sends the stored description, so markup and collapsed text are kept.
                    publishPostStatic(TopicDetailsActivity.this,postsById.get(key).getPostdescription(),postsById.get(key).getPostid(),publishTxtView);
                }
            });

            listLayout.addView(v);

        }

    }
    /**
     * For each element of the given array, looks up the reply with the same replyId in repliesById
     * and adds one row when it is found. Map keys are unique, so each element produces at most one
     * row, in array order. Any exception ends the loop silently, keeping the rows already added.
     */
    public final void populateLastChildReplies(final LinearLayout linearScrollLastChildReplies,final JSONArray lastchildDrepliesArray)
    {
        try {
            for (int i=0;i<lastchildDrepliesArray.length();i++)
            {

                for (final String key : repliesById.keySet()) {

                    if(lastchildDrepliesArray.getJSONObject(i).getString("replyId").equals(key))

                    {
                        View v = null;
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = inflater.inflate(R.layout.fragment_latest_lastchild_discussion_topic_details, null);;

                        LinearLayout topicsLayout = (LinearLayout)v.findViewById(R.id.topicLayout);
                        TextView profileNameTxtView = (TextView)v.findViewById(R.id.profileNameTxtView);
                        TextView likeTxtView = (TextView)v.findViewById(R.id.likeTxtView);
                        TextView replyTxtView = (TextView)v.findViewById(R.id.daysView);
                        TextView topicTitleTxtView = (ExpandableTextView)v.findViewById(R.id.sectionNameTxtView);
                        ImageView likeImageView = (ImageView)v.findViewById(R.id.likeImageView);
                        ImageView replyImageView = (ImageView)v.findViewById(R.id.replyImageView);
                        ImageView profileImageViewImage = (ImageView)v.findViewById(R.id.profileImageView);

                        // A locked topic disables liking and replying on reply-to-reply rows as
                        // well.
                        if(topicLock.equals("1")) {
                            likeImageView.setEnabled(false);
                            replyImageView.setEnabled(false);
                        }
                        // The constant comes first, so a Java null annotation id does not match
                        // the text "null". Such a reply is dimmed as liked, and clicking it sends
                        // an unlike.
                        if(!"null".equals(repliesById.get(key).getAnnotationid()))
                        {
                            likeImageView.setAlpha(0.2f);
                        }
                        else {
                            likeImageView.setAlpha(1f);
                        }

                        // The user's own replies get the same highlight background as their posts.
                        if(repliesById.get(key).getReplyUserName().equals(userName))
                        {
                            topicsLayout.setBackgroundColor(Color.parseColor("#E1EEF7"));
                        }
                        else
                            topicsLayout.setBackgroundColor(Color.parseColor("#ffffff"));

                        profileNameTxtView.setText(repliesById.get(key).getReplyUserName());
                        int count=repliesById.get(key).getReplyLikeCount().intValue();
                        likeTxtView.setText(String.valueOf(repliesById.get(key).getReplyLikeCount()));

                                // The age text and the description are both set inside this try,
                                // so a date that fails to parse leaves both empty.
                                SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                String timeString =repliesById.get(key).getReplyUpdatedOn();

                                try {
                                    Date d = time.parse(timeString);
                                    Timestamp fromDb = new Timestamp(d.getTime());
                                    replyTxtView.setText(String.valueOf((daysSince(fromDb.getTime()))) + " Days ago");
                                    topicTitleTxtView.setText(Html.fromHtml(repliesById.get(key).getReplyContentDesc()));
                                } catch (Exception e) {

                                }



                        Uri imageUrl = Uri.parse(repliesById.get(key).getReplyUserProfilePath());
                        RequestCreator drawableRequest = Picasso.with(getApplicationContext()).load(imageUrl);
                        drawableRequest.placeholder(R.drawable.user_profile);
                        drawableRequest.resize(80,80);
                        drawableRequest.centerCrop();
                        drawableRequest.error(R.drawable.user_profile);
                        drawableRequest.into(profileImageViewImage, new ImageLoadCallback(null) {
                            @Override
                            public void onSuccess() {}
                            @Override
                            public void onError() {}
                        });

                        // Opens the reply screen with this reply's replyId as the "postID" extra.
                        // The null check covers entries removed when replies were collapsed or
                        // reloaded.
                        replyImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(repliesById.get(key)==null) return;
                                Intent intent = new Intent(TopicDetailsActivity.this, PostDialogReplyActivity.class);
                                intent.putExtra("postID",repliesById.get(key).getReplyId());
                                startActivity(intent);

                            }
                        });

                        likeImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(repliesById.get(key)==null) return;
                                // Same rule as the post rows: the stored annotation id decides
                                // like or unlike, and the shown count is adjusted before the
                                // response arrives. replyLikePending sends the result to
                                // repliesById.
                                if("null".equals(repliesById.get(key).getAnnotationid())) {
                                    likeImageView.setAlpha(0.2f);
                                    replyLikePending=true;
                                    likePost(repliesById.get(key).getReplyId(), getProgressBar(TopicDetailsActivity.this),key);
                                    likeTxtView.setText(String.valueOf(repliesById.get(key).getReplyLikeCount()+1));
                                }
                                else {
                                    replyUnlikePending=true;
                                    likeImageView.setAlpha(1f);
                                    unlikePost(repliesById.get(key).getReplyId(), getProgressBar(TopicDetailsActivity.this),repliesById.get(key).getAnnotationid(),key);
                                    likeTxtView.setText(String.valueOf(repliesById.get(key).getReplyLikeCount()-1));
                                }
                            }

                        });

                        linearScrollLastChildReplies.addView(v);

                    }
                }
            }
        }
        catch (Exception e)
        {
        }

    }
   /**
    * Splits the time elapsed since timestamp into whole seconds, minutes, hours and days, each
    * floored from the raw millisecond difference. For example, 90,000 ms gives 90, 1, 0 and 0.
    */
   public final void computeTimeAgo(long timestamp) {
        Calendar smsTime = startOfDay(timestamp);
        Calendar now= startOfDay(System.currentTimeMillis());
        long now_mills = now.getTimeInMillis();
        long sms_time_mills = smsTime.getTimeInMillis();
        long diff_mills = System.currentTimeMillis() - timestamp;
        long diff_seconds = diff_mills / 1000;
        long diff_minutes = diff_mills / (60 * 1000);
        long diff_hours = diff_mills / (60 * 60 * 1000);
        long diff_days = diff_mills / (24 * 60 * 60 * 1000);
    }
    /**
     * Inflates one row per first-level reply. childRepliesById is a HashMap, so the row order
     * follows hashing rather than response order. Each row has its own nested container, filled on
     * demand from the stored reply-to-reply array.
     */
    public final void populateChildReplies(final LinearLayout linearScrollChildReplies)
    {
        // As in populatePosts, days carries over: a reply whose date fails to parse shows the
        // previous reply's count.
        long days=0;
        for (final String key : childRepliesById.keySet()) {
            View v = null;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.fragment_latest_child_discusion_topic_details, null);;
            LinearLayout topicsLayout = (LinearLayout)v.findViewById(R.id.topicLayout);
            LinearLayout topicsLayout1 = (LinearLayout)v.findViewById(R.id.mainLayout);
            ImageView likeImageView = (ImageView)v.findViewById(R.id.likeImageView);
            ImageView replyImageView = (ImageView)v.findViewById(R.id.replyImageView);
            TextView showReplyTxtView = (TextView)v.findViewById(R.id.showreplyTxtView);
            TextView profileNameTxtView = (TextView)v.findViewById(R.id.profileNameTxtView);
            TextView topicTitleTxtView = (ExpandableTextView)v.findViewById(R.id.sectionNameTxtView);
            TextView likeTxtView = (TextView)v.findViewById(R.id.likeTxtView);
            TextView daysView = (TextView)v.findViewById(R.id.daysView);
            final LinearLayout linearScrollLastChildReplies=(LinearLayout)v.findViewById(R.id.linear_scroll);
            final ImageView replyarrowView = (ImageView)v.findViewById(R.id.replyarrowView);
            ImageView profileImageViewImage = (ImageView)v.findViewById(R.id.profileImageView);
            if(topicLock.equals("1")) {
                likeImageView.setEnabled(false);
                replyImageView.setEnabled(false);
            }
                // Nested containers start hidden while repliesExpanded is false.
                if(repliesExpanded==false)
                    linearScrollLastChildReplies.setVisibility(View.GONE);
                else
                    linearScrollLastChildReplies.setVisibility(View.VISIBLE);
            // The user's own replies get the highlight background on the outer layout.
            if(childRepliesById.get(key).getReplyCreatedBy().equals(userName))
            {
                topicsLayout1.setBackgroundColor(Color.parseColor("#E1EEF7"));
            }
            else
                topicsLayout1.setBackgroundColor(Color.parseColor("#ffffff"));
            JSONArray lastchildDrepliesArray=childRepliesById.get(key).getReplyToReply();
            if(!childRepliesById.get(key).getAnnotationid().equals("null"))
            {
                likeImageView.setAlpha(0.2f);
            }
            else {
                likeImageView.setAlpha(1f);
            }
            // The toggle is shown only when the reply has replies of its own in its stored array.
            if(lastchildDrepliesArray.length()!=0 && childRepliesById.get(key)!=null)
            {
                showReplyTxtView.setText("Show Replies");
                replyarrowView.setImageResource(R.drawable.down_arrow);
            }
            else
            {
                showReplyTxtView.setText("");
                showReplyTxtView.setVisibility(View.INVISIBLE);
                replyarrowView.setVisibility(View.INVISIBLE);
            }

                // Passes the response key under which this reply was stored as the "postID" extra.
                replyImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(TopicDetailsActivity.this, PostDialogReplyActivity.class);
                        intent.putExtra("postID", key);
                        startActivity(intent);

                    }
                });

            showReplyTxtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Expanding checks connectivity but builds the rows from the stored array; no
                    // request is sent.
                    if(showReplyTxtView.getText().equals("Show Replies")) {
                        if (isNetworkConnected()) {
                            if (childRepliesById.get(key) != null) {
                                final JSONArray lastChildReplies = childRepliesById.get(key).getReplyToReply();
                                try {
                                    populateLastChildRepliesStatic(TopicDetailsActivity.this, linearScrollLastChildReplies, lastChildReplies);
                                } catch (Exception e) {

                                }

                                linearScrollLastChildReplies.setVisibility(View.VISIBLE);
                                showReplyTxtView.setText("Hide Replies");
                                replyarrowView.setImageResource(R.drawable.up_arrow);
                            }
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "No Connectivity. Please Check your connection.", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        showReplyTxtView.setText("Show Replies");
                        replyarrowView.setImageResource(R.drawable.down_arrow);
                        linearScrollLastChildReplies.setVisibility(View.GONE);
                        // Removing the rows keeps the next "Show Replies" from adding a second
                        // copy, because populateLastChildReplies only appends.
                        linearScrollLastChildReplies.removeAllViews();
                    }
                }
            });
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String timeString = childRepliesById.get(key).getReplyCreatedOn();

            try {
                Date d = time.parse(timeString);
                Timestamp fromDb = new Timestamp(d.getTime());
                days = daysSince(fromDb.getTime());
            } catch (Exception e) {

            }
            likeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(childRepliesById.get(key)==null) return;
                    // childLikePending or childUnlikePending sends the response's update to
                    // childRepliesById under this row's key. The shown count is the stored count
                    // plus or minus one.
                    if(childRepliesById.get(key).getAnnotationid().equals("null")) {
                        likeImageView.setAlpha(0.2f);
                        childLikePending=true;
                        likePost(childRepliesById.get(key).getReplyId(), getProgressBar(TopicDetailsActivity.this),key);
                        likeTxtView.setText(String.valueOf(childRepliesById.get(key).getReplyLikeCount()+1));
                    }
                    else {
                        childUnlikePending=true;
                        likeImageView.setAlpha(1f);
                        unlikePost(childRepliesById.get(key).getReplyId(), getProgressBar(TopicDetailsActivity.this),childRepliesById.get(key).getAnnotationid(),key);
                        likeTxtView.setText(String.valueOf(childRepliesById.get(key).getReplyLikeCount()-1));
                    }
                }

            });
            profileNameTxtView.setText(childRepliesById.get(key).getReplyCreatedBy());
            topicTitleTxtView.setText(Html.fromHtml(childRepliesById.get(key).getReplyDescription()));
            likeTxtView.setText(String.valueOf(childRepliesById.get(key).getReplyLikeCount()));
            // Set after the date parse above, so the age uses this reply's days only when its date
            // parsed.
            daysView.setText(String.valueOf(days)+" Days ago");
            Uri imageUrl = Uri.parse(childRepliesById.get(key).getReplyCreatedByProfilePath());
            RequestCreator drawableRequest = Picasso.with(getApplicationContext()).load(imageUrl);
            drawableRequest.placeholder(R.drawable.user_profile);
            drawableRequest.resize(80,80);
            drawableRequest.centerCrop();
            drawableRequest.error(R.drawable.user_profile);
            drawableRequest.into(profileImageViewImage, new ImageLoadCallback(null) {
                @Override
                public void onSuccess() {}
                @Override
                public void onError() {}
            });

            // Rows are appended, so the caller must pass an empty container. The collapse in
            // populatePosts clears it for the next load.
            linearScrollChildReplies.addView(v);
        }
    }


    /**
     * A Picasso callback that can carry a ProgressBar. Every use here passes null and overrides
     * both callbacks with empty bodies, so image loads report nothing back.
     */
    public abstract class ImageLoadCallback implements Callback {

        public ProgressBar progressBar;

        public ImageLoadCallback(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }
    }

}
