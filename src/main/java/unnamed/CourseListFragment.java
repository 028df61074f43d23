/*
 * Shows the user's courses in a RecyclerView. On view creation it copies cached course profiles
 * from the course cache database into the courses list, then either parses a course-profile JSON
 * stored in shared preferences (no network) or requests it from SMUDEApi (network available). Both
 * paths end in onCourseProfileLoaded, which parses the JSON with CourseListParser, sets a
 * CourseAdapter and attaches a tap listener that opens a screen for the tapped course. The
 * courseProfileRetried flag ties the response callback to at most one retry after a token refresh,
 * and programId is read from preferences whenever it is blank.
 */
package unnamed;

import com.evdavia.main.activities.FacultyExamsForSection;
import com.evdavia.main.activities.BurgerMenu;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.fragments.DiscussionFragmet;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.RecyclerTouchListener;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseListFragment extends Fragment {
    /**
     * Static, so every instance shares it; each onCreateView overwrites it with the database
     * contents.
     */
    public static List<CourseProfileResponse.Course> sharedCourses;
    public Activity activity;
    public RecyclerView recyclerView;

    public List<CourseProfileResponse.Course> courses;
    public String programId = "";
    /**
     * Set just before the single retry and cleared once a response is processed, so a second
     * expired-token reply in a row is parsed instead of looping.
     */
    private boolean courseProfileRetried = false;

    public CourseListFragment() {
    }

    /**
     * Only this constructor stores an activity; an instance built with the no-argument constructor
     * leaves the field null.
     */
    public CourseListFragment(Activity activity) {
        new HashMap<String, String>();
        new HashMap<String, String>();
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_discussion, container, false);
        List<CourseProfileResponse.Course> courseProfiles = new ArrayList<>();
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view_feed);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new FadeItemAnimator());
        courses = new ArrayList<>();
        // The cached rows go into the courses field, while the adapter is built from the freshly
        // parsed list in onCourseProfileLoaded.
        CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(getActivity());
        sharedCourses = cacheDatabase.getCourseProfiles();
        if (sharedCourses.size() > 0 ) {
            courses.addAll(sharedCourses);
        }
        // The path is chosen once per view creation: offline reads the stored JSON string, online
        // issues a new request.
        if (!SMUDEUtils.isNetworkAvailable(getActivity())) {
            loadCachedCourses();
        } else {
            fetchCourseProfile();
        }

        return root;
    }

    private void retryFetchCourses() {
        fetchCourseProfile();
    }

    public final void fetchCourseProfile() {
        String userName = SMUDEUtils.getLoginName(getActivity());

        // A programId that is empty or only whitespace falls back to the stored selected program
        // id.
        if (programId.trim().equalsIgnoreCase("")) {
            programId = SharedPreferencesUtil.readPreferences(getActivity(), AppConstants.PREF_SELECTED_PROGRAM_ID, "");
        }

        Call<JsonElement> annotationResponseCall = SMUDEApi.getInstance().getCourseProfile(userName, programId, "0");
        // When the API hands back no call, no request runs and the list stays without an adapter.
        if (annotationResponseCall != null) {
            annotationResponseCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        // A body whose string form contains "invalid_grant" or is exactly "[]" is
                        // treated as an expired token. The token is refreshed and the request
                        // retried once, or the user is logged out when the refresh fails. A null body
                        // throws here and is caught below, so nothing is shown.
                        if (!courseProfileRetried && (response.body().toString().contains("invalid_grant") || response.body().toString().equalsIgnoreCase("[]"))) {
                            // A failed refresh logs the user out but does not return, so the same
                            // body is still parsed and shown below.
                            if (SMUDEUtils.updateToken()) {
                                courseProfileRetried = true;
                                retryFetchCourses();
                                return;
                            } else {
                                SMUDEUtils.logout(getActivity());
                            }
                        }
                        // Reached both for normal replies and after the one allowed retry,
                        // re-arming the retry for the next request.
                        courseProfileRetried = false;
                        JsonElement annotationResponse = response.body();
                        if (annotationResponse != null) {
                            try {
                                onCourseProfileLoaded(annotationResponse);
                            } catch (Exception ex) {
                                SMUDEUtils.printStack(ex);
                            }
                        }
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                    }
                }

                // Failures are ignored, so the list keeps whatever it showed before.
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Any parse or display error is caught and printed, leaving the list unchanged.
     */
    public final void loadCachedCourses() {
        try {
            String stringCourseProfileData =
                    SharedPreferencesUtil.readPreferences(getActivity(), AppConstants.COURSE_PROFILE_RESPONSE, "");
            if (stringCourseProfileData != null) {
                JsonElement courseProfileData = JsonParser.parseString(stringCourseProfileData);
                onCourseProfileLoaded(courseProfileData);
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    public final void onCourseProfileLoaded(JsonElement annotationResponse) {

        CourseListParser courseListParser = new CourseListParser(annotationResponse);
        // This local list shadows the courses field; the adapter and the click handler both index
        // into it.
        List<CourseProfileResponse.Course> courses = courseListParser.parse();

        try {
            recyclerView.setAdapter(new CourseAdapter(getActivity(), courses));
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {

                @Override
                public void onClick(View view, final int position) {

                    // The tapped row's position indexes the parsed list, for example a tap on the
                    // third row gives position 2 and reads courses.get(2).
                    String s = courses.get(position).getFk_communityid();
                    String displayname = courses.get(position).getDisplayname();

                    // The static BurgerMenu.learningActivitiesPending flag picks the target screen
                    // at tap time; both receive the same two extras.
                    Intent intent = new Intent(getActivity(), BurgerMenu.learningActivitiesPending ? FacultyExamsForSection.class : DiscussionFragmet.class);
                    intent.putExtra("community_id_position", s);
                    intent.putExtra("sectionDisplayName", displayname);
                    startActivity(intent);
                    Log.d ( "Recyclerview","onClick: "+position );
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }
        catch (Exception exception){
            exception.printStackTrace();
        }

    }

}
