/*
 * Checks the activity log screen opened from the side menu. The log starts empty. Then two entries
 * are recorded: a web-link visit, by launching its content screen with element ids, and a row
 * inserted straight into CourseCacheDatabase with a fixed timestamp. The log is reopened to check
 * their order and their title, description and date fields.
 */
package com.evdavia.main.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.ActivityLogDetails;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.activities.WebLinkFullViewActivity;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SMUDEUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConstants2;
import unnamed.CourseCacheDatabase;

/** The activity log lists what the content screens recorded, the latest first. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLogTest extends AppTestSupport {

    @Test
    public void logListsTheRecordedVisitsLatestFirst() {
        // Signs in as a student through the dashboard and opens the side menu. Its log row is
        // tapped twice, before and after the entries exist.
        BurgerMenu menu = HomeFlow.menu(HomeFlow.dashboard("STU001", "Learn@123"));
        menu.findViewById(R.id.rl_activity_log).performClick();
        // Before anything is recorded, the log shows its empty-state text.
        ActivityLogDetails empty = launchNext(ActivityLogDetails.class, 3000);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_activity_log_empty).getVisibility());

        // a visit recorded by a content screen (the web link of element 4109), then one with details
        Intent link = new Intent(app(), WebLinkFullViewActivity.class).putExtra("webURL", "https://learning.example/pages/1101/reading.html")
                .putExtra("contentID", "5109").putExtra("ElementName", "Reading the brief").putExtra("CourseID", "1101")
                .putExtra(AppConstants2.CI_ID_KEY, "1101").putExtra(AppConstants2.MODULE_ID_KEY, "2101").putExtra(AppConstants2.LE_ID_KEY, "4109");
        // Launching the web-link screen with course, module and element ids is what records the
        // first visit.
        launch(WebLinkFullViewActivity.class, link);
        // The second entry has a type as description and a fixed timestamp. It is recorded after
        // the visit and is expected at the top.
        CourseCacheDatabase.getInstance(app()).insertRecentActivity("Demand and supply", "Video", "2024-11-15 18:40:00");

        menu.findViewById(R.id.rl_activity_log).performClick();
        ActivityLogDetails log = launchNext(ActivityLogDetails.class, 3000);
        assertEquals("Activity Log", ((TextView) log.findViewById(R.id.tv_activity_log_title)).getText().toString());
        // With entries present, the empty-state text is removed from layout, not just hidden.
        assertEquals(View.GONE, log.findViewById(R.id.tv_activity_log_empty).getVisibility());
        RecyclerView list = log.findViewById(R.id.rv_activity_log);
        assertEquals(2, list.getChildCount());
        View latest = list.getChildAt(0);
        assertEquals("Demand and supply", ((TextView) latest.findViewById(R.id.tv_log_title)).getText().toString());
        assertEquals("Video", ((TextView) latest.findViewById(R.id.tv_log_description)).getText().toString());
        // The stored date-time is shown as day, short month name and year, with the time dropped.
        assertEquals("15 Nov 2024", ((TextView) latest.findViewById(R.id.tv_log_date)).getText().toString());
        View visit = list.getChildAt(1);
        assertEquals("Reading the brief", ((TextView) visit.findViewById(R.id.tv_log_title)).getText().toString());
        // The web-link visit has no description, so its description view is gone.
        assertEquals(View.GONE, visit.findViewById(R.id.tv_log_description).getVisibility());
        // The visit is dated on the day the test runs, so the expected text comes from the app's
        // own formatter instead of a fixed string.
        assertEquals(SMUDEUtils.getFormattedDate(SMUDEUtils.getCurrentDate()),
                ((TextView) visit.findViewById(R.id.tv_log_date)).getText().toString());
    }
}
