/*
 * Shows the tournament courses for the current program in a two-column staggered grid, listing
 * only those whose validto time is still in the future. initViews slides the header and footer in
 * and fades the list in. It then requests the courses for the program id read from preferences and
 * shows a loading dialog. The asynchronous response passes through dispatchCourseResponse to
 * processCourseResponse, which parses and filters the course list into the courses field, builds
 * the grid and calls loadListener.onComplete. onComplete then reloads the static tournamentCourses
 * from the course cache, rebuilds the grid and dismisses the dialog. initViews relies on the
 * dialog and layouts that getViewReferences sets up.
 */
package com.evdavia.main.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.UIUtils;
import com.evdavia.main.utilities.contants.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonElement;
import unnamed.CourseCacheDatabase;
import unnamed.CourseListParser;
import unnamed.CourseProfileCallback;
import unnamed.FooterFragment;
import unnamed.TournamentSectionAdapter;

public class TournamentSectionActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance and outlives the activity. It is assigned from the
     * course cache each time loading completes.
     */
    public static List<CourseProfileResponse.Course> tournamentCourses;
    /**
     * One interpolator shared by the header, footer and wrapper animations in animateEntrance.
     */
    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public ProgressDialog progressDialog;
    /**
     * Parsed and then filtered in place by processCourseResponse. Every adapter built by
     * setupRecyclerView wraps this list, so it is null until the first response has been
     * processed.
     */
    public List<CourseProfileResponse.Course> courses;
    /**
     * Sent with the course request. initViews overwrites it from the current-program preference,
     * defaulting to an empty string, so a value set by extractArguments is replaced whenever
     * initViews runs after it.
     */
    public String progId = "";
    public LinearLayout footerLayout;
    public LinearLayout quizHeaderLayout, quizWrapperLayout;
    public TextView noTournamentsText;
    public TextView emptyView;
    /**
     * processCourseResponse invokes onComplete after parsing. It reloads the cached profiles,
     * rebuilds the grid and then dismisses the dialog shown in initViews. onError shows the
     * server-error toast.
     */
    public CourseProfileCallback loadListener = new CourseProfileCallback() {
        @Override
        public void onError(String error) {
            SMUDEUtils.showErrorMessage(TournamentSectionActivity.this);
        }

        @Override
        public void onComplete() {
            // This cached list is stored only in the static field. The grid rebuilt on the next
            // line still reads the filtered courses field.
            tournamentCourses = CourseCacheDatabase.getInstance(TournamentSectionActivity.this).getCourseProfiles();
            refreshSections(TournamentSectionActivity.this);
            if (TournamentSectionActivity.this.progressDialog != null) {
                TournamentSectionActivity.this.progressDialog.dismiss();
            }
        }
    };

    public static void refreshSections(TournamentSectionActivity tournamentSection) {
        tournamentSection.setupRecyclerView();
    }

    /**
     * Called from the Retrofit success callback so the parse-and-filter step runs against the
     * given activity instance.
     */
    public static void dispatchCourseResponse(TournamentSectionActivity tournamentSection, Context context, JsonElement response, CourseProfileCallback callback) {
        tournamentSection.processCourseResponse(context, response, callback);
    }

    @Override
    public void getViewReferences() {
        // Created here but only configured and shown in initViews.
        this.progressDialog = new ProgressDialog(this);
        ImageView imageBack = findViewById(R.id.back);
        ImageView imageClose = findViewById(R.id.close);
        this.footerLayout = findViewById(R.id.layout_action_footer);
        this.quizHeaderLayout = findViewById(R.id.ll_quiz_header_tournament);
        this.quizWrapperLayout = findViewById(R.id.llquizWrapper_tournament);
        this.noTournamentsText = (TextView) findViewById(R.id.tv_no_tournaments_enrolled);
        this.emptyView = getTextView(R.id.empty_view);
        // The listeners are set only when both images exist in the layout. Either one closes the
        // screen.
        if (!(imageBack == null || imageClose == null)) {
            imageBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TournamentSectionActivity.this.finish();
                }
            });
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TournamentSectionActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void initViews() {
        this.progressDialog.setMessage(getString(R.string.loading_text));
        // Style 0 is ProgressDialog's spinner style.
        this.progressDialog.setProgressStyle(0);
        this.progId = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_CURRENT_PROGRAM_ID, "");
        animateEntrance();
        // Retrofit on Android delivers callbacks on the main thread, so the show on the next line
        // always runs before any dismiss from a callback.
        fetchTournamentCourses(this, this.progId, this.loadListener);
        this.progressDialog.show();
        // The footer fragment is placed in footerLayout, which animateEntrance has already started
        // sliding up.
        replaceFragment(new FooterFragment(), null, this.footerLayout.getId());
    }


    @Override
    public int getDefaultLayout() {
        return R.layout.activity_tournament_section;
    }


    @Override
    public void extractArguments(Bundle bundle) {
        if (bundle != null) {
            // "94" applies only when the bundle lacks prog_id. A null bundle leaves progId
            // unchanged.
            this.progId = bundle.getString("prog_id", "94");
        }
    }

    /**
     * A null Call sends nothing. A network failure dismisses the dialog and is passed to onError.
     * A null body or an exception while dispatching never reaches the callback.
     */
    public void fetchTournamentCourses(final Context context, String progId, final CourseProfileCallback callback) {
        String loginName = SMUDEUtils.getLoginName(context);

        // The request carries the login name and the program id passed in, not necessarily the
        // field.
        Call<JsonElement> resposne = SMUDEApi.getInstance().getCourseProfileForTournament(loginName, progId);
        if (resposne != null) {
            resposne.enqueue(new Callback<JsonElement>() {

                @Override
                public void onFailure(Call<JsonElement> call, Throwable th) {
                    if (TournamentSectionActivity.this.progressDialog != null) {
                        TournamentSectionActivity.this.progressDialog.dismiss();
                    }
                    // String.valueOf turns a null throwable message into the text "null" rather
                    // than passing null.
                    callback.onError(String.valueOf(th.getMessage()));
                }

                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    JsonElement reposne = response.body();
                    if (reposne != null) {
                        try {
                            dispatchCourseResponse(TournamentSectionActivity.this, context, reposne, callback);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }

    }

    /**
     * Clears cached statistics, drops the courses whose validto is in the past and shows the rest
     * (or the no-tournaments text). validto must match yyyy-MM-dd HH:mm:ss. A parse error stops
     * the loop, skips onComplete and is only logged.
     */
    public final void processCourseResponse(Context context, JsonElement reposne, CourseProfileCallback callback) {
        // The parser's list is modified in place by the removal loop below.
        this.courses = new CourseListParser(reposne).parse();
        CourseCacheDatabase.getInstance(context).clearStatistics();
        // i advances only when an entry is kept, because removing index i shifts the next entry
        // into that slot. Example: [past, future, past] removes index 0, giving [future, past],
        // keeps index 0 (i becomes 1), then removes index 1, leaving [future].
        int i = 0;
        try {
            while (i < this.courses.size()) {
                // Only tournaments that are still valid are listed
                if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.courses.get(i).getValidto()).before(new Date())) {
                    this.courses.remove(i);
                } else {
                    i++;
                }
            }
            // The text appears when the parsed list was empty or every course had expired.
            this.noTournamentsText.setVisibility(this.courses.size() == 0 ? View.VISIBLE : View.GONE);
            setupRecyclerView();
            // onComplete rebuilds the grid a second time through refreshSections.
            callback.onComplete();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }


    public final void setupRecyclerView() {
        RecyclerView quizTournamentSectionList = findViewById(R.id.rv_quiz_tournament_section_list);
        // If the list view is absent from the layout, nothing is displayed and no error is raised.
        if (quizTournamentSectionList != null) {
            // LinearLayout.VERTICAL and StaggeredGridLayoutManager.VERTICAL are both 1, so this
            // gives two vertical columns.
            quizTournamentSectionList.setLayoutManager(new StaggeredGridLayoutManager(2, LinearLayout.VERTICAL));
            quizTournamentSectionList.setAdapter(new TournamentSectionAdapter(this, this.courses));
        }
    }

    public final void animateEntrance() {
        // The header starts 400dp above its place and the footer 400dp below. Both glide back to
        // zero over 800ms after a 100ms delay, while the wrapper fades in from 600ms to 1600ms.
        int heightOffset = UIUtils.dpToPx(400);
        this.quizHeaderLayout.setTranslationY((float) (-heightOffset));
        this.quizHeaderLayout.animate().translationY(0.0f).setDuration(800).setStartDelay(100).setInterpolator(decelerateInterpolator);
        this.footerLayout.setTranslationY((float) heightOffset);
        this.footerLayout.animate().translationY(0.0f).setDuration(800).setStartDelay(100).setInterpolator(decelerateInterpolator);
        this.quizWrapperLayout.setAlpha(0.0f);
        this.quizWrapperLayout.animate().alpha(1.0f).setDuration(1000).setStartDelay(600).setInterpolator(decelerateInterpolator).start();
    }
}
