/*
 * Lists a program's courses and opens a quiz title screen for the chosen course. getViewReferences
 * creates the progress dialog and finds the layouts, and initViews then uses both, so it must come
 * after. initViews has two paths. Offline, it parses the course-profile JSON stored in
 * preferences. Online, it shows a spinner and requests the profile, and courseCallback then
 * reloads the courses from the cache database. openCourse passes an element to the title screen;
 * when none can be found, it fetches the course book and finishes the launch in messageHandler.
 */
package unnamed;

import com.google.gson.JsonElement;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.QuizTitlePage;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.UIUtils;
import com.evdavia.main.utilities.contants.AppConstants;

import java.io.Serializable;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseFragment;

public class QuizSectionFragment extends BaseFragment {
    /**
     * The constant that defines the interpolation style for animating  views.
     */
    public static final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Static, so it is shared by every instance and survives recreation of the fragment;
     * openCourse and the handler both index into it.
     */
    public static List<CourseProfileResponse.Course> courses;
    /**
     * Saved before a course-book fetch so the handler knows which course to open when the fetch
     * completes.
     */
    public static int selectedIndex;
    public ProgressDialog progressDialog;
    /**
     * Set in turn by extractArguments and by initViews, the second reading from preferences and
     * possibly leaving null.
     */
    public String progId = "";
    public String communityId;
    public View view;
    public LinearLayout footerLayout;
    public LinearLayout headerLayout;
    public LinearLayout quizWrapper;
    public TextView emptyView;

    public QuizSectionFragment() {
    }

    @Override
    public void extractArguments(Bundle bundle) {
        if (bundle != null) {
            // A missing key falls back to "94".
            progId = bundle.getString("prog_id", "94");
        }
    }

    /**
     * Setup Profile UI and adapter.
     */
    public final void setupSectionList() {
        // Any exception while dismissing the dialog is swallowed, so the list is still set up.
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception ex) {

        }
        RecyclerView rvQuizSectionList = view.findViewById(R.id.rv_quiz_section_list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter is only attached when the inflated layout contains the list view.
        if (rvQuizSectionList != null) {
            rvQuizSectionList.setLayoutManager(llm);
            rvQuizSectionList.setAdapter(new CourseProfileAdapter(this, courses));
        }

    }

    @Override
    public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_quiz_section_list__tab, container, false);
    }

    @Override
    public void getViewReferences(View view) {
        this.view = view;
        // Created here and configured in initViews, so initViews depends on this method having
        // run.
        progressDialog = new ProgressDialog(getActivity());
        ImageView back = (ImageView) view.findViewById(R.id.back);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        footerLayout = (LinearLayout) view.findViewById(R.id.layout_action_footer);
        headerLayout = (LinearLayout) view.findViewById(R.id.ll_quiz_header);
        quizWrapper = (LinearLayout) view.findViewById(R.id.llquizWrapper);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        // Listeners are attached only when both icons exist; each simply finishes the host
        // activity.
        if (null != back && null != close) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    public void openCourse(int courseNo) {
        // courseNo must be a valid index into courses, or get throws IndexOutOfBoundsException.
        communityId = courses.get(courseNo).getFk_communityid();
        selectedIndex = courseNo;
        final Intent intent = new Intent(getActivity(), QuizTitlePage.class);
        intent.putExtra("CourseID", communityId);
        intent.putExtra("CourseCode", courses.get(courseNo).getSascourseid());
        intent.putExtra("CourseName", courses.get(courseNo).getCoursename());
        intent.putExtra("prog_id", progId);
        // Attempted Or Not Attempted Element in <b>Course</b>
        Serializable elem = SMUDEUtils.getUnattemptedElement(getActivity(), this.communityId);
        if (elem == null) {
            List<CourseBookResponse.Modules.Elements> elements = CourseCacheDatabase.getInstance(getActivity()).getElementsForCourse(this.communityId);
            if (elements != null && elements.size() > 0)
                elem = elements.get(0);
            else {
                // With nothing cached, the launch is deferred: a spinner shows and messageHandler
                // builds the same intent once message 101 arrives.
                SMUDEUtils.fetchCourseBook(getActivity(), progId, communityId, messageHandler);
                progressDialog.show();
                return;
            }
        }
        intent.putExtra("Element", elem);
        startActivity(intent);
    }

    public void showNoUnitsMessage() {
        if (progressDialog != null)
            progressDialog.dismiss();
        Toast.makeText(getActivity(), "No Learning units found!!", Toast.LENGTH_LONG).show();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 101: the course book has been fetched
            if (msg.what == 101) {
                // If the fragment was detached while waiting, the message is dropped and the
                // spinner is left as is.
                if (getActivity() == null)
                    return;
                progressDialog.dismiss();

                // Rebuilds the intent from the communityId and selectedIndex that openCourse
                // stored before the fetch.
                final Intent intent = new Intent(getActivity(), QuizTitlePage.class);
                intent.putExtra("CourseID", communityId);
                intent.putExtra("CourseCode", courses.get(selectedIndex).getSascourseid());
                intent.putExtra("CourseName", courses.get(selectedIndex).getCoursename());
                intent.putExtra("prog_id", progId);
                // Attempted Or Not Attempted Element in <b>Course</b>
                Serializable elem = SMUDEUtils.getUnattemptedElement(getActivity(), communityId);

                // If the fetched book still yields no element, it returns with no screen and no
                // message; the spinner is already dismissed.
                if (elem == null) {
                    List<CourseBookResponse.Modules.Elements> elements = CourseCacheDatabase.getInstance(getActivity()).getElementsForCourse(communityId);
                    if (elements != null && elements.size() > 0)
                        elem = elements.get(0);
                    else
                        return;
                }

                intent.putExtra("Element", elem);
                startActivity(intent);
            }
        }
    };


    /**
     * On success, re-reads every course profile from the cache database and rebuilds the list; on
     * error, only a toast is shown.
     */
    public CourseProfileCallback courseCallback = new CourseProfileCallback() {

        @Override
        public void onSuccess() {
            courses = CourseCacheDatabase.getInstance(getActivity()).getCourseProfiles();
            setupSectionList();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }

        @Override
        public void onError(String errorString) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(SMUDEApp.getInstance(), "Oops Something went wrong please try again after sometime!!", Toast.LENGTH_LONG).show();
        }

    };


    @SuppressLint("LongLogTag")
    @Override
    public void initViews() {
        // progressDialog must already exist here, which getViewReferences ensures.
        progressDialog.setMessage(getString(R.string.loading_text));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        animateViews();
        // Replaces any bundle value with the stored program id, or null when none is stored.
        progId = SharedPreferencesUtil.readPreferences(getActivity(), AppConstants.PREF_CURRENT_PROGRAM_ID, null);
        // If offline data exists use it else make a request
        try {
            if (!SMUDEUtils.isNetworkAvailable(getActivity())) {
                try {
                    // Parse failures are printed and leave the list without an adapter.
                    final String response = SharedPreferencesUtil.readPreferences(SMUDEApp.getInstance(), AppConstants.COURSE_PROFILE_RESPONSE,
                            "");
                    if (response != null) {
                        Log.d("courseprofile response: ", response);
                        JsonElement cResult = com.google.gson.JsonParser.parseString(response);
                        courses = new CourseListParser(cResult).parse();
                        // The list is only set up when at least one course was parsed.
                        if (courses.size() > 0) {
                            setupSectionList();
                        }
                    }
                } catch (Exception ex) {
                    SMUDEUtils.printStack(ex);
                }

            } else {
                // The spinner stays until courseCallback dismisses it.
                if (progressDialog != null)
                    progressDialog.show();
                SMUDEUtils.fetchCourseProfile(getActivity(), progId, courseCallback);
            }
        } catch (Exception ex) {
            Toast.makeText(SMUDEApp.getInstance(), "Oops Something went wrong please try again after sometime!!", Toast.LENGTH_LONG).show();
            SMUDEUtils.printStack(ex);
        }
    }

    /**
     * Animate the header, footer and quiz wrapper into view.
     */
    public final void animateViews() {
        // For example, 400dp becomes 1200px at 3x density. The header then starts 1200px above its
        // place and the footer 1200px below it, and both slide to 0 over 800ms after a 100ms
        // delay. The wrapper fades in over 1000ms starting at 600ms, so it appears as the bars
        // settle.
        int offset = UIUtils.dpToPx(400);
        /*
         * Setup the animation attributes
		 */
        headerLayout.setTranslationY(-offset);
        headerLayout.animate().translationY(0f).setDuration(800).setStartDelay(100).setInterpolator(interpolator);
        footerLayout.setTranslationY(offset);
        footerLayout.animate().translationY(0f).setDuration(800).setStartDelay(100).setInterpolator(interpolator);

        quizWrapper.setAlpha(0f);
        quizWrapper.animate().alpha(1f).setDuration(1000).setStartDelay(600).setInterpolator(interpolator).start();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is a static field read here, not set, so an error message shows on every resume
        // while it stays true.
        if (AppConstants2.retryFlag) {
            SMUDEUtils.showErrorMessage(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the application request queue's cache each time this fragment stops.
        SMUDEApp.getAppInstance().getRequestQueue().getCache().clear();
    }

}
