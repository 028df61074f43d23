/*
 * Checks the announcements screen reached from the side menu. The list comes from the test server,
 * newest first. Opening an entry starts a full view that reports it read to the server, and on
 * reopening its "new" mark is gone. Rows are rendered through the adapter, so the checks do not
 * depend on what the ListView has laid out.
 */
package com.evdavia.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.AnnouncementBaseActivity;
import com.evdavia.main.activities.AnnouncementFullViewActivity;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.support.AppTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The announcements list from the server, an announcement opened in full and marked read. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest extends AppTestSupport {

    /**
     * Asks the adapter for a fresh row view (no recycled view), so a row can be read even if the
     * ListView hasn't drawn it.
     */
    static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Returns the visibility of the row's "new" marker: VISIBLE while unread, GONE once read.
     */
    static int newMark(ListView list, int row) {
        return list.getAdapter().getView(row, null, list).findViewById(R.id.tv_announcement_new).getVisibility();
    }

    @Test
    public void listShowsTheProgramsAnnouncementsAndOpeningOneMarksItRead() throws Exception {
        BurgerMenu menu = HomeFlow.menu(HomeFlow.dashboard("STU001", "Learn@123"));
        // The menu row with id rl_resit is the one labelled "Announcements".
        menu.findViewById(R.id.rl_resit).performClick();
        AnnouncementBaseActivity screen = launchNext(AnnouncementBaseActivity.class, 3000);
        ListView list = screen.findViewById(R.id.all_announcements_listView);
        // The adapter is set once the server answers. Waiting on both the adapter and a count of 2
        // avoids reading a half-built list.
        waitUntil("the announcements", 8000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // newest first; the course announcement (1102) is there because the program has that course
        assertEquals("Managerial Economics: live session", rowText(list, 0, R.id.tv_announcement_title));
        assertEquals("Examination Office", rowText(list, 1, R.id.tv_announcement_author));
        // The top announcement has not been read yet, so it carries the "new" mark.
        assertEquals(View.VISIBLE, newMark(list, 0));

        // Clicks position 1, the older announcement. The started intent carries it as JSON, and
        // its ID must be 7001.
        list.performItemClick(null, 1, 1);
        Intent open = nextStarted(3000);
        assertEquals(AnnouncementFullViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7001", new JSONObject(open.getStringExtra("announcementData")).getString("ID"));

        // Opens the full view with the very intent the list started, so it gets the same JSON.
        AnnouncementFullViewActivity full = launch(AnnouncementFullViewActivity.class, open);
        assertEquals("Term 1 examinations", full.getTitle().toString());
        assertEquals("01 Nov 2024", ((TextView) full.findViewById(R.id.announcement_fullview_startdate)).getText().toString());
        assertEquals(View.VISIBLE, full.findViewById(R.id.announcement_fullview_showbutton).getVisibility());
        // On the server, "read" maps a user id to an array of read announcement ids. The full view
        // must add 7001 under STU001.
        JsonObject read = server.data("home").getAsJsonObject("read");
        waitUntil("7001 read", 5000, () -> read.has("STU001") && read.getAsJsonArray("STU001").contains(new JsonPrimitive("7001")));

        AnnouncementBaseActivity again = launch(AnnouncementBaseActivity.class, new Intent(app(), AnnouncementBaseActivity.class));
        ListView list2 = again.findViewById(R.id.all_announcements_listView);
        // The list is reloaded from the server, so the wait also requires row 1's mark to be gone,
        // while row 0 stays unread.
        waitUntil("the announcements again", 8000, () -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2
                && newMark(list2, 1) == View.GONE);
        assertTrue(newMark(list2, 0) == View.VISIBLE);
    }
}
