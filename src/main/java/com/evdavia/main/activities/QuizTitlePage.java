/*
 * Setup shows the course and element names with START disabled. When an element is given and the
 * network is up, setup then posts an encrypted request through Volley. The decoded reply is parsed
 * by Gson into QuizDetails, and showQuizDetails fills the screen from it. START re-checks the
 * network, clears the challenge flag, and passes the details to QuizPlayer, closing this screen.
 * setBackAndClose is static so that other quiz screens share the same header behaviour.
 */
package com.evdavia.main.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.QuizDetails;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import libs.edunxt.com.activityhandler.BaseActivity;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppConstants2;
import unnamed.BodyConverter;
import unnamed.CryptoKeys;
import unnamed.ServerConfig;

/**
 * The intro of a quiz: the course, the unit and the quiz's name, its details (time limit, attempts
 * used and allowed, due date) loaded for the element, and START, which opens QuizPlayer. Extras:
 * CourseID, CourseCode, CourseName, Element (the quiz element), optionally prog_id.
 */
public class QuizTitlePage extends BaseActivity {

    /**
     * The challenge flag: true while a quiz challenge started from the summary cards is under way
     * (QuizPlayer then finishes it as a challenge); every plain quiz start sets it back to false.
     */
    public static boolean fromSummaryCards;

    public String courseId, courseCode, courseName, progId;
    public CourseBookResponse.Modules.Elements element;
    /**
     * Stays null until a reply has been parsed, and startQuiz does nothing while it is null, so
     * START cannot go on without details.
     */
    public QuizDetails quizDetails;
    public TextView courseCodeView, courseNameView, moduleNameView, quizNameView, detailsView, attemptsView, chooseUnitView;
    public Button startButton;
    public ImageView backButton, closeButton;
    public ProgressDialog progressDialog;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_quiz_title_page;
    }

    @Override
    public void getViewReferences() {
        courseCodeView = getTextView(R.id.cID);
        courseNameView = getTextView(R.id.cName);
        moduleNameView = getTextView(R.id.mName);
        quizNameView = getTextView(R.id.quiz_title);
        detailsView = getTextView(R.id.quiz_details);
        attemptsView = getTextView(R.id.quiz_attempts);
        chooseUnitView = getTextView(R.id.choose_unit_tv);
        startButton = getButton(R.id.start_quiz_btn);
        backButton = getImageView(R.id.back);
        closeButton = getImageView(R.id.close);
        // Created here so that initViews, which runs later, can set its message and style.
        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void extractArguments(Bundle arguments) {
        courseId = arguments.getString("CourseID");
        courseCode = arguments.getString("CourseCode");
        courseName = arguments.getString("CourseName");
        progId = arguments.getString("prog_id");
        // A missing "Element" extra gives null, which initViews handles by showing a message
        // instead of fetching.
        element = (CourseBookResponse.Modules.Elements) arguments.getSerializable("Element");
    }

    @Override
    public void initViews() {
        progressDialog.setMessage(getString(R.string.loading_text));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        courseCodeView.setText(courseCode);
        courseNameView.setText(SMUDEUtils.returnTrimmedCourseName(courseName));
        // Disabled from the start; showQuizDetails is the only place that enables it, and only
        // after every check passes.
        startButton.setEnabled(false);
        if (element != null) {
            moduleNameView.setText(element.getModuleName());
            quizNameView.setText(element.getdisplayname());
        }
        setBackAndClose(this, backButton, closeButton);
        chooseUnitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the three course extras are passed on, not prog_id, and this screen stays
                // open beneath the unit list.
                Intent intent = new Intent(QuizTitlePage.this, QuizUnitListPage.class);
                intent.putExtra("CourseID", courseId);
                intent.putExtra("CourseCode", courseCode);
                intent.putExtra("CourseName", courseName);
                startActivity(intent);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQuiz();
            }
        });
        // Three outcomes: with no element, a message; with no network, a snackbar, START stays
        // disabled and onResume does not fetch again; otherwise the details are fetched.
        if (element == null) {
            detailsView.setText("No quiz found for this course.");
        } else if (!SMUDEUtils.isNetworkAvailable(this)) {
            SMUDEUtils.showSnackbar(getRootView(), getString(R.string.no_network_dialog_title), getString(R.string.no_network_dialog_desc));
        } else {
            fetchQuizDetails();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // retryFlag is a shared static, so while it is set every return to this screen shows the
        // error message again.
        if (AppConstants2.retryFlag) {
            SMUDEUtils.showErrorMessage(this);
        }
    }

    /**
     * Loads the quiz's details for the element (the same encrypted element request as the summary
     * cards make) and shows them.
     */
    public void fetchQuizDetails() {
        try {
            // One converter both encodes the body in getBody and decodes the reply, so both
            // directions use the same key.
            final BodyConverter converter = new BodyConverter(CryptoKeys.KEY);
            JSONObject body = new JSONObject();
            body.put("loginname", SMUDEUtils.getLoginName(this));
            body.put("communityid", courseId);
            body.put("learningelementid", element.getID());
            body.put("activities", "quiz");
            body.put("channel", "EMACBV2");
            body.put("contents", "channel");
            body.put("sourcetype", "ANDROID");
            // The plain body is built once here. getBody encodes it again each time Volley asks
            // for it, including on a retry.
            final String requestBody = body.toString();
            progressDialog.show();
            Request<String> request = new StringRequest(Request.Method.POST,
                    ServerConfig.getBaseUrl() + "/v4/Student/Community/CommunityPlan/Element.json",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                String result = converter.decode(response);
                                // A reply mentioning invalid_grant means the token was refused. If
                                // the refresh works, the whole request is sent again while the
                                // dialog stays up; if not, the user is logged out. Either way,
                                // nothing further is shown from this reply.
                                if (result.contains("invalid_grant")) {
                                    if (SMUDEUtils.updateToken()) {
                                        fetchQuizDetails();
                                    } else {
                                        SMUDEUtils.logout(QuizTitlePage.this);
                                    }
                                    return;
                                }
                                progressDialog.dismiss();
                                // Any decode or Gson failure, or an exception thrown while showing
                                // the details, ends in the catch below, which shows the
                                // not-available text.
                                showQuizDetails(new Gson().fromJson(result, QuizDetails.class));
                            } catch (Exception e) {
                                SMUDEUtils.printStack(e);
                                progressDialog.dismiss();
                                detailsView.setText("Quiz details are not available.");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    SMUDEUtils.showSnackbar(getRootView(), "Error!!", getString(R.string.error_server_down_toast));
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return converter.encode(requestBody).getBytes("utf-8");
                    } catch (Exception e) {
                        // A failed encode returns null, so Volley sends the request with no body.
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put(ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                    headers.put(ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                    headers.put("instance", ApiConstants.INSTANCE_NAME_VALUE);
                    // The two token headers are sent only while the config flag is on; the client
                    // id, key and instance headers are always sent.
                    if (AppConfig.accessTokenEnabled) {
                        headers.put("access_token", ApiConstants.ACCESSTOKENVAL);
                        headers.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                    }
                    return headers;
                }
            };
            // Timeout 20000 ms, one retry, multiplier 1.0. Volley adds timeout times multiplier on
            // a retry, so the second try waits up to 40000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            // The class's simple name is used as the tag, which lets queued requests for this
            // screen be found by that tag.
            SMUDEApp.getAppInstance().addToRequestQueueWithTag(request, QuizTitlePage.class.getSimpleName());
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Fills in the display fields the player and the score sheet read, shows the quiz's time
     * limit and attempts, and enables START while an attempt is left.
     */
    public void showQuizDetails(QuizDetails details) {
        // The display fields are set before the entity check, so they are filled even when the
        // details turn out to be unusable.
        quizDetails = details;
        quizDetails.setSasCourseID(courseCode);
        quizDetails.setDisplayCourseName(SMUDEUtils.returnTrimmedCourseName(courseName));
        // Goes by the code: the module "ID" slot gets the learning module's name, and the module
        // "name" slot gets the quiz's name.
        quizDetails.setDisplayModuleID(quizDetails.getLearningModuleName());
        quizDetails.setDisplayModuleName(quizDetails.getName());
        quizNameView.setText(quizDetails.getName());
        moduleNameView.setText(quizDetails.getLearningModuleName());
        if (quizDetails.getEntity() == null) {
            detailsView.setText("Quiz details are not available.");
            return;
        }
        // The limit is divided by 60 and labelled in minutes. With integer division 1500 gives "25
        // min" and 90 gives "1 min", while 0 or less gives "no time limit".
        int limit = quizDetails.getEntity().getTimelimit();
        // Only isgraded == 1 counts as graded; any other value shows "Practice quiz".
        detailsView.setText((quizDetails.getEntity().getIsgraded() == 1 ? "Graded quiz" : "Practice quiz")
                + (limit > 0 ? ", " + (limit / 60) + " min" : ", no time limit"));
        QuizDetails.PersonExam exam = quizDetails.getPersonExam();
        // With no PersonExam there is no attempts line and no attempts check, so START can still
        // be enabled below.
        if (exam != null) {
            attemptsView.setText("Attempts: " + exam.getUserAttempts() + " of " + exam.getMaxattempts()
                    + (exam.getDueDate() != null ? "\nDue: " + exam.getDueDate() : ""));
            // Used attempts at or above the allowed count, as in 3 of 3, keep START disabled.
            if (exam.getUserAttempts() >= exam.getMaxattempts()) {
                attemptsView.append("\nNo attempts left.");
                return;
            }
        }
        // A video quiz keeps START disabled even when attempts remain.
        if (quizDetails.getEntity().getIsVideoQuiz() == 1) {
            attemptsView.append("\nLooks like it's a Video Quiz, Kindly attempt it from Web!!");
            return;
        }
        startButton.setEnabled(true);
    }

    public void startQuiz() {
        // Guards against taps before the reply arrives, although START is disabled then anyway,
        // and against details that have no entity.
        if (quizDetails == null || quizDetails.getEntity() == null) {
            return;
        }
        if (!SMUDEUtils.isNetworkAvailable(this)) {
            SMUDEUtils.showSnackbar(getRootView(), getString(R.string.no_network_dialog_title), getString(R.string.no_network_dialog_desc));
            return;
        }
        // Cleared before launch so QuizPlayer treats this run as a plain quiz, not a challenge
        // from the summary cards.
        fromSummaryCards = false;
        Intent intent = new Intent(QuizTitlePage.this, QuizPlayer.class);
        intent.putExtra("CourseID", courseId);
        intent.putExtra("QuizDetail", quizDetails);
        startActivity(intent);
        // Closed so that leaving the player does not come back to this intro with an attempt
        // already used.
        finish();
    }

    /**
     * The quiz screens' header: back closes the screen, close returns to the dashboard (and
     * closes the screen too).
     */
    public static void setBackAndClose(final Activity activity, View back, View close) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HomeScreenActivity.class);
                // CLEAR_TOP removes the screens above an existing home screen. The finish after it
                // also closes the caller in the case where no home screen was in the task to
                // clear.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }
}
