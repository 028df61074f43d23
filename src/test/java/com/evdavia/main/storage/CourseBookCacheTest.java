/*
 * Checks that course screens store the server's course book in CourseCacheDatabase and follow
 * later changes to it. Each test signs in through StorageTestData, then edits the server's book
 * for course 1101 in place to simulate a changed course. The @After hook puts back a snapshot
 * taken before the test, so those edits do not reach other tests. A screen triggers a fetch, the
 * fetch updates the database and preferences, and the test waits for the stored rows or the
 * rebuilt list to show the change.
 */
package com.evdavia.main.storage;

import static com.evdavia.main.storage.StorageTestData.LOGIN;
import static com.evdavia.main.storage.StorageTestData.db;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.ModuleListActivity;
import com.evdavia.main.activities.StickyHeaderandItemsActivity;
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
 * Job "cache a course book": the course screens hand the server's course book to CourseBookSync,
 * which stores it, follows its changes (rows it no longer lists are dropped) and tells the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseBookCacheTest extends AppTestSupport {

    /**
     * The server's book object for course 1101; the tests edit it so the next course-book request
     * returns the changed book.
     */
    JsonObject book;
    /**
     * JSON text of the book taken before any edit, so later changes to book do not affect it.
     */
    String savedBook;

    @Before
    public void signIn() {
        StorageTestData.signIn(LOGIN);
        book = server.data("core").getAsJsonObject("coursebooks").getAsJsonObject("1101");
        savedBook = book.toString();
    }

    @After
    public void restoreServerBook() {
        // Replaces the book with one parsed afresh from the snapshot, undoing the removals and
        // renames made during the test.
        server.data("core").getAsJsonObject("coursebooks").add("1101", com.google.gson.JsonParser.parseString(savedBook));
    }

    @Test
    public void moduleListCachesTheBookAndFollowsItsChanges() {
        ModuleListActivity modules = launch(ModuleListActivity.class,
                new Intent(app(), ModuleListActivity.class).putExtra("PROGRAM_ID", "1101"));
        // Stored, then the screen is told (22) and lists the modules from the cache.
        waitUntil("the modules listed from the stored book", 15000, () ->
                ((RecyclerView) modules.findViewById(R.id.rv)).getChildCount() == 2
                        && db().getLearningElementProgress("4102") == 100);
        // Besides the listed modules, an attachment's file extension, an element's status and the
        // book's section-plan date are all stored.
        assertEquals("EPUB", db().getAttachmentsById("6106").get(0).getFileextension());
        assertEquals("Published", db().getElementByKey("4110").getStatus());
        assertEquals("2024-07-01 09:00:00",
                SharedPreferencesUtil.readPreferences(app(), AppConstants.PREF_SECTION_PLAN_UPDATED_ON, ""));

        // The server's book changes: the survey is withdrawn and the web link renamed.
        JsonObject elements = elements("3102");
        // Removing element 4110 checks that rows the book no longer lists are dropped, and
        // renaming 4109 checks that changed rows are updated.
        elements.remove("4110");
        elements.getAsJsonObject("4109").addProperty("elementtitle", "Further reading (2nd ed.)");
        book.addProperty("sectionPlanUpdatedon", "2024-08-01 09:00:00");
        // Asks the open screen to fetch the book again; the wait below passes only after that
        // fetch has been stored.
        ModuleListActivity.fetchCourseBookFromActivity(modules);
        waitUntil("the stored book following the server's", 15000, () -> db().getElementByKey("4110") == null
                && "Further reading (2nd ed.)".equals(db().getElementByKey("4109").getElementtitle()));
        // The stored plan date follows the server's new value.
        assertEquals("2024-08-01 09:00:00",
                SharedPreferencesUtil.readPreferences(app(), AppConstants.PREF_SECTION_PLAN_UPDATED_ON, ""));
    }

    @Test
    public void bookWithoutPlanDateIsLoadedQuietlyAndTheTopicListHearsBack() throws Exception {
        // The book is stored before the screen opens, so its rows can be listed from the cache.
        AppTestSupport.cacheCourseBook("1101");
        StickyHeaderandItemsActivity screen = launch(StickyHeaderandItemsActivity.class,
                new Intent(app(), StickyHeaderandItemsActivity.class).putExtra("Community_id", "1101")
                        .putExtra("prog_id", "501").putExtra("display_name", "Business Communication"));
        waitUntil("the rows listed", 5000, () -> rowTitled(screen, "Further reading"));

        // Removing the plan date tests a book without one. The link is renamed under all three
        // name fields, so the row shows the new title whichever field it reads.
        book.remove("sectionPlanUpdatedon");
        JsonObject link = elements("3102").getAsJsonObject("4109");
        for (String name : new String[]{"elementtitle", "elementname", "displayname"}) {
            link.addProperty(name, "Reading list");
        }
        // Reset makes the screen reload the book from the server.
        screen.findViewById(R.id.reset).performClick();
        // loadCourseBookQuiet stores the book and sends 23, on which the rows are rebuilt.
        waitUntil("the rows rebuilt from the reloaded book", 15000, () -> rowTitled(screen, "Reading list"));
    }

    /**
     * Walks from module 2101 to one topic's elements map; a missing key returns null, and the next
     * call then throws a NullPointerException.
     */
    JsonObject elements(String topicId) {
        return book.getAsJsonObject("modules").getAsJsonObject("2101").getAsJsonObject("courseTopics")
                .getAsJsonObject(topicId).getAsJsonObject("elements");
    }

    static boolean rowTitled(StickyHeaderandItemsActivity screen, String title) {
        // Runs pending main-thread work first so a rebuilt list is laid out before its rows are
        // read; only laid-out children are searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = screen.findViewById(R.id.rv_study_materials);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.tv_sm_title);
            if (text != null && title.contentEquals(text.getText())) {
                return true;
            }
        }
        return false;
    }
}
