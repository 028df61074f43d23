/*
 * Shows a scrollable list of popular quizzes for the logged-in student. getViewReferences must run
 * before initViews, because it creates the progress dialog and finds the views used by the
 * animation and the callbacks. initViews loads course profiles from the local cache or the server,
 * then posts an encoded request. parseQuizzes turns the decoded JSON array into PopularQuiz
 * objects for the RecyclerView adapter. The progress dialog is shown and dismissed across these
 * callbacks, and the static courseList and selectedIndex are shared by every instance.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.QuizSectionActivity;
import com.evdavia.main.activities.QuizTitlePage;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.models.PopularQuiz;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.UIUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.activityhandler.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopularQuizFragment extends BaseFragment {
    /**
     * Static, so one decelerate curve is shared by all instances and reused for every animation.
     */
    public static final Interpolator interpolator = new DecelerateInterpolator();

    public LinearLayout headerLayout;
    public LinearLayout footerLayout;
    public LinearLayout quizWrapper;

    public List<PopularQuiz> quizzes;
    public ProgressDialog progressDialog;
    public View rootView;
    /**
     * Stays empty unless extractArguments receives a bundle.
     */
    public String progId = "";

    public PopularQuizFragment() {
        // Opens the quiz title page on message 101
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 101) {
                    progressDialog.dismiss();

                    Intent intent = new Intent(getActivity(), QuizTitlePage.class);
                    intent.putExtra("CourseID", courseId);
                    // Reads the static courseList at selectedIndex, so both must be set, with the
                    // index in range, before message 101 arrives.
                    intent.putExtra("CourseCode", courseList.get(selectedIndex).getSascourseid());
                    intent.putExtra("CourseName", courseList.get(selectedIndex).getCoursename());
                    intent.putExtra("prog_id", progId);

                    // Prefers the course's unattempted element; if there is none, it falls back to
                    // the first cached element for the course.
                    Serializable element = SMUDEUtils.getUnattemptedElement(getActivity(), courseId);
                    if (element == null) {
                        List<CourseBookResponse.Modules.Elements> elements = CourseCacheDatabase.getInstance(getActivity()).getElementsForCourse(courseId);
                        if (elements != null && elements.size() > 0) {
                            element = elements.get(0);
                        } else {
                            // When no element exists at all, the title page is not opened, even
                            // though the dialog has already been dismissed.
                            return;
                        }
                    }
                    intent.putExtra("Element", element);
                    startActivity(intent);
                }
            }
        };
    }

    public TextView emptyView;
    /**
     * Static, so a list loaded by one instance is seen by every other instance and outlives any
     * single fragment.
     */
    public static List<CourseProfileResponse.Course> courseList;

    // current course index
    public static int selectedIndex;
    public String courseId;

    @Override
    public void extractArguments(Bundle arguments) {
        if (arguments != null) {
            // The "94" default applies only when a bundle exists but lacks the key; a null bundle
            // leaves progId as the empty string.
            progId = arguments.getString("prog_id", "94");
        }
    }

    @Override
    public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_quiz_popular_list__tab,
                container, false);
    }

    @Override
    public void getViewReferences(View rootView) {
        this.rootView = rootView;
        progressDialog = new ProgressDialog(getActivity());

        ImageView back = (ImageView) rootView.findViewById(R.id.back);
        ImageView close = (ImageView) rootView.findViewById(R.id.close);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.layout_action_footer);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_quiz_header);
        quizWrapper = (LinearLayout) rootView.findViewById(R.id.llquizWrapper);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);

        // Listeners are attached only when both buttons exist in the layout, and either button
        // finishes the host activity.
        if (back != null && close != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }
    }

    public final void fetchPopularQuizzes() {
        try {
            String loginName = SMUDEUtils.getLoginName(getActivity()), url = ServerConfig.getBaseUrl() + "/v4/Student/PopularQuizzes";

            // Before encoding, the request body is {"loginname": <login>, "sourcetype":
            // "ANDROID"}.
            JSONObject reqJson = new JSONObject();
            reqJson.put("loginname", loginName);
            reqJson.put("sourcetype", "ANDROID");

            String requestBody = reqJson.toString();

            // The same converter encodes the body in getBody and decodes the reply, so both
            // directions use CryptoKeys.key.
            final BodyConverter converter = new BodyConverter(CryptoKeys.key);

            Request<String> request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                response = converter.decode(response);
                                Log.e("Response", "onSuccess: " + response);
                                // An invalid_grant reply triggers a token refresh followed by a
                                // new fetch, or a logout if the refresh fails.
                                if (response.contains("invalid_grant")) {
                                    if (SMUDEUtils.updateToken()) {
                                        fetchPopularQuizzes();
                                    } else {
                                        SMUDEUtils.logout(getActivity());
                                    }
                                }

                                // This is a plain substring test: any decoded reply containing the
                                // text error, anywhere in it, skips parsing.
                                if (!response.contains("error")) {
                                    parseQuizzes(response);
                                }
                            } catch (Exception e) {
                                Log.e("SigninActivity", "Error :: " + e);
                                progressDialog.dismiss();

                                SMUDEUtils.showSnackbar(rootView.getRootView(), "Error!!", getString(R.string.error_server_down_toast));
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        Log.e("Error", "onErrorResponse: " + error);
                        // Dismisses only if the dialog is showing, so a dialog that was never
                        // shown is left alone.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        SMUDEUtils.showToastMessage("Sorry, we couldn't complete the action. Please try again after some time");
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                    }
                }

            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encoding runs each time Volley asks for the body; a null result or any
                        // exception means no body is sent.
                        String encodedBody = converter.encode(requestBody);

                        return encodedBody == null ? null : encodedBody.getBytes("utf-8");
                    } catch (Exception uee) {
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headerMap = new HashMap<String, String>();

                    headerMap.put(ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                    headerMap.put("instance", ApiConstants.INSTANCE_NAME_VALUE);
                    headerMap.put(ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);

                    // Client id, instance and API key headers are always sent; the access and
                    // refresh token headers are added only when AppConfig.useTokenHeaders is set.
                    if (AppConfig.useTokenHeaders) {
                        headerMap.put("access_token", ApiConstants.ACCESSTOKENVAL);
                        headerMap.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                    }

                    return headerMap;
                }
            };

            // Sets a 20 s first timeout and one retry. With a multiplier of 1.0, Volley adds 20000
            // × 1.0, so the retry waits up to 40 s.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            // Tagged with QuizSectionActivity's simple name, not this fragment's.
            SMUDEApp.getAppInstance().addToRequestQueueWithTag(request, QuizSectionActivity.class.getSimpleName());
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    public final void parseQuizzes(String result) {
        try {
            Gson gson = new Gson();
            // Each parse starts a new list that replaces any earlier one.
            quizzes = new ArrayList<>();

            // The reply must be a top-level JSON array; anything else throws, the stack is
            // printed, and showQuizList is not reached.
            JSONArray quizJson = new JSONArray(result);
            for (int i = 0; i < quizJson.length(); i++) {
                JSONObject object = quizJson.getJSONObject(i);

                // Each element is turned back into text and mapped onto PopularQuiz by a Gson with
                // default field naming.
                quizzes.add(gson.fromJson(object.toString(), PopularQuiz.class));
            }

            showQuizList();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    @Override
    public void initViews() {
        progressDialog.setMessage(getString(R.string.loading_text));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Plays before any data loads, so the layout animates in while the requests are running.
        playEntranceAnimations();

        // An empty course cache needs the network; without it, the method returns before fetching
        // quizzes.
        if (CourseCacheDatabase.getInstance(getActivity()).isTableEmpty()) {
            if (!SMUDEUtils.isNetworkAvailable(getActivity())) {
                SMUDEUtils.showSnackbar(rootView.getRootView(), getString(R.string.no_network_dialog_title), getString(R.string.no_network_dialog_desc));
                return;
            }

            if (progressDialog != null)
                progressDialog.show();

            SMUDEUtils.fetchCourseProfile(getActivity(), progId, courseProfileCallback);
        } else {
            // Cached profiles are loaded first, so courseList is filled even when the network
            // check below fails.
            courseList = CourseCacheDatabase.getInstance(getActivity()).getCourseProfiles();

            if (!SMUDEUtils.isNetworkAvailable(getActivity())) {
                SMUDEUtils.showSnackbar(rootView.getRootView(), getString(R.string.no_network_dialog_title), getString(R.string.no_network_dialog_desc));
                return;
            }

            // The profile is fetched again even when cached, and courseProfileCallback rereads the
            // cache on success.
            SMUDEUtils.fetchCourseProfile(getActivity(), progId, courseProfileCallback);
            progressDialog.show();
        }

        // Reached only when the network is available, in either branch.
        fetchPopularQuizzes();
    }

    public final void showQuizList(){
        RecyclerView recList = (RecyclerView) rootView.findViewById(R.id.rv_attempt_quiz);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter is set only for a non-empty list, but the empty view is hidden and the
        // dialog dismissed either way.
        if (recList != null && quizzes.size() > 0) {
            recList.setLayoutManager(llm);

            PopularQuizAdapter adapter = new PopularQuizAdapter(getActivity(), quizzes, progId);
            recList.setAdapter(adapter);
        }

        emptyView.setVisibility(View.GONE);
        progressDialog.dismiss();
    }

    public final void playEntranceAnimations() {
        // The header starts dpToPx(400) pixels above its place and the footer the same distance
        // below. Both slide in over 800 ms after a 100 ms delay, settling at 900 ms.
        int offset = UIUtils.dpToPx(400);

        headerLayout.setTranslationY(-offset);
        headerLayout.animate()
                .translationY(0)
                .setDuration(800)
                .setStartDelay(100)
                .setInterpolator(interpolator);
        footerLayout.setTranslationY(offset);
        footerLayout.animate()
                .translationY(0)
                .setDuration(800)
                .setStartDelay(100)
                .setInterpolator(interpolator);
        // The list fades in from 600 ms to 1600 ms, after the header and footer have settled.
        quizWrapper.setAlpha(0);
        quizWrapper.animate()
                .alpha(1)
                .setDuration(1000)
                .setStartDelay(600)
                .setInterpolator(interpolator)
                .start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // While AppConstants2.retryFlag is set, every resume shows an error message.
        if (AppConstants2.retryFlag) {
            SMUDEUtils.showErrorMessage(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clears the whole shared Volley cache, not only the entries from this fragment's
        // requests.
        SMUDEApp.getAppInstance().getRequestQueue().getCache().clear();
    }

    public CourseProfileCallback courseProfileCallback = new CourseProfileCallback() {
        @Override
        public void onSuccess() {
            // When the profile fetch succeeds, rereads the profiles from the cache database and
            // dismisses the dialog.
            courseList =  CourseCacheDatabase.getInstance(getActivity()).getCourseProfiles();

            if (progressDialog != null)
                progressDialog.dismiss();
        }

        @Override
        public void onError(String exception) {
        }
    };
}
