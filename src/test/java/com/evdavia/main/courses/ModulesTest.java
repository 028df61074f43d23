/*
 * Robolectric tests of the module list and the screens it leads to. openModules launches
 * ModuleListActivity for a course id and waits up to 15 seconds for the fetched course book to
 * fill the list. launchedIntent checks which screen a tap started, so the test can launch it by
 * hand. The download test follows a chain: a module's download stores its topics' cards and queues
 * the ePub. The test finishes the ePub request itself, which marks the module downloaded and
 * enables auto-play. AutoPlayContent then plays topic 1, and AutoPlayInter moves on to topic 2.
 * The empty-module test adds a module to the shared server data and reloads the server afterwards.
 */
package com.evdavia.main.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.AutoPlayContent;
import com.evdavia.main.activities.AutoPlayInter;
import com.evdavia.main.activities.ElementsListActivity;
import com.evdavia.main.activities.ModuleListActivity;
import com.evdavia.main.activities.SummaryCardsActivity;
import com.evdavia.main.support.AppTestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;
import java.util.HashMap;

import unnamed.BookDownloader;

/**
 * Job "modules": the course book of the chosen paper is fetched and cached, its modules are
 * listed, a module opens its topics (one page each) and a topic page opens the topic screen; a
 * module is downloaded (its topics' cards and its ePub) and its topics are auto-played.
 */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest extends AppTestSupport {

    @Before
    public void prepare() {
        CoursesTestData.signIn();
    }

    /**
     * PROGRAM_ID carries a course id here, the value the Learn screen passes when a paper is
     * opened.
     */
    static ModuleListActivity openModules(String communityId) {
        ModuleListActivity modules = launch(ModuleListActivity.class,
                new Intent(app(), ModuleListActivity.class).putExtra("PROGRAM_ID", communityId));
        waitUntil("the course book's modules listed", 15000, () ->
                ((RecyclerView) modules.findViewById(R.id.rv)).getChildCount() > 0);
        return modules;
    }

    @Test
    public void moduleOpensItsTopicsAndATopicOpensTheTopicScreen() {
        ModuleListActivity modules = openModules("1101");
        RecyclerView list = modules.findViewById(R.id.rv);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Unit 1: Foundations", ((TextView) row.findViewById(R.id.tv_module_name)).getText().toString());

        row.performClick();
        Intent topicsIntent = nextStarted(2000);
        assertEquals("2101", topicsIntent.getStringExtra(ModuleListActivity.EXTRA_MODULE_ID));
        assertEquals("1101", topicsIntent.getStringExtra(ModuleListActivity.EXTRA_COMMUNITY_ID));
        // Robolectric only records the started intent, so the test launches the topic list itself
        // with exactly that intent.
        ElementsListActivity topics = launch(ElementsListActivity.class, topicsIntent);
        ViewPager pager = topics.findViewById(R.id.vp_topics);
        assertEquals(2, pager.getAdapter().getCount());
        // Each topic gets its own page; page 0 is labelled "Topic 1", and its detail button passes
        // item_clicked 1, so the topic number is counted from 1.
        View page = pager.getChildAt(0);
        assertEquals("Topic 1", ((TextView) page.findViewById(R.id.tv_topic_count)).getText().toString());
        assertEquals("Reading the brief", ((TextView) page.findViewById(R.id.tv_element_title)).getText().toString());

        page.findViewById(R.id.iv_unit_detail).performClick();
        Intent topic = launchedIntent(SummaryCardsActivity.class);
        assertEquals("3101", topic.getStringExtra("content_topic_id"));
        assertEquals("2101", topic.getStringExtra("module_id"));
        assertEquals(1, topic.getIntExtra("item_clicked", 0));
        assertEquals("1101", topic.getStringExtra("community_id"));
    }

    @Test
    public void downloadedModuleAutoPlaysItsTopics() {
        ModuleListActivity modules = openModules("1101");
        View download = ((RecyclerView) modules.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.iv_module_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();

        // The topic's cards are fetched and stored; the ePub goes to the download manager, which
        // the host lets finish.
        waitUntil("the module's cards stored", 10000, () -> CoursesTestData.db().getStoredIntByKey("3101") == 4);
        DownloadManager manager = app().getSystemService(DownloadManager.class);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        // The request is looked up by the id BookDownloader recorded, so it is the book's request
        // that the test finishes, and its title shows it is the ePub.
        ShadowDownloadManager.ShadowRequest book = Shadow.extract(downloads.getRequest(BookDownloader.getInstance().getDownloadId()));
        assertEquals("book.epub", book.getTitle().toString());
        // Equal total and received sizes with a successful status make the download manager report
        // this id as a finished download when the app queries it.
        book.setTotalSize(100);
        book.setBytesSoFar(100);
        book.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The cache flag for module 2101 turns to 1 once both parts are done; idling the main
        // looper three seconds then lets the list refresh hide the row's download icon.
        waitUntil("the module marked downloaded", 10000, () -> CoursesTestData.db().getIntForKey("2101") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, ((RecyclerView) modules.findViewById(R.id.rv)).getChildAt(0)
                .findViewById(R.id.iv_module_download).getVisibility());

        assertEquals(View.VISIBLE, modules.findViewById(R.id.autoPlay).getVisibility());
        modules.findViewById(R.id.autoPlay).performClick();
        Intent play = launchedIntent(AutoPlayContent.class);
        // The auto-play list maps each topic number, as a string, to its topic id in module order:
        // "1" to 3101 and "2" to 3102.
        HashMap<?, ?> topics = (HashMap<?, ?>) play.getSerializableExtra(ModuleListActivity.EXTRA_TOPIC_LIST);
        assertEquals("3101", topics.get("1"));
        assertEquals("3102", topics.get("2"));
        AutoPlayContent player = launch(AutoPlayContent.class, play);
        waitUntil("topic 1's cards shown", 5000, () -> "0/4".equals(text(player, R.id.card_progress_text)));
        // The next-topic label names topic 2 by number, "T2".
        assertEquals("T2", text(player, R.id.next_topic_text));

        // The next-topic control goes through AutoPlayInter, which receives the number of the
        // topic just played, 1.
        player.findViewById(R.id.next_topic_progress).performClick();
        Intent pause = launchedIntent(AutoPlayInter.class);
        assertEquals(1, pause.getIntExtra(ModuleListActivity.EXTRA_TOPIC_NO, 0));
        launch(AutoPlayInter.class, pause);
        // Launched, AutoPlayInter starts AutoPlayContent by itself within eight seconds, with the
        // topic number raised to 2.
        Intent next = nextStarted(8000);
        assertEquals(AutoPlayContent.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(ModuleListActivity.EXTRA_TOPIC_NO, 0));
    }

    @Test
    public void fetchingAModuleWithNothingInItClosesTheSpinner() throws Exception {
        // The added module has an empty courseTopics object and display priority 3, so it is
        // listed third and its download has no cards to fetch.
        JsonObject unit = new JsonObject();
        unit.addProperty("ID", "2103");
        unit.addProperty("name", "Unit 3: Presentations");
        unit.addProperty("displayPriority", "3");
        unit.add("courseTopics", new JsonObject());
        server.data("core").getAsJsonObject("coursebooks").getAsJsonObject("1101").getAsJsonObject("modules").add("2103", unit);
        try {
            ModuleListActivity modules = openModules("1101");
            RecyclerView list = modules.findViewById(R.id.rv);
            waitUntil("the three modules listed", 5000, () -> list.getChildCount() == 3);
            // Downloading a module with no topics must still close the fetch spinner and mark the
            // module downloaded, so its cache flag reads 1.
            list.getChildAt(2).findViewById(R.id.iv_module_download).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse("the fetch spinner is still up", modules.progressDialog.isShowing());
            assertEquals(1, CoursesTestData.db().getIntForKey("2103"));
        } finally {
            // reload puts the shared server data back, removing module 2103 before later tests
            // fetch the course book again.
            server.reload();
        }
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent within two seconds and fails unless it targets the expected
     * activity class.
     */
    static Intent launchedIntent(Class<?> expected) {
        Intent intent = nextStarted(2000);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
