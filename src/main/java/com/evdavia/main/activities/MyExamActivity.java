/*
 * Shows the signed-in learner's open gradable exams in a list that can be narrowed by section.
 * Loading is a chain of calls. initViews starts fetchExamDetails, and its reply goes to
 * parseExamDetails, which keeps exams that are open today and still have attempts left.
 * requestLastResponses sends their ids to fetchLastResponse, and applyLastResponses merges each
 * exam with its last-response record, collects section names and binds the sorted list to the
 * RecyclerView. The filter popup is built from sectionNames, and onMenuItemClick passes the chosen
 * title to filterBySection, which rebuilds the adapter from exams.
 */
package com.evdavia.main.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.MyExamData;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import libs.edunxt.com.activityhandler.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BodyConverter;
import unnamed.CryptoKeys;
import unnamed.ExamAdapter;
import unnamed.ServerConfig;

/**
 * Acts as its own popup listener, so the section items built in the filter button's click handler
 * come back to onMenuItemClick.
 */
public class MyExamActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

    private RecyclerView examList;
    /**
     * Holds the exams kept by parseExamDetails. applyLastResponses replaces its entries in place
     * with merged copies and then makes exams point to this same list object.
     */
    private ArrayList<MyExamData> filteredExams;
    /**
     * Holds the full loaded list that the adapter shows. filterBySection only reads it, so
     * switching filters never loses exams.
     */
    private ArrayList<MyExamData> exams;
    private ImageView backButton;
    private Button filterButton;

    /**
     * Maps a popup item id to a section title. Key 0 is always "All Sections", and keys 1 to
     * sectionCount hold distinct names in the order they were first met. The popup loop reads
     * get(i) for every i below size(), so the keys must stay contiguous from 0.
     */
    private HashMap<Integer, String> sectionNames;
    /**
     * Holds the last key used in sectionNames. It is incremented before each put, so new sections
     * get keys 1, 2, 3 and so on.
     */
    private int sectionCount = 0;

    private ProgressDialog loadingDialog;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_my_exam;
    }

    @Override
    public void extractArguments(Bundle args) {
    }

    @Override
    public void getViewReferences() {
        // The dialog is created here because initViews configures it and fetchExamDetails shows
        // it; both would dereference a null field otherwise.
        loadingDialog = new ProgressDialog(this);
        examList = (RecyclerView) findViewById(R.id.examList);
        backButton = (ImageView) findViewById(R.id.back);
        filterButton = (Button) findViewById(R.id.filterBtn);
    }

    @Override
    public void initViews() {
        // exams starts empty, so filterBySection has a list to read even if a filter is chosen
        // before any reply arrives.
        exams = new ArrayList<>();
        sectionNames = new HashMap<>();
        // Key 0 is the entry that restores the full list. filterBySection recognises it by this
        // exact title, compared ignoring case.
        sectionNames.put(0, "All Sections");
        loadingDialog.setMessage(getString(R.string.loading_text));
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Starts the asynchronous load chain. The listeners below are attached at once, and the
        // list appears only when both replies have come back.
        fetchExamDetails();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.analyticsEnabled) {
                    SMUDEUtils.myEventForFooterAndBurgerMenuItems(MyExamActivity.this, ApiConstants.EVENT_NAME_MYEXAM, "myExamFilterClickAction");
                }
                // The popup is rebuilt on every click, so sections added after loading show up.
                // Item id and order both equal the map key, which keeps "All Sections" first.
                PopupMenu popup = new PopupMenu(MyExamActivity.this, view);
                popup.setOnMenuItemClickListener(MyExamActivity.this);
                //Adding menu items programmatically
                for (int i = 0; i < sectionNames.size(); i++)
                    popup.getMenu().add(Menu.NONE, i, i, sectionNames.get(i));


                popup.show(); //showing popup menu
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The button shows the current filter. The title, not the item id, is what filterBySection
        // matches against.
        filterButton.setText(item.getTitle().toString());
        filterBySection(item.getTitle().toString());
        return false;
    }

    /**
     * Posts the login name with qptypeid "5" to the getExamDetails endpoint and hands any reply
     * without "error" to parseExamDetails. The body is encoded on send and the reply decoded on
     * receipt by the same BodyConverter.
     */
    private void fetchExamDetails() {
        try {
            // A failure to clear the cache is only logged, so the request is still sent.
            SMUDEUtils.clearVolleyCacheInstance();
        } catch (Exception volleyex) {
            SMUDEUtils.printStack(volleyex);
        }
        try {
            final String loginName = SMUDEUtils.getLoginName(MyExamActivity.this);
            String url = ServerConfig.getBaseUrl() + "v4/LearningActivity/getExamDetails";
            JSONObject request = new JSONObject();
            request.put("loginname", loginName);
            request.put("qptypeid", "5");
            final String requestBody = request.toString();
            final BodyConverter converter = new BodyConverter(CryptoKeys.key);

            // The dialog shown here is dismissed by whichever step ends the chain: an error in
            // either request, an empty result in requestLastResponses, or the reply to
            // fetchLastResponse.
            if (loadingDialog != null) {
                loadingDialog.show();
            }

            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        String responseString = converter.decode(response);
                        Log.e("Response", "onSuccess: " + responseString);
                        // A reply containing "invalid_grant" triggers a token refresh. If the
                        // refresh succeeds the whole request is sent again; otherwise the user is
                        // logged out.
                        if (responseString.contains("invalid_grant")) {
                            boolean status = SMUDEUtils.updateToken();
                            if (status) {
                                fetchExamDetails();
                            } else {
                                SMUDEUtils.logout(MyExamActivity.this);
                            }
                        }
                        // This is a plain substring test, so "error" anywhere in the decoded text,
                        // even inside a field value, closes the dialog without a message.
                        if (!responseString.contains("error"))
                            parseExamDetails(responseString);
                        else
                            loadingDialog.dismiss();
                    } catch (Exception e) {
                        // Decode failures and runtime errors from parsing, such as a non-numeric
                        // attempt count, end up here and show the server-down snackbar.
                        Log.e("MyExamActivity", "Error :: " + e);
                        loadingDialog.dismiss();
                        String title = "Error!!";
                        String message = getString(R.string.error_server_down_toast);
                        SMUDEUtils.showSnackbar(getRootView(), title, message);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "onErrorResponse: " + error);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    String title = "Error!!";
                    String message = getString(R.string.error_server_down_toast);
                    SMUDEUtils.showSnackbar(getRootView(), title, message);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body stays null when encode returns null or throws, because the
                    // exception is swallowed.
                    byte[] byteArray = null;
                    try {
                        String encodedVal = converter.encode(requestBody);
                        if (encodedVal != null) {
                            byteArray = encodedVal.getBytes("utf-8");
                        }
                    } catch (Exception ignored) {

                    }
                    return byteArray;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The client, instance and API key headers are always sent. The access and
                    // refresh tokens are added only when AppConfig.useToken is set.
                    Map<String, String> params = new HashMap<>();
                    params.put(ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                    params.put("instance", ApiConstants.INSTANCE_NAME_VALUE);
                    params.put(ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                    if (AppConfig.useToken) {
                        params.put("access_token", ApiConstants.ACCESSTOKENVAL);
                        params.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                    }
                    return params;
                }
            };

            // Sets a 20000 ms timeout with one retry. Volley adds timeout × multiplier after a
            // failed try, so the retry waits 40000 ms, and the error listener can take about a
            // minute to fire.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            // Tagged with the class's simple name, the same tag fetchLastResponse uses.
            SMUDEApp.getAppInstance().addToRequestQueueWithTag(stringRequest, MyExamActivity.class.getSimpleName());
        } catch (Exception exSmudeutils) {
            SMUDEUtils.printStack(exSmudeutils);
        }
    }

    /**
     * Reads the data array inside the reply's wrapper object and turns each element into a
     * MyExamData with Gson. The resulting list goes to requestLastResponses even when it is empty.
     */
    private void parseExamDetails(String response) {
        try {
            // A new list is made on each call, so a reply handled again after a token refresh
            // replaces the list rather than adding to it.
            filteredExams = new ArrayList<>();
            JSONObject responseObj = new JSONObject(response);
            JSONObject noderesp = responseObj.getJSONObject("EvdaVia");
            JSONArray arr = noderesp.getJSONArray("data");
            Gson parser = new Gson();
            for (int i = 0; i < arr.length(); i++) {
                MyExamData exam = new MyExamData();
                exam = parser.fromJson(arr.getJSONObject(i).toString(), MyExamData.class);

                Calendar today = Calendar.getInstance();
                // All four dates are parsed before any test, so every exam must carry section and
                // exam dates in a form the helper accepts.
                Calendar sectionEndDate = SMUDEUtils.getCaledarFromDateString(exam.getSectionenddate());
                Calendar sectionStartDate = SMUDEUtils.getCaledarFromDateString(exam.getSectionstartdate());
                Calendar examStartDate = SMUDEUtils.getCaledarFromDateString(exam.getStartDate());
                Calendar examEndDate = SMUDEUtils.getCaledarFromDateString(exam.getCutOffDate());

                // The effective limit is the larger of the exam-level and person-level maxima. For
                // example, 2 and "3" give 3. A non-numeric personmaxattempts throws
                // NumberFormatException, which the JSONException catch below does not handle.
                exam.setMaxattempts(exam.getMaxattempts() >= Integer.parseInt(exam.getPersonmaxattempts()) ? exam.getMaxattempts() : Integer.parseInt(exam.getPersonmaxattempts()));
                // An exam is kept only if attempts remain (1 < 3 passes, 3 < 3 fails), now lies
                // strictly inside both the section window and the exam window from start to
                // cut-off date, and its type is Evaluation, ignoring case.
                if (Integer.parseInt(exam.getUserattempts()) < exam.getMaxattempts() && sectionStartDate.before(today)
                        && sectionEndDate.after(today) && examStartDate.before(today) && examEndDate.after(today)
                        && exam.getAssessmentType().equalsIgnoreCase("Evaluation")) {
                    filteredExams.add(exam);
                }
            }

            requestLastResponses(filteredExams);

        } catch (JSONException e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Collects the kept exam ids into a JSON array; for example, ids 12 and 40 become "[12,40]".
     * That text is sent as a string value, not as a nested array.
     */
    private void requestLastResponses(ArrayList<MyExamData> filteredExams) {
        JSONArray arr = new JSONArray();
        for (int index = 0; index < filteredExams.size(); index++) {
            MyExamData filteredExam = filteredExams.get(index);
            arr.put(filteredExam.getExamId());
        }
        if (arr.length() > 0) {
            fetchLastResponse(arr.toString());
        } else {
            // No exam passed the filter, so the chain ends here and the list stays empty.
            loadingDialog.dismiss();
            Toast.makeText(MyExamActivity.this, "No Gradable quiz available !!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the second request to getExamLastResponse with the login name and the id list. It uses
     * the same headers, encoding, token handling and retry policy as fetchExamDetails.
     */
    private void fetchLastResponse(final String examIds) {
        try {
            SMUDEUtils.clearVolleyCacheInstance();
        } catch (Exception volleyex) {
            SMUDEUtils.printStack(volleyex);
        }
        try {
            final String loginName = SMUDEUtils.getLoginName(MyExamActivity.this);

            String url = ServerConfig.getBaseUrl() + "v4/LearningActivity/getExamLastResponse";
            JSONObject request = new JSONObject();
            request.put("loginname", loginName);
            request.put("examids", examIds);
            final String requestBody = request.toString();
            final BodyConverter converter = new BodyConverter(CryptoKeys.key);

            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        String responseString = converter.decode(response);
                        Log.e("Response", "onSuccess: " + responseString);
                        if (responseString.contains("invalid_grant")) {
                            boolean status = SMUDEUtils.updateToken();
                            if (status) {
                                fetchLastResponse(examIds);
                                // The return stops this reply from being handled further once a
                                // retry has been sent; the retried call then owns the dialog.
                                return;
                            } else {
                                SMUDEUtils.logout(MyExamActivity.this);
                            }
                        }
                        if (!responseString.contains("error")) {
                            // The dialog closes before binding, ending the loading chain on
                            // success.
                            loadingDialog.dismiss();
                            applyLastResponses(responseString);
                        } else {
                            loadingDialog.dismiss();
                            String title = "Error!!";
                            String message = getString(R.string.error_server_down_toast);
                            SMUDEUtils.showSnackbar(getRootView(), title, message);
                        }
                    } catch (Exception e) {
                        Log.e("MyExamActivity", "Error :: " + e);
                        loadingDialog.dismiss();
                        String title = "Error!!";
                        String message = getString(R.string.error_server_down_toast);
                        SMUDEUtils.showSnackbar(getRootView(), title, message);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "onErrorResponse: " + error);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    String title = "Error!!";
                    String message = getString(R.string.error_server_down_toast);
                    SMUDEUtils.showSnackbar(getRootView(), title, message);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] byteArray = null;
                    try {
                        String encodedVal = converter.encode(requestBody);
                        if (encodedVal != null) {
                            byteArray = encodedVal.getBytes("utf-8");
                        }
                    } catch (Exception ignored) {

                    }
                    return byteArray;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put(ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                    params.put("instance", ApiConstants.INSTANCE_NAME_VALUE);
                    params.put(ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                    if (AppConfig.useToken) {
                        params.put("access_token", ApiConstants.ACCESSTOKENVAL);
                        params.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                    }
                    return params;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            SMUDEApp.getAppInstance().addToRequestQueueWithTag(stringRequest, MyExamActivity.class.getSimpleName());
        } catch (Exception exSmudeutils) {
            SMUDEUtils.printStack(exSmudeutils);
        }
    }

    /**
     * Expects the decoded reply to be a top-level JSON array. The plain text replace renames every
     * "examid" to "examId", including inside values, so that Gson fills the same id field as the
     * exam list. Each kept exam is then merged with the first record whose id matches.
     */
    private void applyLastResponses(String response) {
        try {

            String cleanData = response.replace("examid", "examId");
            JSONArray array = new JSONArray(cleanData);

            Gson parser = new Gson();
            // The outer loop runs over exams and the inner one over all records, re-parsing each
            // record with Gson on every pass. The cost is exams × records.
            for (int index = 0; index < filteredExams.size(); index++) {
                MyExamData filteredExam = filteredExams.get(index);

                for (int i = 0; i < array.length(); i++) {
                    MyExamData lastResponse = parser.fromJson(array.get(i).toString(), MyExamData.class);

                    if (lastResponse.getExamId() == filteredExam.getExamId()) {
                        MyExamData finalObj = mergeExamData(filteredExam, lastResponse);
                        // The merged copy replaces the entry at the same index. The section check
                        // below reads the original object, which gives the same name because
                        // mergeExamData keeps a non-null section name.
                        filteredExams.set(index, finalObj);
                        break;
                    }
                }

                // containsValue uses equals, so names differing only in case become separate menu
                // entries. An exam with no section name adds one null entry.
                if (!sectionNames.containsValue(filteredExam.getSectionName())) {
                    sectionCount += 1;
                    sectionNames.put(sectionCount, filteredExam.getSectionName());
                }

            }
            // exams and filteredExams are now the same list object, so the sort below reorders
            // both.
            exams = filteredExams;

            try {
                // Sorts by the start date text, ignoring case. The order is chronological only if
                // the strings sort that way. A null start date throws inside the sort, which is
                // caught and logged, leaving the order as received.
                Collections.sort(exams, new Comparator<MyExamData>() {
                    @Override
                    public int compare(MyExamData s1, MyExamData s2) {
                        int result = s1.getStartDate().compareToIgnoreCase(s2.getStartDate());
                        return result;
                    }
                });
            } catch (Exception exCollectionsSort) {
                SMUDEUtils.printStack(exCollectionsSort);
            }

            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

            // Binds a new layout manager and adapter over the full list, which filterBySection
            // later replaces.
            if (examList != null) {
                examList.setLayoutManager(manager);
                ExamAdapter adapter = new ExamAdapter(MyExamActivity.this, exams);
                examList.setAdapter(adapter);
            }

        } catch (JSONException e) {
            SMUDEUtils.printStack(e);
        }

    }

    /**
     * Builds a fresh record field by field. It takes filteredExam's value unless that is null for
     * objects or 0 for numbers, and falls back to lastResponse otherwise. For example, a null
     * score and a last-response score of "8" give "8". Fields not listed, such as the section
     * dates and personmaxattempts, are left unset on the result.
     */
    private MyExamData mergeExamData(MyExamData filteredExam, MyExamData lastResponse) {
        MyExamData myExam = new MyExamData();
        myExam.setSectionName((filteredExam.getSectionName() != null) ? filteredExam.getSectionName() : lastResponse.getSectionName());
        myExam.setFk_courseinstanceid(((filteredExam.getFk_courseinstanceid() != 0) ? filteredExam.getFk_courseinstanceid() : lastResponse.getFk_courseinstanceid()));
        myExam.setExamTitle(((filteredExam.getExamTitle() != null) ? filteredExam.getExamTitle() : lastResponse.getExamTitle()));
        myExam.setStartDate(filteredExam.getStartDate() != null ? filteredExam.getStartDate() : lastResponse.getStartDate());
        myExam.setDueDate(filteredExam.getDueDate() != null ? filteredExam.getDueDate() : lastResponse.getDueDate());
        myExam.setCutOffDate(filteredExam.getCutOffDate() != null ? filteredExam.getCutOffDate() : lastResponse.getCutOffDate());
        myExam.setLastAttempted(filteredExam.getLastAttempted() != null ? filteredExam.getLastAttempted() : lastResponse.getLastAttempted());
        myExam.setScore(filteredExam.getScore() != null ? filteredExam.getScore() : lastResponse.getScore());
        myExam.setMaxScore(filteredExam.getMaxScore() != null ? filteredExam.getMaxScore() : lastResponse.getMaxScore());
        myExam.setLastScored(filteredExam.getLastScored() != null ? filteredExam.getLastScored() : lastResponse.getLastScored());
        myExam.setScorePercentage(filteredExam.getScorePercentage() != null ? filteredExam.getScorePercentage() : lastResponse.getScorePercentage());
        myExam.setUserattempts(filteredExam.getUserattempts() != null ? filteredExam.getUserattempts() : lastResponse.getUserattempts());
        myExam.setMaxattempts(filteredExam.getMaxattempts() != 0 ? filteredExam.getMaxattempts() : lastResponse.getMaxattempts());
        myExam.setAssessmentType(filteredExam.getAssessmentType() != null ? filteredExam.getAssessmentType() : lastResponse.getAssessmentType());
        myExam.setExamId(filteredExam.getExamId() != 0 ? filteredExam.getExamId() : lastResponse.getExamId());
        myExam.setExamResponseStatus(filteredExam.getExamResponseStatus() != null ? filteredExam.getExamResponseStatus() : lastResponse.getExamResponseStatus());
        myExam.setQuestionPaperType(filteredExam.getQuestionPaperType() != null ? filteredExam.getQuestionPaperType() : lastResponse.getQuestionPaperType());
        myExam.setQuestionPaperTypeId(filteredExam.getQuestionPaperTypeId() != 0 ? filteredExam.getQuestionPaperTypeId() : lastResponse.getQuestionPaperTypeId());
        myExam.setAttemptnumber((filteredExam.getAttemptnumber() != null) ? filteredExam.getAttemptnumber() : lastResponse.getAttemptnumber());
        myExam.setExamresponseid(filteredExam.getExamresponseid() != null ? filteredExam.getExamresponseid() : lastResponse.getExamresponseid());
        myExam.setExamscore(filteredExam.getExamscore() != null ? filteredExam.getExamscore() : lastResponse.getExamscore());
        myExam.setPersonexamid(filteredExam.getPersonexamid() != 0 ? filteredExam.getPersonexamid() : lastResponse.getPersonexamid());
        myExam.setResponsestatus(filteredExam.getResponsestatus() != null ? filteredExam.getResponsestatus() : lastResponse.getResponsestatus());
        myExam.setStatus(filteredExam.getStatus() != null ? filteredExam.getStatus() : lastResponse.getStatus());
        myExam.setSubmissiondatetime(filteredExam.getSubmissiondatetime() != null ? filteredExam.getSubmissiondatetime() : lastResponse.getSubmissiondatetime());


        return myExam;
    }

    /**
     * Rebuilds the adapter from exams with a new layout manager each time. It shows every exam for
     * "All Sections", or only exams whose section name equals the title, ignoring case. exams
     * itself is never changed.
     */
    private void filterBySection(String sectionName) {
        ArrayList<MyExamData> filteredExamsUserSelected = new ArrayList<>();
        if (!sectionName.equalsIgnoreCase("All Sections")) {
            // Exams with a null section name never match a named section; they appear only under
            // "All Sections".
            for (MyExamData exam : exams) {
                if (sectionName.equalsIgnoreCase(exam.getSectionName()))
                    filteredExamsUserSelected.add(exam);
            }
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            examList.setAdapter(null);
            if (examList != null) {
                examList.setLayoutManager(manager);
                ExamAdapter adapter = new ExamAdapter(MyExamActivity.this, filteredExamsUserSelected);
                examList.setAdapter(adapter);
            }
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            examList.setAdapter(null);
            if (examList != null) {
                examList.setLayoutManager(manager);
                ExamAdapter adapter = new ExamAdapter(MyExamActivity.this, exams);
                examList.setAdapter(adapter);
            }
        }
    }
}
