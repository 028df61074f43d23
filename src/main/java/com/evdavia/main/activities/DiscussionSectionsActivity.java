/*
 * Shows a semester bar with a dropdown list of papers, an action footer and a current-papers
 * fragment, and keeps the dropdown filled from the local course cache. On resume it shows the
 * cached course profile for the program at once. When the device is online it also requests the
 * profile from the server. That response is parsed and written to the cache, replacing earlier
 * statistics, and then the dropdown is rebuilt. Spinner selections are stored and passed to up to
 * three semester listeners, each of which gets a differently mapped value, while page changes
 * switch the dropdown between current-semester papers and pending semester names.
 */
package com.evdavia.main.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.models.ResitPapersResponseModelV2;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.UIUtils;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.activityhandler.BaseClassHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.CourseCacheDatabase;
import unnamed.CourseListParser;
import unnamed.CurrentPapersFragment;
import unnamed.FeatureFlags;
import unnamed.FooterFragment;
import unnamed.PapersAdapter;
import unnamed.PendingPapersFragment;
import unnamed.SelectionStore;
import unnamed.SemesterListener;

public class DiscussionSectionsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Device-relative height value passed to UIUtils.deviceSpecificHeight in initViews.
     */
    public int _height_twick = 64;
    /**
     * Key used both for the cache lookup in onResume and as the program parameter of the
     * course-profile request; it stays empty unless a bundle is supplied.
     */
    public String _program_id = "";
    public ProgressDialog _loading_dialog;
    /**
     * One decelerating interpolator shared by all three entrance animations, so the bars and the
     * fade ease out the same way.
     */
    public static final Interpolator sInterpolator = new DecelerateInterpolator();

    // Views references
    public LinearLayout _layout_action_footer, _layout_section_wrapper, _layout_sem_dropdown;
    public RelativeLayout _layout_sem_bar;
    public TextView _sem_text;
    public ImageView _expand_more_image, _close_image;
    public RecyclerView _sem_dropdown_recycler_view;

    // Pending papers
    public ImageButton ib_current_tab, ib_pending_tab, ib_other_tab;
    public TextView tv_status;
    /**
     * Each of the three listeners is null-checked in onItemSelected, so leaving one unset only
     * skips that recipient.
     */
    public SemesterListener semesterListener;
    public LinearLayout ll_currentpapers;

    public SemesterListener pendingPaperSemList;
    public SemesterListener semesterList;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_discussion_section_list;
    }

    @Override
    public void extractArguments(Bundle args) {
        if (args != null) {
            // The fallback id is used only when the bundle exists but has no "prog_id" key.
            _program_id = args.getString("prog_id", "94");
            if (args.containsKey("CURRENT_PAGE"))
                args.getInt("CURRENT_PAGE", 0);
        }
    }

    @Override
    public void getViewReferences() {
        // Created here so that initViews can set its message and spinner style, and
        // fetchCourseProfile can dismiss it later.
        _loading_dialog = new ProgressDialog(this);
        _layout_sem_bar = (RelativeLayout) findViewById(R.id.layout_sem_bar);
        _sem_text = (TextView) _layout_sem_bar.findViewById(R.id.tv_sem_bar_text);
        _expand_more_image = (ImageView) _layout_sem_bar.findViewById(R.id.iv_expand);
        _close_image = (ImageView) _layout_sem_bar.findViewById(R.id.close);
        _layout_sem_dropdown = (LinearLayout) findViewById(R.id.layout_dropdown);
        _sem_dropdown_recycler_view = (RecyclerView) _layout_sem_dropdown.findViewById(R.id.rv_dropdown_sem);
        //Pending papers
        ll_currentpapers = (LinearLayout) findViewById(R.id.ll_currentpapers);
        _layout_action_footer = (LinearLayout) findViewById(R.id.layout_action_footer);
        _layout_section_wrapper = (LinearLayout) findViewById(R.id.section_wrapper);
    }

    @Override
    public void initViews() {

        /** Getting current semester from the database */
        String Semester_current = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getFirstStoredG0();
        // The first semester stored in the app-wide cache instance is recorded as the current
        // semester before any list is built from it.
        CourseCacheDatabase.getInstance(this).setCurrentSemester(Semester_current);
        _loading_dialog.setMessage(getString(R.string.loading_text));
        _loading_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        _close_image.setOnClickListener(this);
        _layout_sem_bar.setOnClickListener(this);

        // action footer
        Bundle footer_bundle = new Bundle();
        // The same bundle is also handed to CurrentPapersFragment further down, so both fragments
        // receive current_view 2.
        footer_bundle.putInt("current_view", 2);
        replaceFragment(FooterFragment.getInstance(), footer_bundle, _layout_action_footer.getId());

        UIUtils.getScreenHeight(getContext());
        UIUtils.deviceSpecificHeight(getContext(), _height_twick);

        SMUDEUtils.dp2px(_layout_sem_bar.getResources(), 83.0f);
        SMUDEUtils.dp2px(_layout_action_footer.getResources(), 65.0f);
        SMUDEUtils.dp2px(_layout_action_footer.getResources(), 465.0f);
        SMUDEUtils.dp2px(_layout_action_footer.getResources(), 40.0f);

        animateEntrance();
        // The current-papers container is optional in the layout, so its fragment is added only
        // when the view was found.
        if(ll_currentpapers != null){
            replaceFragment(new CurrentPapersFragment(), footer_bundle, ll_currentpapers.getId());
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP removes any activities above the home screen in the task, so back always lands
        // on a single home screen instead of stacking a new one; this activity then finishes.
        Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The dropdown's visibility is its only state: GONE means closed, and any other value is
     * treated as open, with the arrow icon switched to match.
     */
    public final void toggleDropdownLayout() {
        // get the previous state
        if (_layout_sem_dropdown.getVisibility() == View.GONE) {
            BaseClassHelper.showViewsGone(_layout_sem_dropdown);
            _expand_more_image.setImageResource(R.drawable.expand_less_24);
        } else {
            BaseClassHelper.hideViewsGone(_layout_sem_dropdown);
            _expand_more_image.setImageResource(R.drawable.expand_more_24);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_proceed:
                // The proceed button is handled through the pending-papers fragment singleton, not
                // by this activity.
                PendingPapersFragment.getInstance().proceedToConfirmation();
                break;
            case R.id.layout_sem_bar:
                toggleDropdownLayout();
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The selected item's text is the shared key: it is stored globally, sent unchanged to
        // semesterListener, and looked up in the pending and semester maps for the other two
        // listeners.
        String selectedField = parent.getItemAtPosition(position).toString();
        SelectionStore.getInstance().setSelectedItem(selectedField);
        if (semesterListener != null)
            semesterListener.onSemesterSelected(selectedField);

        if (pendingPaperSemList != null)
            pendingPaperSemList.onSemesterSelected(SMUDEUtils.msmPendingSemMap.get(selectedField));


        if (semesterList != null)
            semesterList.onSemesterSelected(SMUDEUtils.msmSemesterMap.get(selectedField));

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("CURRENT_PAGE"))
            extras.getInt("CURRENT_PAGE", 0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline, only cached data can be shown. Online, the cache is shown first so the screen
        // is not empty while the request runs, and the callback then overwrites it with fresh
        // data.
        if (!SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
            // offline: show whatever is stored locally
            if (CourseCacheDatabase.getInstance(this).hasCourseProfile(_program_id))
                refreshView();
            return;
        }
        if (CourseCacheDatabase.getInstance(this).hasCourseProfile(_program_id))
            refreshView();
        // Any exception thrown while starting the request is swallowed, so a failed fetch leaves
        // the cached view as it was.
        try {
            fetchCourseProfile();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageSelected(int position) {

        String title = "";
        // Only pages 0 and 1 are handled; any other position leaves the title empty and the
        // dropdown adapter unchanged.
        switch (position) {

            case 0:
                ib_current_tab.setBackgroundResource(R.drawable.circle_solid);
                ib_pending_tab.setBackgroundResource(R.drawable.circle_simple);
                ib_other_tab.setBackgroundResource(R.drawable.circle_simple);

                /** Getting current semester from the database */
                String Semester_current = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getFirstStoredG0();
                // Page 0 lists the papers of the first stored semester, the same source
                // populateSemesterList uses.
                _sem_dropdown_recycler_view.setAdapter(new PapersAdapter(this, CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getPapersForSemester(Semester_current)));
                title = "Current Papers";
                break;
            case 1:
                ib_pending_tab.setBackgroundResource(R.drawable.circle_solid);
                ib_current_tab.setBackgroundResource(R.drawable.circle_simple);
                ib_other_tab.setBackgroundResource(R.drawable.circle_simple);

                /** Getting all pending papers list **/
                _sem_dropdown_recycler_view.setAdapter(new PapersAdapter(this, getPendingSemesterNames()));
                title = "Pending Papers";
                break;
        }
        tv_status.setText(title);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Static accessor that the anonymous Retrofit callback uses to reach the loading dialog.
     */
    public static ProgressDialog getProgressDialog(DiscussionSectionsActivity activity) {
        return activity._loading_dialog;
    }

    /** fetching course profile and details */
    public final void fetchCourseProfile() {

        String loginName = SMUDEUtils.getLoginName(this);
        Call<JsonElement> call = SMUDEApi.getInstance().getCourseProfile(loginName, _program_id, "0");
        // A null call means no request is sent, so neither callback runs.
        if (call != null)
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // Retrofit gives a null body for unsuccessful HTTP responses, so in that case
                    // nothing is saved and the dialog stays as it is.
                    JsonElement profile = response.body();
                    if (profile != null)
                        try {
                            applyCourseProfile(DiscussionSectionsActivity.this, profile);
                            // The dialog is dismissed only after the profile has been saved
                            // without an exception; a failure in parsing or saving skips the
                            // dismissal.
                            getProgressDialog(DiscussionSectionsActivity.this).dismiss();
                        } catch (Exception e) {

                        }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {

                }
            });

    }

    /**
     * Static bridge from the callback to saveCourseProfile on the given activity.
     */
    public static void applyCourseProfile(DiscussionSectionsActivity activity, JsonElement profile) {
        activity.saveCourseProfile(profile);
    }

    /**
     * Builds the pending list as the map's entry 0 followed by one mapped name per distinct
     * semester, in order of first appearance. For example, courses in "Semester 2", "Semester 2"
     * and "Semester 4" give [entry 0, map(2), map(4)].
     */
    public final List<String> getPendingSemesterNames() {

        List<String> pendingSemesterNames = new ArrayList<>();
        List<ResitPapersResponseModelV2.Data.Course> pendingCourseNames = CourseCacheDatabase.getInstance(this).getPendingCourses(SMUDEUtils.getLoginName(this));
        pendingSemesterNames.add(SMUDEUtils.msmPendingSemMap.get(0));

        if (pendingCourseNames.size() > 0) {
            for (ResitPapersResponseModelV2.Data.Course course : pendingCourseNames) {

                String name = course.getSemester_name();
                String semSplit[] = name.split(" ");
                // Each semester name must have an integer as its second space-separated word. A
                // single-word name throws ArrayIndexOutOfBoundsException, and a non-numeric one
                // throws NumberFormatException.
                int sem = Integer.parseInt(semSplit[1]);
                name = SMUDEUtils.msmPendingSemMap.get(sem);

                // The contains check keeps each mapped name only once, even when several courses
                // share a semester.
                if (!pendingSemesterNames.contains(name)) {
                    pendingSemesterNames.add(name);
                }

            }
        }

        return pendingSemesterNames;
    }

    public final void saveCourseProfile(JsonElement profile) {
        CourseListParser mapper = new CourseListParser(profile);
        List<CourseProfileResponse.Course> mapped_courses = mapper.getCourses();

        // Statistics are cleared before the courses are written, so the cache reflects only this
        // response.
        CourseCacheDatabase.getInstance(this).clearStatistics();
        for (int ctr = 0; ctr < mapped_courses.size(); ctr++) {
            CourseProfileResponse.Course course = mapped_courses.get(ctr);
            CourseCacheDatabase.getInstance(this).saveCourse(course);
        }
        // After a save the bar always goes back to the semester map's entry 0, whatever was
        // selected before.
        _sem_text.setText(SMUDEUtils.msmSemesterMap.get(0));
        populateSemesterList();
        try {
            FeatureFlags.courseProfileFlag.booleanValue();
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the layout manager each time it is called and fills the dropdown with papers of the
     * first stored semester, so it can run again after every cache update.
     */
    public final void populateSemesterList() {
        _sem_dropdown_recycler_view.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        _sem_dropdown_recycler_view.setLayoutManager(llm);

        /** Getting current semester from the database */
        String Semester_current = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getFirstStoredG0();
        _sem_dropdown_recycler_view.setAdapter(new PapersAdapter(this,CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getPapersForSemester(Semester_current)));
    }

    /**
     * Redraws the bar text and dropdown from the cache without any network call; onResume uses it
     * both offline and before fetching.
     */
    public void refreshView() {
        _sem_text.setText(SMUDEUtils.msmSemesterMap.get(0));
        populateSemesterList();
    }

    public final void animateEntrance() {

        // The semester bar starts 400dp above its place and slides down, while the footer starts
        // 400dp below and slides up, both over 800ms after a 100ms delay. The section wrapper
        // fades in from 0 over 1000ms after a 600ms delay, so it appears once the bars are nearly
        // in place.
        int startY = UIUtils.dpToPx(400);
        _layout_sem_bar.setTranslationY(-startY);
        _layout_sem_bar.animate()
                .translationY(0)
                .setDuration(800)
                .setStartDelay(100)
                .setInterpolator(sInterpolator);

        _layout_action_footer.setTranslationY(startY);
        _layout_action_footer.animate()
                .translationY(0)
                .setDuration(800)
                .setStartDelay(100)
                .setInterpolator(sInterpolator);

        _layout_section_wrapper.setAlpha(0);
        _layout_section_wrapper.animate()
                .alpha(1)
                .setDuration(1000)
                .setStartDelay(600)
                .setInterpolator(sInterpolator)
                .start();
    }

}
