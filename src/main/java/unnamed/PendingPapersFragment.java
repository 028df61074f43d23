/*
 * Fragment that fetches a student's resit papers, lists them in a horizontal two-row grid and
 * keeps a running count and price total of the selected ones. initViews sends a Volley POST keyed
 * by roll number. The response goes to ResitPapersParser with this fragment's handler, whose case
 * 101 reads courses back from CourseCacheDatabase and rebuilds the adapter. Toggles arrive through
 * onCourseToggled, semester changes through onSemesterSelected, and proceedToConfirmation passes
 * the selection on. The host must be a SectionPageActivity, because onAttach, initViews and
 * setSummaryVisible cast to it.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.ResitPapersConfirmationActivity;
import com.evdavia.main.activities.SectionPageActivity;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.ResitPapersResponseModelV2;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.contants.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.activityhandler.BaseFragment;
import libs.edunxt.com.logger.Logger;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PendingPapersFragment extends BaseFragment implements SemesterListener, View.OnClickListener {
    /**
     * Returned by getInstance. Nothing in this class clears it, so later calls return the same
     * fragment object.
     */
    public static PendingPapersFragment instance;

    public TextView statusText;
    public RecyclerView papersList;
    public LinearLayout subjectsHeader;
    public TextView selectedCountText, amountText;

    /**
     * Set in onAttach and null before it. The handler, the delayed runnable and
     * proceedToConfirmation test it before using the host.
     */
    public Activity activity;
    /**
     * True from request dispatch until the success or error listener runs. The 5-second runnable
     * reads it to decide whether to show the still-loading text.
     */
    public boolean loading = false;

    /**
     * Running selection totals shown by updateSummary. Case 101 recomputes them from the cache,
     * and onCourseToggled adjusts them one course at a time.
     */
    public int selectedCount = 0;
    public float totalAmount = 0f;

    /**
     * Uses the Looper of the thread that constructs the fragment. Only messages 101 and 102 are
     * acted on.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<ResitPapersResponseModelV2.Data.Course> resultsList = null;
            switch (msg.what) {
                // Results are read from CourseCacheDatabase for the current login, not from the
                // message, and both counts restart at zero before being rebuilt.
                case 101:
                    try {
                        if (activity != null) {
                            selectedCount = 0;
                            totalAmount = 0f;
                            Logger.d("SMUDE", "kmiHANDLER_RESULT_PARSING_COMPLETE");
                            {
                                resultsList = CourseCacheDatabase.getInstance(getActivity()).getAllCourses(SMUDEUtils.getLoginName(activity));
                            }
                            if (resultsList != null && resultsList.size() > 0) {
                                Logger.d("SMUDE", "resultsList.size() > 0");
                                statusText.setVisibility(View.GONE);
                                final ResitPapersAdapter adapter = new ResitPapersAdapter(activity, resultsList);
                                papersList.swapAdapter(adapter, false);
                                // Each getSelectedCourses call re-reads every course from the
                                // cache, so this branch queries it twice more. With selected
                                // prices "500" and "250.5", the loop ends with count 2 and total
                                // 750.5.
                                if (getSelectedCourses().size() > 0) {
                                    subjectsHeader.setVisibility(View.VISIBLE);
                                    ((SectionPageActivity) activity).setProceedVisible(false);
                                    ((SectionPageActivity) activity).setFooterVisible(true);
                                    ((SectionPageActivity) activity).setSemBarHeight(true);
                                    totalAmount = 0f;
                                    selectedCount = 0;

                                    for (ResitPapersResponseModelV2.Data.Course course : getSelectedCourses()) {
                                        totalAmount += Double.parseDouble(course.getPrice());
                                        selectedCount++;
                                    }
                                    updateSummary();
                                }
                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).deleteExistingResitPapers();
                            } else {
                                statusText.setText("No Courses to display!");
                                statusText.setVisibility(View.VISIBLE);
                            }
                            ((SectionPageActivity) activity).refreshPendingPapers();
                        }
                    } catch (Exception e) {
                        // A failure in this branch is only logged, and the status text and list
                        // keep their previous state.
                        Logger.d("SMUDE", "Peding papers Exception : " + e);
                    }
                    break;
                case 102:
                    // When obj is present it is taken as a String message to show; without it, the
                    // default empty-list text is shown.
                    if (null != msg.obj) {
                        String str = (String) msg.obj;
                        if (null != str) {
                            statusText.setText(str);
                        }
                    } else {
                        statusText.setText("No Courses to display!");
                    }
                    statusText.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates the cached instance on the first call and returns that same instance from then on.
     */
    public static PendingPapersFragment getInstance() {
        if (instance == null) {
            instance = new PendingPapersFragment();
        }
        return instance;
    }

    @Override
    public void onSemesterSelected(String semester) {
        Logger.d("SMUDE", "PendingPapersFragment>>>Semester :" + semester);
        filterBySemester(semester);
    }

    /**
     * Starts ResitPapersConfirmationActivity with the selected courses as a Serializable extra.
     * With nothing selected it only shows a toast.
     */
    public void proceedToConfirmation() {

        if (getSelectedCourses().size() > 0) {
            if (activity != null) {
                Intent intent = new Intent(activity, ResitPapersConfirmationActivity.class);
                intent.putExtra("resit_paper_selected_list", (Serializable) getSelectedCourses());
                activity.startActivity(intent);
            }
        } else {
            SMUDEUtils.showToastMessage("No courses selected.");
        }
    }

    /**
     * Adjusts the totals by one course's price string. Example: selecting a "300" course from zero
     * gives count 1 and total 300. Deselecting it gives count 0, which takes the else branch,
     * zeroes both values and returns the screen to its no-selection layout. A count pushed below
     * zero is reset to zero along with the total.
     */
    public void onCourseToggled(ResitPapersResponseModelV2.Data.Course course, boolean value) {
        if (value) {
            selectedCount++;
            totalAmount += Double.parseDouble(course.getPrice());
        } else {
            selectedCount--;
            totalAmount -= Double.parseDouble(course.getPrice());
            if (selectedCount < 0) {
                selectedCount = 0;
                totalAmount = 0f;
            }
        }
        // setSummaryVisible(false) is the layout used when courses are selected: header and footer
        // shown, proceed hidden.
        if (selectedCount > 0) {
            setSummaryVisible(false);
        } else {
            selectedCount = 0;
            totalAmount = 0f;
            setSummaryVisible(true);
        }
        updateSummary();
    }

    /**
     * Renders the count and total. For example, 2 and 750.5 become "2 Subjects Selected" and the
     * rupee_symbol string followed by 750.50. The %.2f format follows the default locale.
     */
    public void updateSummary() {
        selectedCountText.setText(selectedCount + " Subjects " + "Selected");

        amountText.setText(getString(R.string.rupee_symbol) + " " + String.format("%.2f", totalAmount));
    }

    @Override
    public void extractArguments(Bundle args) {

    }

    @Override
    public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_pendingpapers, container, false);
    }

    @Override
    public void getViewReferences(View rootView) {
        statusText = getTextView(rootView, R.id.tv_status_pending);
        papersList = rootView.findViewById(R.id.rv_pending_papers);
        subjectsHeader = rootView.findViewById(R.id.ll_subjects_header);
        selectedCountText = rootView.findViewById(R.id.tv_no_subjects);
        amountText = rootView.findViewById(R.id.tv_amount);
    }

    @Override
    public void initViews() {
        papersList.setHasFixedSize(true);
        // Two spans laid out horizontally, with canScrollHorizontally forced to true.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        };
        papersList.setLayoutManager(gridLayoutManager);
        // The spacing uses a row count derived from the host's gridWidth and gridHeight, so those
        // must be set on the SectionPageActivity before this runs.
        papersList.addItemDecoration(
                new GridSpacingItemDecoration(
                        SMUDEUtils.finalGridRowsCount(((SectionPageActivity) activity).gridWidth,
                                ((SectionPageActivity) activity).gridHeight), AppConstants.ksmiSECTION_PAGE_SPACING, true));

        // Starts in the no-selection layout until case 101 or a toggle finds selected courses.
        setSummaryVisible(true);

        //load Pending Papers using volley
        if (SMUDEUtils.isNetworkAvailable(activity)) {
            // Without a network only a toast is shown: nothing is requested and the status text is
            // not changed.
            loadPendingPapers();
        } else {
            SMUDEUtils.showToastMessage(activity.getResources().getString(R.string.no_network_dialog_desc));
        }
    }

    public final void loadPendingPapers() {
        // The cache is reset before any request is sent, and case 101 later reads courses back
        // from this same database.
        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).resetTablesOne();
        statusText.setText("Loading Pending Papers....");
        // If no response has arrived within 5 seconds and the fragment is still attached, the
        // status switches to the still-loading message. The runnable is never cancelled; it always
        // fires and just checks loading.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (activity != null && !isDetached()) {
                    if (loading) {
                        statusText.setText(activity.getResources().getString(R.string.still_loading_message));
                    }
                }
            }
        }, 5000);

        loading = true;
        try {
            String loginName = SMUDEUtils.getTrimmedLoginName(activity);
            Logger.d("SMUDE", "Login Name:" + loginName);
            final RequestQueue requestQueue = RequestQueueProvider.newRequestQueue(activity);

            final String URL = "https://resit-api.example/resit_courses/fetchResitCourses/fetch"
                    .replace(" ", "%20");
            // Basic authorization value, Base64-encoded with NO_WRAP so that no newline ends up
            // inside the header.
            final String LOGIN_TOKEN = Base64.encodeToString(("API_USERNAME" + ":" + "API_PASSWORD").getBytes(), Base64.NO_WRAP);

            // The body is built as text and then parsed by JSONObject. A login name that makes it
            // unparseable throws JSONException, which the outer catch handles.
            String requestBody = "{\n" +
                    "  \"rollNumber\":"
                    + loginName + "\n" +
                    "}";
            Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(requestBody), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    try {

                        // Cleared before parsing so the pending 5-second check no longer shows the
                        // still-loading text.
                        loading = false;
                        if (!isDetached()) {
                            Logger.d("SMUDE", "onResponse Success:" + response.toString());
                            // The parser receives this fragment's handler, whose cases 101 and 102
                            // update the list and the status text.
                            ResitPapersParser jsonParser = new ResitPapersParser(activity, handler);
                            jsonParser.parse(response);
                        }


                    } catch (Exception e1) {
                        // A parsing error leaves the list untouched and shows the generic
                        // empty-list message.
                        SMUDEUtils.printStack(e1);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("No courses to display");

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network, timeout or HTTP error ends loading and shows the empty-list
                    // message.
                    loading = false;
                    if (!isDetached()) {
                        Logger.d("SMUDE", "onResponse onError:" + error.toString());
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("No courses to display");
                    }
                }
            }) {
                // Sends Basic auth and JSON content headers on every attempt.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> header = new HashMap<String, String>();
                    header.put("Authorization", "Basic " + LOGIN_TOKEN);
                    header.put("Content-Type", "application/json");
                    header.put("Accept", "application/json");
                    return header;
                }
            };
            // 13-second timeout with zero retries, so a slow server produces a single error
            // callback after about 13 seconds.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(13 * 1000, 0, 1f));
            jsonObjectRequest.setTag("RESIT_REQUEST_TAG");
            requestQueue.add(jsonObjectRequest);
        } catch (Exception ex) {
            Logger.d("SMUDE", "Volley Request error:" + ex);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("Module Registration timeline is missing, Please contact\n" +
                    "                    Administrator");
        }
    }

    /**
     * Returns a new list of the current login's cached courses whose selected flag is true, in the
     * cache's order. The list is empty when none are selected.
     */
    public List<ResitPapersResponseModelV2.Data.Course> getSelectedCourses() {
        List<ResitPapersResponseModelV2.Data.Course> selectedList = new ArrayList<ResitPapersResponseModelV2.Data.Course>();
        for (ResitPapersResponseModelV2.Data.Course data : CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getAllCourses(SMUDEUtils.getLoginName(activity))) {
            if (data.getSelected()) {
                selectedList.add(data);
            }
        }

        return selectedList;
    }

    /**
     * Example: "Semester 3" or "Sem 3" splits to the token "3" and queries the cache with
     * "Semester 3". "ALL COURSES" in any letter case, or a label whose number is 0, loads every
     * course. A label with no second space-separated token, or a non-numeric one, throws out of
     * this method.
     */
    public final void filterBySemester(String semester) {
        int semNo = 0;
        List<ResitPapersResponseModelV2.Data.Course> courses;
        if (!(semester.equalsIgnoreCase("ALL COURSES"))) {
            semNo = Integer.parseInt(String.valueOf(semester.split(" ")[1]));
        }
        if (semNo == 0) {
            courses = CourseCacheDatabase.getInstance(getActivity()).getAllCourses(SMUDEUtils.getLoginName(activity));
        } else {
            semester = "Semester " + semNo;
            courses = CourseCacheDatabase.getInstance(getActivity()).getCoursesByField(SMUDEUtils.getLoginName(activity), semester);
        }

        // An empty result hides the list and resets the footer to the no-selection layout without
        // changing the stored totals.
        if (courses != null && courses.size() > 0) {
            papersList.setVisibility(View.VISIBLE);
            papersList.swapAdapter(new ResitPapersAdapter(activity, courses), false);
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setText("No Courses to display");
            statusText.setVisibility(View.VISIBLE);
            papersList.setVisibility(View.GONE);
            setSummaryVisible(true);
        }
    }

    /**
     * true gives the no-selection layout: subjects header gone, proceed shown, footer hidden.
     * false shows the header and footer and hides proceed. The semester bar gets the inverse of
     * value.
     */
    public void setSummaryVisible(boolean value) {
        if (value) {
            subjectsHeader.setVisibility(View.GONE);
            ((SectionPageActivity) activity).setProceedVisible(true);
            ((SectionPageActivity) activity).setFooterVisible(false);
            ((SectionPageActivity) activity).setSemBarHeight(false);
        } else {
            subjectsHeader.setVisibility(View.VISIBLE);
            ((SectionPageActivity) activity).setProceedVisible(false);
            ((SectionPageActivity) activity).setFooterVisible(true);
            ((SectionPageActivity) activity).setSemBarHeight(true);
        }
    }

    /**
     * Stores the host and registers this fragment as its pending-semester listener. The cast
     * throws ClassCastException for any host that is not a SectionPageActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        ((SectionPageActivity) activity).setPendingSemesterListener(this);
        ((SectionPageActivity) activity).updateSemesterLabel(0);
    }

    @Override
    public void onClick(View view) {
        int transactionId = view.getId();
        switch (transactionId) {
            case R.id.button_proceed:
                proceedToConfirmation();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {

    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume, so events arrive only while the fragment is
        // resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {

        super.onResume();
        EventBus.getDefault().register(this);
    }
}
