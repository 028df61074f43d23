/*
 * Shows a program's course sections in a ViewPager with a semester dropdown, a page footer and a
 * proceed button, building them from a local course cache and refreshing that cache from the
 * network. On resume, setupPager builds the pager from cached data and fetchCourseProfile asks the
 * API for the course profile. Its callback goes through applyCourseProfile, which rewrites the
 * cache and replaces the pager adapter. Page 0 is titled current papers and page 1 pending papers;
 * onPageSelected and togglePagerPage switch the dropdown list, footer icons and button visibility
 * to match. Semester choices reach fragments through registered SemesterListener callbacks, and
 * currentPage and pausedPage carry the page to restore across pauses, new intents and adapter
 * rebuilds.
 */
package com.evdavia.main.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.models.ResitPapersResponseModelV2;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.UIUtils;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.activityhandler.BaseClassHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonElement;
import unnamed.CourseCacheDatabase;
import unnamed.CourseListParser;
import unnamed.FeatureFlags;
import unnamed.FooterFragment;
import unnamed.PapersAdapter;
import unnamed.PendingPapersFragment;
import unnamed.SectionPagerAdapter;
import unnamed.SelectionStore;
import unnamed.SemesterListener;

public class  SectionPageActivity extends BaseActivity implements AdapterView.OnItemSelectedListener,
		ViewPager.OnPageChangeListener, View.OnClickListener {

	public ViewPager viewPager;
	public Button proceedButton;
	public LinearLayout footerLayout;
	public TextView footerText;
	public ProgressDialog progressDialog;

	/**
	 * Dropdown position last passed to selectSemester; 0 until the user picks one.
	 */
	public int selectedSemester = 0;
	/**
	 * Pixel height given to the pager in initViews; grid sizes are derived from it.
	 */
	public int pagerHeight;
	public int dropdownMaxHeight;
	public int dropdownFixedHeight;
	public String programId = "";
	public boolean discussionMode = false;
	public int currentPage = 0;
	/**
	 * Page to restore after a pause, a new intent or an adapter rebuild.
	 */
	public int pausedPage = -1;
	public RelativeLayout semBarLayout;
	public TextView semBarText;
	public ImageView expandIcon, closeIcon;
	public LinearLayout dropdownLayout;
	public RecyclerView dropdownRecycler;
	public LinearLayout actionFooterLayout;
	public LinearLayout sectionWrapper;
	public ImageButton currentButton, pendingButton, passedButton;
	/**
	 * Guards the token-refresh retry in fetchCourseProfile so a second bad body cannot trigger
	 * another refresh and resend.
	 */
	private boolean courseProfileRetried = false;

	/** The pending papers grid: its rows are gridHeight / gridWidth (see initViews). */
	public int gridWidth, gridHeight;
	/**
	 * Offset handed to UIUtils.deviceSpecificHeight when computing pagerHeight.
	 */
	public int deviceHeightOffset = 64;
	public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
	public String semesterLabel;
	public SemesterListener currentSemesterListener;
	public SemesterListener pendingSemesterListener;
	public SemesterListener passedSemesterListener;

	/**
	 * Static entry points used by the anonymous Retrofit callback in fetchCourseProfile to reach
	 * this activity's members.
	 */
	public static void retryFetchCourseProfile(SectionPageActivity activity) {
		activity.fetchCourseProfile();
	}

	public static void handleCourseProfile(SectionPageActivity activity, JsonElement page) {
		activity.applyCourseProfile(page);
	}

	public static ProgressDialog getProgressDialog(SectionPageActivity activity) {
		return activity.progressDialog;
	}


	@Override
	public void extractArguments(Bundle parameters) {
		if (parameters != null) {
			// A missing "prog_id" key falls back to the fixed default rather than to an empty id,
			// so fetchCourseProfile's preference lookup only runs when an empty id is passed
			// explicitly.
			programId = parameters.getString("prog_id", "94");
			if (parameters.containsKey("DISCUSSION_SECTIONS")) {
				discussionMode = parameters.getBoolean("DISCUSSION_SECTIONS", false);
			}
			if (parameters.containsKey("CURRENT_PAGE")) {
				currentPage = parameters.getInt("CURRENT_PAGE", 0);
				// Calling setCurrentItem here needs viewPager to be assigned already; a null
				// viewPager would throw. A one-page pager (discussion mode or flag off) skips the
				// jump.
				if (FeatureFlags.pendingPapersEnabled && !discussionMode) viewPager.setCurrentItem(currentPage);
			}
		}
	}

	@Override
	public int getDefaultLayout() {
		return R.layout.activity_section_list;
	}

	@Override
	public void getViewReferences() {
		viewPager = (ViewPager) findViewById(R.id.vp_fragments_pager);
		// Configured in initViews and dismissed when a course profile response arrives or the
		// request fails.
		progressDialog = new ProgressDialog(this);

		semBarLayout = (RelativeLayout) findViewById(R.id.layout_sem_bar);
		semBarText = (TextView) semBarLayout.findViewById(R.id.tv_sem_bar_text);
		expandIcon = (ImageView) semBarLayout.findViewById(R.id.iv_expand);
        closeIcon = semBarLayout.findViewById(R.id.close);
		footerLayout = (LinearLayout) findViewById(R.id.layout_footer);

		footerText = footerLayout.findViewById(R.id.tv_current_page);
		currentButton = footerLayout.findViewById(R.id.ib_current);
		pendingButton = footerLayout.findViewById(R.id.ib_pending);
		passedButton = footerLayout.findViewById(R.id.ib_passed);
		dropdownLayout = findViewById(R.id.layout_dropdown);
		dropdownRecycler = dropdownLayout.findViewById(R.id.rv_dropdown_sem);
		actionFooterLayout = findViewById(R.id.layout_action_footer);
		sectionWrapper = findViewById(R.id.section_wrapper);

        proceedButton = findViewById(R.id.button_proceed);
        proceedButton.setOnClickListener(this);
         // Passing true sets the proceed button GONE, so the activity starts with it hidden.
         setProceedVisible(true);
	}

	@Override
	public void initViews() {
		try {
			SMUDEUtils.pushUserDetailsToCrashanalytics();
		} catch (Exception e) {
			SMUDEUtils.printStack(e);
		}
		// Reads the roll number through the application-wide database instance and saves it
		// through the one obtained from this activity.
		String regNo = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getCurrentRollNo();
		CourseCacheDatabase.getInstance(this).saveCurrentRollNo(regNo);

		progressDialog.setMessage(getString(R.string.loading_text));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		closeIcon.setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);
		semBarLayout.setOnClickListener(this);
		footerLayout.setOnClickListener(this);
		if (discussionMode) {
			footerLayout.setVisibility(View.GONE);
		}
		// The footer fragment is added only when it is not already attached, so a repeated
		// initViews does not stack a second copy.
		Bundle bundle = new Bundle();
		bundle.putInt("current_view", 2);
		if (!FooterFragment.getInstance().isAdded())
			replaceFragment(FooterFragment.getInstance(), bundle, actionFooterLayout.getId());

		int screenHeight = UIUtils.getScreenHeight(getContext());

		// Pager height for this device
		pagerHeight = UIUtils.deviceSpecificHeight(getContext(), deviceHeightOffset );

		// dropdownMaxHeight is the screen height minus the pixel sizes of 83dp, 65dp and 40dp,
		// 188dp in total.
		int semBarHeight = (int) SMUDEUtils.dp2px(semBarLayout.getResources(), 83f);
		int footerHeight = (int) SMUDEUtils.dp2px(actionFooterLayout.getResources(), 65f);
		int padding = (int) SMUDEUtils.dp2px(actionFooterLayout.getResources(), 40f);

		dropdownFixedHeight = (int) SMUDEUtils.dp2px(actionFooterLayout.getResources(), 465);
		dropdownMaxHeight = screenHeight - (semBarHeight + footerHeight + padding);

		// ✅ Assign pager height
		viewPager.getLayoutParams().height = pagerHeight;
		// The pending papers grid shows two rows in the pager's height.
		gridHeight = pagerHeight;
		// Integer division: a pagerHeight of 1001px gives a gridWidth of 500.
		gridWidth = pagerHeight / 2;
		// ✅ Start off-screen
		animateIntro();

		// With pending papers disabled there is no second page to switch to, so the footer that
		// toggles pages is hidden.
		if (!FeatureFlags.pendingPapersEnabled) footerLayout.setVisibility(View.GONE);
	}

	@Override
	public void onPageSelected(int position) {
		// Any position other than 0 or 1 leaves the title empty and the buttons unchanged.
		String pageTitle = "";
		switch (position) {
			case 0:
				currentButton.setBackgroundResource(R.drawable.circle_solid);
				pendingButton.setBackgroundResource(R.drawable.circle_simple);
				passedButton.setBackgroundResource(R.drawable.circle_simple);
				dropdownRecycler.setAdapter(new PapersAdapter(SectionPageActivity.this,
						CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getSemestersForProgram(programId)));
				 setProceedVisible(true);
				 setFooterVisible(false);
				pageTitle = "Current Papers";
				break;
			case 1:
				currentButton.setBackgroundResource(R.drawable.circle_simple);
				pendingButton.setBackgroundResource(R.drawable.circle_solid);
				passedButton.setBackgroundResource(R.drawable.circle_simple);
				try {
					// getPendingSemesters runs its database query again for the adapter on the
					// next line; a parse error in either call lands in the catch below.
					if (getPendingSemesters().size() > 0) {
						dropdownRecycler.setAdapter(new PapersAdapter(this, getPendingSemesters()));
					} else {
						Toast.makeText(this, "Oops Something went wrong. Please try again!!", Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					SMUDEUtils.printStack(ex);
				}

				// With courses selected, setProceedVisible(false) shows the proceed button and
				// setFooterVisible(true) hides the footer, since page 1 is current; with none
				// selected, the button is hidden and the footer shown.
				if (PendingPapersFragment.getInstance().getSelectedCourses().size() > 0) {
					setProceedVisible(false);
					setFooterVisible(true);
				} else {
					setProceedVisible(true);
					setFooterVisible(false);
				}
				pageTitle = "Pending Papers";
				break;
			default:
				break;
		}
		footerText.setText(pageTitle);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void openDiscussionTopics(String sectionId) {
		Intent intentForURL = new Intent(this, DiscussionTopicsListPage.class);
		intentForURL.putExtra("bundle_section_id", sectionId);
		startActivity(intentForURL);
		// Finishing after the launch means back from the topics screen does not return here.
		finish();
	}

	public boolean isDiscussionMode() {
		return this.discussionMode;
	}

	@Override
	public void onBackPressed() {
		Intent intentForURL = new Intent(getApplicationContext(), HomeScreenActivity.class);
		// CLEAR_TOP with NEW_TASK returns to an existing HomeScreenActivity and removes the
		// activities above it, instead of only popping this screen.
		intentForURL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentForURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intentForURL);
		finish();
	}

	public void setupPager() {
		semBarText.setText(SMUDEUtils.msmSemesterMap.get(0));
		setupDropdownList();

		// Initialize pager
		int adapterType = (FeatureFlags.pendingPapersEnabled && !discussionMode) ? 2 : 1;
		if (viewPager.getAdapter() != null) {
			// An existing adapter is refreshed in place here, while applyCourseProfile always
			// swaps in a new one.
			viewPager.getAdapter().notifyDataSetChanged(); // Refresh existing adapter
		} else {
			viewPager.setAdapter(new SectionPagerAdapter(this, getSupportFragmentManager(), adapterType));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_sem_bar:
				toggleDropdown();
				break;
			case R.id.layout_footer:
				togglePagerPage();
				break;
			case R.id.button_proceed:
				PendingPapersFragment.getInstance().proceedToConfirmation();
				break;
			case R.id.close:
				// Unlike onBackPressed, the close icon just finishes without relaunching the home
				// screen.
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
		String selectedItem = adapterView.getItemAtPosition(i).toString();
		// The raw item text is stored in SelectionStore and passed unchanged to the current
		// listener; the pending and passed listeners get the value their maps return for that
		// text.
		SelectionStore.getInstance().setSelectedItem(selectedItem);
		if (currentSemesterListener != null) currentSemesterListener.onSemesterSelected(selectedItem);
		if (pendingSemesterListener != null)
			pendingSemesterListener.onSemesterSelected(SMUDEUtils.msmPendingSemMap.get(selectedItem));
		if (passedSemesterListener != null)
			passedSemesterListener.onSemesterSelected(SMUDEUtils.msmSemesterMap.get(selectedItem));
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("CURRENT_PAGE")) {
			currentPage = bundle.getInt("CURRENT_PAGE", 0);
			// Also setting pausedPage makes the requested page survive the later onResume and
			// applyCourseProfile, which both restore pausedPage first.
			pausedPage = currentPage;
			if (FeatureFlags.pendingPapersEnabled && !discussionMode) viewPager.setCurrentItem(currentPage);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// -1 means the activity has never paused or been asked for a page; applyCourseProfile and
		// onResume test for it.
		pausedPage = viewPager.getCurrentItem();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Offline, the pager is built from the cache only if it holds this program, and the method
		// returns early, so no fetch is sent and pausedPage is not restored here.
		if (!SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
			if (CourseCacheDatabase.getInstance(this).hasRecord(programId)) {
				setupPager();
			}
			return;
		}
		if (CourseCacheDatabase.getInstance(this).hasRecord(programId)) {
			setupPager();
		}
		// fetchCourseProfile only enqueues the request, so this catch covers just the synchronous
		// setup; the response arrives later and rebuilds the adapter.
		try {
			fetchCourseProfile();
		} catch (Exception ex) {
			SMUDEUtils.printStack(ex);
		}
		// This restores the page on the current adapter immediately; applyCourseProfile restores
		// it again once the new adapter is in place.
		if (pausedPage != -1) {
			viewPager.setCurrentItem(pausedPage);
		}
	}

	public final void setupDropdownList() {
		// The same semester source as page 0 in onPageSelected and togglePagerPage, keyed by the
		// program id.
		dropdownRecycler.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		dropdownRecycler.setLayoutManager(layoutManager);
		dropdownRecycler.setAdapter(new PapersAdapter(this,
				CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getSemestersForProgram(programId)));
	}

	public final void toggleDropdown() {
		// Only GONE counts as closed; a VISIBLE or INVISIBLE dropdown is hidden by the else
		// branch.
		if (dropdownLayout.getVisibility() == View.GONE) {
			BaseClassHelper.showViewsGone(dropdownLayout);
			expandIcon.setImageResource(R.drawable.expand_less_24); // arrow up
		} else {
			BaseClassHelper.hideViewsGone(dropdownLayout);
			expandIcon.setImageResource(R.drawable.expand_more_24); // arrow down
		}
	}

	public final void togglePagerPage() {
		int currentPageIndex = viewPager.getCurrentItem();
		// Pages alternate between 0 and 1: 0 goes to 1, 1 goes to 0, and 2 would go to 1.
		int otherPageIndex = (currentPageIndex + 1) % 2;
		// ViewPager clamps the index to its adapter size and calls onPageSelected when the page
		// actually changes, so the block below repeats that listener's work on the new current
		// item.
		viewPager.setCurrentItem(otherPageIndex);

		// Update UI icons based on selected page
		String pageTitle = "";
		switch (viewPager.getCurrentItem()) {
			case 0:
				currentButton.setBackgroundResource(R.drawable.circle_solid);
				pendingButton.setBackgroundResource(R.drawable.circle_simple);
				passedButton.setBackgroundResource(R.drawable.circle_simple);
				dropdownRecycler.setAdapter(new PapersAdapter(SectionPageActivity.this,
						CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getSemestersForProgram(programId)));
				setProceedVisible(true);
				setFooterVisible(false);
				pageTitle = "Current Papers";
				break;
			case 1:
				currentButton.setBackgroundResource(R.drawable.circle_simple);
				pendingButton.setBackgroundResource(R.drawable.circle_solid);
				passedButton.setBackgroundResource(R.drawable.circle_simple);
				// Unlike onPageSelected, this call is not in a try block, so a malformed semester
				// name in the cache throws out of togglePagerPage.
				dropdownRecycler.setAdapter(new PapersAdapter(this, getPendingSemesters()));

				if (PendingPapersFragment.getInstance().getSelectedCourses().size() > 0) {
					setProceedVisible(false);
					setFooterVisible(true);
				} else {
					setProceedVisible(true);
					setFooterVisible(false);
				}
				pageTitle = "Pending Papers";
				break;
			default:
				break;
		}
		// Update bottom title
		footerText.setText(pageTitle);
	}


	public void openModuleList(String section_id, String currentSem) {
		if (FeatureFlags.learnEventsEnabled) {
			SMUDEUtils.myEventForLearn(this, ApiConstants.EVENT_NAME_LEARN, AppConstants.PREF_CURRENT_PROGRAM_ID,
					"moduleClickAction");
		}
		// A null currentSem skips the preference update entirely; the module list is still opened.
		if (currentSem != null) {
			int semester = 1;
			// Reverse lookup: finds the key whose value matches currentSem ignoring case; with no
			// match the semester stays 1.
			for (Map.Entry<Integer, String> entry : SMUDEUtils.msmSemesterMap.entrySet()) {
				if (entry.getValue().equalsIgnoreCase(currentSem)) {
					semester = entry.getKey();
					break;
				}
			}
			String regNo = CourseCacheDatabase.getInstance(this).getSemesterNamePrefix();
			// Semester 3 becomes "<prefix> - 03 SEM"; a two-digit semester such as 10 becomes
			// "<prefix> - 010 SEM".
			String semesterName = regNo + " - 0" + semester + " SEM";
			SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_SELECTED_SEMESTER_NAME, semesterName);
		}
		Intent launcherIntent = new Intent(this, ModuleListActivity.class);
		launcherIntent.putExtra("PROGRAM_ID", section_id);
		// This passes semesterLabel, set by updateSemesterLabel, not the semesterName computed
		// above; it is null until a nonzero semester has been chosen.
		launcherIntent.putExtra("CURRENT_SEM", semesterLabel);
		startActivity(launcherIntent);
	}

	public int getSelectedSemester() {
		return selectedSemester;
	}

	public int  getCurrentPage() {
         if (viewPager != null){
         	return viewPager.getCurrentItem();
		 }else{
         	return  0;
		 }
	}

	public final List<String> getPendingSemesters() {
		List<String> semesterList = new ArrayList<>();
		List<ResitPapersResponseModelV2.Data.Course> pendingCoursePapers;
		String regNo = SMUDEUtils.getLoginName(this);
		pendingCoursePapers = CourseCacheDatabase.getInstance(this).getResitCourses(regNo);

		// The map's entry 0 always leads the list, so the list has at least one element even when
		// there are no resit courses.
		semesterList.add(SMUDEUtils.msmPendingSemMap.get(0));

		if (pendingCoursePapers.size() > 0) {
			for (ResitPapersResponseModelV2.Data.Course resitCourse : pendingCoursePapers) {
				// The number is taken from the second space-separated token of the semester name,
				// so a name like "X 3" maps to entry 3; a name without a space or with a
				// non-numeric token throws.
				String[] semesterName = resitCourse.getSemester_name().split(" ");
				int semNumber = Integer.parseInt(semesterName[1]);
				String displayName = SMUDEUtils.msmPendingSemMap.get(semNumber);

				// Avoid duplicates
				if (!semesterList.contains(displayName)) {
					semesterList.add(displayName);
				}
			}
		}
		return semesterList;
	}

	public void setCurrentSemesterListener(SemesterListener listener) {
		this.currentSemesterListener = listener;
	}

	public void setPendingSemesterListener(SemesterListener listener) {
		this.pendingSemesterListener = listener;
	}

	public void selectSemester(int position) {
		selectedSemester = position;
		// Current and pending listeners are only called when their map has an entry for the
		// position, so a missing entry sends no callback.
		if (currentSemesterListener != null) {
			String sem = SMUDEUtils.msmSemesterMap.get(position);
			if (sem != null) {
				currentSemesterListener.onSemesterSelected(sem);
			}
		}
		if (pendingSemesterListener != null) {
			String sem = SMUDEUtils.msmPendingSemMap.get(position);
			if (sem != null) {
				pendingSemesterListener.onSemesterSelected(sem);
			}
		}
		// The passed listener gets the map value even when it is null.
		if (passedSemesterListener != null)
			passedSemesterListener.onSemesterSelected(SMUDEUtils.msmSemesterMap.get(position));
		// Picking a semester always closes the dropdown and resets the arrow, matching the closed
		// state in toggleDropdown.
		BaseClassHelper.hideViewsGone(dropdownLayout);
		expandIcon.setImageResource(R.drawable.expand_more_24);
		updateSemesterLabel(position);
	}

	/*
	 * Refresh pending PAPERS list
	 */
	public void refreshPendingPapers() {
		// Only page 1 shows pending semesters in the dropdown, so on page 0 the current list is
		// left in place.
		if (viewPager.getCurrentItem() == 1) {
			dropdownRecycler.setAdapter(new PapersAdapter(this, getPendingSemesters()));
		}
	}

	public void updateSemesterLabel(final int position) {
		try {
			// Position 2 gives "<prefix> - 02 SEM" and stores it in semesterLabel for
			// openModuleList; position 0 shows the map's entry 0 and leaves semesterLabel
			// unchanged.
			if (position != 0) {
				semesterLabel = CourseCacheDatabase.getInstance(this).getSemesterNamePrefix()
						+ " - 0" + position + " SEM";
				semBarText.setText(semesterLabel);
			} else {
				semBarText.setText(SMUDEUtils.msmSemesterMap.get(position));
			}
		} catch (Exception ex) {
		}
	}


	/**
	 * Slide the sem bar in from the top and the action footer from the bottom,
	 * then fade in the sections
	 */
	public final void animateIntro() {
		// Both bars start 400dp away from their final spots, above the top and below the bottom
		// respectively.
		int screenHeight = UIUtils.dpToPx(400);

		// Move off-screen
		semBarLayout.setTranslationY(-screenHeight);
		// ViewPropertyAnimator starts by itself on the next frame, so these two slides run without
		// a start call.
		semBarLayout.animate()
				.translationY(0)
				.setDuration(800)
				.setStartDelay(100)
				.setInterpolator(decelerateInterpolator);

		actionFooterLayout.setTranslationY(screenHeight); // Start from bottom
		actionFooterLayout.animate()
				.translationY(0)
				.setDuration(800)
				.setStartDelay(100)
				.setInterpolator(decelerateInterpolator);

		// The fade begins at 600ms and ends at 1600ms, after the 100ms-to-900ms bar slides are
		// mostly done.
		sectionWrapper.setAlpha(0f);
		sectionWrapper.animate()
				.alpha(1f)
				.setDuration(1000)
				.setStartDelay(600)
				.setInterpolator(decelerateInterpolator)
				.start();
	}

	public void setProceedVisible(boolean show) {
		if (show) {
			// true sets the button GONE; false makes it VISIBLE only when page 1 is current and
			// otherwise leaves it as it was.
			proceedButton.setVisibility(View.GONE);
		} else {
			// If current page == 1 → show, else do nothing
			if (viewPager.getCurrentItem() == 1) {
				proceedButton.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setFooterVisible(boolean show) {
		if (show) {
			// If current page == 1 → hide, else do nothing
			if (viewPager.getCurrentItem() == 1) {
				// true hides the footer only on page 1; false always shows it.
				footerLayout.setVisibility(View.GONE);
			}
		} else {
			footerLayout.setVisibility(View.VISIBLE);
		}
	}


	public void setSemBarHeight(boolean shortHeight) {
		int heightPx;
		if (shortHeight) {
			// 80dp (instead of 85)
			heightPx = (int) (80 * getContext().getResources().getDisplayMetrics().density + 0.5f);
		} else {
			// 85dp
			heightPx = (int) (85 * getContext().getResources().getDisplayMetrics().density + 0.5f);
		}
		// Changing the height field in place takes effect on the view's next layout pass.
		semBarLayout.getLayoutParams().height = heightPx;
	}

	/**
	 * Fetch the course profile of the selected program
	 */
	public final void fetchCourseProfile() {
		String mCurrentRegNo = SMUDEUtils.getLoginName(this);
		// An empty or blank id is replaced by the stored program id, which may itself be empty.
		if (programId.trim().equalsIgnoreCase("")) {
			programId = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_PROGRAM_ID, "");
		}

		SMUDEApi api = SMUDEApi.getInstance();
		// The request is sent with the login name as user and the program id resolved above.
		Call<JsonElement> call = api.getCourseProfile(mCurrentRegNo, programId, "0");

		// A null call sends nothing, so neither callback runs and the progress dialog is not
		// dismissed.
		if (call != null) {
			// Retrofit on Android delivers these callbacks on the main thread, so they can update
			// views directly.
			call.enqueue(new Callback<JsonElement>() {
				@Override
				public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
					try {
						// A body whose text contains "invalid_grant" or is exactly "[]" triggers a
						// token refresh; on success the whole request is re-sent once and this response
						// is dropped, otherwise the user is logged out. A null body throws here
						// and lands in the catch below.
						if (!courseProfileRetried && (response.body().toString().contains("invalid_grant") || response.body().toString().equalsIgnoreCase("[]"))) {
							if (SMUDEUtils.updateToken()) {
								courseProfileRetried = true;
								retryFetchCourseProfile(SectionPageActivity.this);
								return;
							} else {
								// After logout, execution continues below with this same response.
								SMUDEUtils.logout(SectionPageActivity.this);
							}
						}
						// Reset after a usable response, so a later token expiry can again trigger
						// one retry.
						courseProfileRetried = false;

						JsonElement page = response.body();
						// The dialog is dismissed only when a body was applied; a null body leaves
						// it open.
						if (page != null) {
							handleCourseProfile(SectionPageActivity.this, page);
							getProgressDialog(SectionPageActivity.this).dismiss();
						}
					} catch (Exception ex) {
						SMUDEUtils.printStack(ex);
					}

				}

				@Override
				public void onFailure(Call<JsonElement> call, Throwable t) {
					// A network failure leaves the cache and pager as they were.
					getProgressDialog(SectionPageActivity.this).dismiss();
				}
			});
		}
	}


	public final void applyCourseProfile(JsonElement page) {
		// The profile is parsed before the try, so a parse exception reaches the caller, where the
		// callback's catch logs it.
		List<CourseProfileResponse.Course> course = new CourseListParser(page).getCourses();
		try {
			// Statistics are cleared before the new courses are saved one by one; an exception
			// midway leaves the cache partly filled.
			CourseCacheDatabase.getInstance(this).clearStatistics();
			for (int i = 0; i < course.size(); i++) {
				CourseCacheDatabase.getInstance(this).saveCourse(course.get(i));
			}
			semBarText.setText(SMUDEUtils.msmSemesterMap.get(0));
			setupDropdownList();

			// Initialize pager
			int adapterType = (FeatureFlags.pendingPapersEnabled && !discussionMode) ? 2 : 1;
			if (viewPager.getAdapter() != null) {
				// Detaching first makes the pager drop its current pages before the fresh adapter
				// builds new ones from the updated cache.
				viewPager.setAdapter(null);
				viewPager.setAdapter(new SectionPagerAdapter(this, getSupportFragmentManager(), adapterType));
			} else {
				viewPager.setAdapter(new SectionPagerAdapter(this, getSupportFragmentManager(), adapterType));
			}

			// Restores the page seen before the last pause or asked for by a new intent; only -1
			// falls back to the page passed in CURRENT_PAGE.
			if (pausedPage != -1) {
				viewPager.setCurrentItem(pausedPage);
			} else {
				viewPager.setCurrentItem(currentPage);
			}
		} catch (Exception ex) {
			SMUDEUtils.printStack(ex);
		}

	}



}
