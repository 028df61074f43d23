package com.evdavia.main.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.ActivityLogDetails;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.support.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CourseCacheDatabase;

/** Job 4: the activity log lists what the content screens recorded, the latest first. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLogTest extends AppTestSupport {

    @Test
    public void logListsTheRecordedVisitsLatestFirst() {
        BurgerMenu menu = HomeFlow.menu(HomeFlow.dashboard("STU001", "Learn@123"));
        menu.findViewById(R.id.rl_activity_log).performClick();
        ActivityLogDetails empty = launchNext(ActivityLogDetails.class, 3000);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_activity_log_empty).getVisibility());

        // recorded as the players record a visit: name, details, date
        CourseCacheDatabase db = CourseCacheDatabase.getInstance(app());
        db.insertRecentActivity("Reading the brief", "", "2024-11-14 10:15:00");
        db.insertRecentActivity("Demand and supply", "Video", "2024-11-15 18:40:00");

        menu.findViewById(R.id.rl_activity_log).performClick();
        ActivityLogDetails log = launchNext(ActivityLogDetails.class, 3000);
        assertEquals("Activity Log", ((TextView) log.findViewById(R.id.tv_activity_log_title)).getText().toString());
        assertEquals(View.GONE, log.findViewById(R.id.tv_activity_log_empty).getVisibility());
        RecyclerView list = log.findViewById(R.id.rv_activity_log);
        assertEquals(2, list.getChildCount());
        View latest = list.getChildAt(0);
        assertEquals("Demand and supply", ((TextView) latest.findViewById(R.id.tv_log_title)).getText().toString());
        assertEquals("Video", ((TextView) latest.findViewById(R.id.tv_log_description)).getText().toString());
        assertEquals("15 Nov 2024", ((TextView) latest.findViewById(R.id.tv_log_date)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_log_description).getVisibility());
    }
}
