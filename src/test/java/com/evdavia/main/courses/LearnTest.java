/*
 * Robolectric test of the Learn screen, SectionPageActivity, against the stub server. prepare
 * signs in and moves server course 1102 to "Semester 2" so the semester filter has a paper to
 * hide; restore puts it back, because the server data is shared by every later test. The test
 * waits for the program's two papers and their cached profiles, then uses the semester dropdown to
 * leave one paper. It opens that paper's modules and turns the footer to the pending papers page.
 */
package com.evdavia.main.courses;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.ModuleListActivity;
import com.evdavia.main.activities.SectionPageActivity;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job "Learn": the program's course profile is fetched and cached, its papers are listed (page 0)
 * and filtered by the semester picked in the dropdown, a paper opens its modules, and the footer
 * turns to the pending papers (page 1).
 */
@RunWith(RobolectricTestRunner.class)
public class LearnTest extends AppTestSupport {

    JsonObject economics;

    @Before
    public void prepare() {
        CoursesTestData.signIn();
        // The second paper belongs to the next term, so the semester filter has something to hide.
        economics = server.data("core").getAsJsonObject("courses").getAsJsonObject("1102");
        economics.addProperty("termname", "Semester 2");
    }

    @After
    public void restore() {
        economics.addProperty("termname", "Semester 1");
    }

    @Test
    public void papersOfTheProgramAreListedFilteredAndOpened() {
        // What the footer's Learn sends from any screen.
        SectionPageActivity learn = launch(SectionPageActivity.class,
                new Intent(app(), SectionPageActivity.class).putExtra("prog_id", "501"));
        RecyclerView papers = learn.findViewById(R.id.rv_current_papers);
        // The list is looked up again on every poll because it may not exist or may be replaced
        // before the fetch arrives; the reference taken above is read again later for the same
        // reason.
        waitUntil("the program's papers listed", 10000, () -> learn.findViewById(R.id.rv_current_papers) != null
                && ((RecyclerView) learn.findViewById(R.id.rv_current_papers)).getChildCount() == 2);
        assertEquals(2, CoursesTestData.db().getCourseProfiles().size());

        learn.findViewById(R.id.layout_sem_bar).performClick();
        RecyclerView semesters = learn.findViewById(R.id.rv_dropdown_sem);
        assertEquals(View.VISIBLE, learn.findViewById(R.id.layout_dropdown).getVisibility());
        // The dropdown lists three rows, and the third is "Semester 2"; picking it hides the
        // dropdown, changes the bar text and leaves only paper 1102.
        assertEquals(3, semesters.getChildCount());
        assertEquals("Semester 2", text(semesters.getChildAt(2), R.id.tv_semester));
        semesters.getChildAt(2).performClick();
        assertEquals(View.GONE, learn.findViewById(R.id.layout_dropdown).getVisibility());
        assertEquals("Master of Business Administration - 02 SEM", text(learn, R.id.tv_sem_bar_text));
        papers = learn.findViewById(R.id.rv_current_papers);
        assertEquals(1, papers.getChildCount());
        assertEquals("Managerial Economics", text(papers.getChildAt(0), R.id.tv_paper_name));

        papers.getChildAt(0).performClick();
        Intent modules = nextStarted(2000);
        assertEquals(ModuleListActivity.class.getName(), modules.getComponent().getClassName());
        // PROGRAM_ID carries the paper's course id 1102, not the program 501; the paper's name and
        // its SAS course id are saved to preferences on the same tap.
        assertEquals("1102", modules.getStringExtra("PROGRAM_ID"));
        assertEquals("Managerial Economics", SharedPreferencesUtil.readPreferences(app(), "CommunityName", ""));
        assertEquals("SASC-202", SharedPreferencesUtil.readPreferences(app(), AppConstants.PREF_SELECTED_SASCOURSEID, ""));

        // The footer turns the pager from the current papers, page 0, to page 1, whose title is
        // "Pending Papers".
        learn.findViewById(R.id.layout_footer).performClick();
        assertEquals(1, ((ViewPager) learn.findViewById(R.id.vp_fragments_pager)).getCurrentItem());
        assertEquals("Pending Papers", text(learn, R.id.tv_current_page));
    }

    /**
     * Accepts a View or an Activity as the parent; anything else fails on the Activity cast.
     */
    static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
