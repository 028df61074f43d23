/*
 * Robolectric tests that walk the discussion screens against the test server's "discussion" data:
 * from the menu to courses and topics, from sections to a paper's topics, and into a topic's posts
 * and replies. They also cover posting and replying, likes and publishing, and renewal of an
 * expired token. Each test starts from server data reloaded by DiscussionTestData.signIn(). Every
 * test works on community 1101. A test either launches an activity directly or captures the intent
 * the previous screen started and launches from it, so the extra keys each screen writes are
 * checked against the keys the next one reads. The static helpers find posts as direct children of
 * the topic's post layout, and they read likes from the server's "likes" map.
 */
package com.evdavia.main.discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.activities.DiscussionListActivity;
import com.evdavia.main.activities.DiscussionSectionsActivity;
import com.evdavia.main.activities.DiscussionTopicsListPage;
import com.evdavia.main.activities.PostDialogActivity;
import com.evdavia.main.activities.PostDialogReplyActivity;
import com.evdavia.main.activities.TopicDetailsActivity;
import com.evdavia.main.fragments.DiscussionFragmet;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.network.rest.ApiConstants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Discussions: courses, topics, a topic's posts and replies, posting, likes. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionTest extends AppTestSupport {

    /**
     * Signing in reloads the server's data from its files, so posts, likes and read marks made by
     * one test are gone before the next test.
     */
    @Before
    public void signIn() throws Exception {
        DiscussionTestData.signIn();
    }

    /** Menu -> the program's courses -> a course's topics (with counts) -> a topic. */
    @Test
    public void pickACourseAndOpenATopic() {
        BurgerMenu menu = launch(BurgerMenu.class, new Intent(app(), BurgerMenu.class).putExtra("prog_id", "501"));
        menu.findViewById(R.id.rl_discussion).performClick();
        // The discussion entry in the menu must start DiscussionListActivity within 5 s.
        DiscussionListActivity list = launchNext(DiscussionListActivity.class, 5000);
        RecyclerView courses = list.findViewById(R.id.recycler_view_feed);
        // The adapter count is polled, because the courses arrive over the network after launch.
        waitUntil("the courses", 8000, () -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 2);
        // A real touch sequence is used instead of performClick, because the course list responds
        // through item touch listeners.
        DiscussionTestData.tapRow(courses, 0);
        Intent topicsIntent = nextStarted(5000);
        // The course's community id travels under the key "community_id_position".
        assertEquals("1101", topicsIntent.getStringExtra("community_id_position"));
        // Launched from the captured intent, so it reads exactly the extras the course list put
        // in.
        DiscussionFragmet topics = launch(DiscussionFragmet.class, topicsIntent);
        ListView topicList = topics.findViewById(R.id.custom_list_discussion);
        waitUntil("the topics", 8000, () -> topicList.getAdapter() != null && topicList.getAdapter().getCount() == 3);
        assertEquals("MBA101 Business Communication", topics.getTitle().toString());
        // The row is built fresh from the adapter, so its texts and colour come from getView for
        // position 0 and not from a recycled view.
        View firstRow = topicList.getAdapter().getView(0, null, topicList);
        String first = DiscussionTestData.texts(firstRow);
        // texts() joins the TextViews with '|', so this checks the title, post count and reply
        // count as neighbouring texts in that order.
        assertTrue(first, first.contains("Introduce yourself|2 Posts|2 Replies|"));
        assertTrue(first, first.contains("|2 New Posts/Replies|"));
        // Each topic keeps its own colour (not the last topic's).
        assertEquals(0xFF1E88E5, ((ColorDrawable) firstRow.findViewById(R.id.view_topic_color).getBackground()).getColor());
        topicList.performItemClick(topicList.getAdapter().getView(0, null, topicList), 0, 0);
        Intent topicIntent = nextStarted(5000);
        assertEquals(TopicDetailsActivity.class.getName(), topicIntent.getComponent().getClassName());
        assertEquals("1101", topicIntent.getStringExtra("communityID"));
        // 7101 is the topic's content id, the same one openTopic uses for this topic.
        assertEquals("7101", topicIntent.getStringExtra("contentID"));
    }

    /** The sections screen -> a paper's topics (DiscussionApi) -> the topic, under TopicDetailsActivity's keys. */
    @Test
    public void topicsOfASection() throws Exception {
        // The course profiles are cached first, because the sections screen lists its papers from
        // that cache.
        DiscussionTestData.cacheCourseProfiles();
        DiscussionSectionsActivity sections = launch(DiscussionSectionsActivity.class,
                new Intent(app(), DiscussionSectionsActivity.class).putExtra("prog_id", "501"));
        RecyclerView papers = sections.findViewById(R.id.rv_current_papers);
        waitUntil("the papers", 5000, () -> papers.getChildCount() == 2);
        papers.getChildAt(0).performClick();
        Intent pageIntent = nextStarted(5000);
        // The sections screen passes the paper's community id under "bundle_section_id".
        assertEquals("1101", pageIntent.getStringExtra("bundle_section_id"));
        DiscussionTopicsListPage page = launch(DiscussionTopicsListPage.class, pageIntent);
        RecyclerView rows = page.findViewById(R.id.rv_discussion_list);
        waitUntil("the topics", 8000, () -> rows.getChildCount() == 3);
        assertEquals("Case study: the late brief", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_topic_title)).getText().toString());
        // The start date is shown as day, short month name and year.
        assertEquals("08 Jul 2024", ((TextView) rows.getChildAt(1).findViewById(R.id.startdateTxtValue)).getText().toString());
        rows.getChildAt(1).performClick();
        Intent topicIntent = nextStarted(5000);
        assertEquals(TopicDetailsActivity.class.getName(), topicIntent.getComponent().getClassName());
        assertEquals("1101", topicIntent.getStringExtra("communityID"));
        assertEquals("7102", topicIntent.getStringExtra("contentID"));
    }

    /** The topic's description and posts (newest first, drafts only for their author), then replies. */
    @Test
    public void readATopicAndItsReplies() {
        TopicDetailsActivity topic = openTopic("7101", 3);
        assertEquals("Introduce yourself", ((TextView) topic.findViewById(R.id.sectionNameTxtView)).getText().toString());
        assertEquals("Vikram Shetty", ((TextView) topic.findViewById(R.id.profileNameTxtView)).getText().toString());
        assertEquals("Start Date : 2024-07-01", ((TextView) topic.findViewById(R.id.startdateTxtView)).getText().toString());
        // Posts are listed newest first, so the oldest of the three, the welcome post, is at index
        // 2.
        View welcome = post(topic, 2);
        assertEquals("Welcome! Please introduce yourselves.", text(welcome, R.id.lorem_ipsum));
        // replyTxtView holds the reply count as text.
        assertEquals("1", text(welcome, R.id.replyTxtView));
        TextView showReplies = welcome.findViewById(R.id.showreplyTxtView);
        showReplies.performClick();
        LinearLayout replies = welcome.findViewById(R.id.linear_scroll_reply);
        // Showing replies starts a fetch, so the test waits until the reply layout has one child.
        waitUntil("the replies", 8000, () -> replies.getChildCount() == 1);
        View reply = replies.getChildAt(0);
        assertEquals("Asha Rao", text(reply, R.id.profileNameTxtView));
        assertEquals("Hello, I am Asha from Bengaluru.", text(reply, R.id.sectionNameTxtView));
        // Nested replies are checked with no wait, so they must already be there from the first
        // fetch.
        reply.findViewById(R.id.showreplyTxtView).performClick();
        LinearLayout nested = reply.findViewById(R.id.linear_scroll);
        assertEquals(1, nested.getChildCount());
        assertEquals("Welcome, Asha!", text(nested.getChildAt(0), R.id.sectionNameTxtView));
        // The toggle's label changes once the replies are shown.
        assertEquals("Hide Replies", showReplies.getText().toString());
        // Opening the topic read its posts: nothing is new any more.
        assertTrue(DiscussionTestData.discussion().getAsJsonObject("read").getAsJsonArray("STU001").toString().contains("8301"));
    }

    /** A locked topic hides posting; a topic without posts says so. */
    @Test
    public void lockedAndEmptyTopics() {
        // Topic 7103 is locked and has one post. Topic 7102 has none.
        TopicDetailsActivity locked = openTopic("7103", 1);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.hidelayout).getVisibility());
        // The post button is made INVISIBLE, not GONE, so it still takes up its space in the
        // layout.
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.button_post_msg).getVisibility());
        // Posts in a locked topic cannot be liked.
        assertFalse(post(locked, 0).findViewById(R.id.likeImageView).isEnabled());
        TopicDetailsActivity empty = openTopic("7102", 0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.linear_Show_Msg).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.button_post_msg).getVisibility());
    }

    /** A new post and a reply go to the server; the topic shows them when it reloads. */
    @Test
    public void postAndReply() {
        TopicDetailsActivity topic = openTopic("7101", 3);
        topic.findViewById(R.id.button_post_msg).performClick();
        PostDialogActivity dialog = launchNext(PostDialogActivity.class, 5000);
        ((EditText) dialog.findViewById(R.id.postData_edit_tx)).setText("My first post\nin two lines");
        dialog.findViewById(R.id.button_post).performClick();
        // The dialog finishes only after the post has been saved, so isFinishing is the signal
        // that the save is done.
        waitUntil("the post to be saved", 8000, dialog::isFinishing);
        // After the save a new TopicDetailsActivity is started, and it reloads the posts.
        TopicDetailsActivity reloaded = launchNext(TopicDetailsActivity.class, 5000);
        waitUntil("the posts", 8000, () -> posts(reloaded).getChildCount() == 4);
        // Newest first puts the new post at index 0, with its line break kept.
        assertEquals("My first post\nin two lines", text(post(reloaded, 0), R.id.lorem_ipsum));
        assertEquals("Asha Rao", text(post(reloaded, 0), R.id.profileNameTxtView));

        // The new post moved the welcome post, 8101, from index 2 to 3.
        post(reloaded, 3).findViewById(R.id.replyImageView).performClick();
        Intent replyIntent = nextStarted(5000);
        assertEquals("8101", replyIntent.getStringExtra("postID"));
        PostDialogReplyActivity reply = launch(PostDialogReplyActivity.class, replyIntent);
        ((EditText) reply.findViewById(R.id.postData_edit_tx)).setText("Thanks for the welcome");
        reply.findViewById(R.id.button_post).performClick();
        waitUntil("the reply to be saved", 8000, reply::isFinishing);
        TopicDetailsActivity again = launchNext(TopicDetailsActivity.class, 5000);
        waitUntil("the posts", 8000, () -> posts(again).getChildCount() == 4);
        // The reply count goes from 1 to 2 once the reply is stored.
        assertEquals("2", text(post(again, 3), R.id.replyTxtView));
        post(again, 3).findViewById(R.id.showreplyTxtView).performClick();
        LinearLayout replies = post(again, 3).findViewById(R.id.linear_scroll_reply);
        waitUntil("the replies", 8000, () -> replies.getChildCount() == 2);
        assertTrue(DiscussionTestData.texts(replies), DiscussionTestData.texts(replies).contains("Thanks for the welcome"));
    }

    /**
     * Likes change the shown count at once and are stored for the tapped post (not the last one
     * read), so unliking and liking a post again acts on that post; a draft is published.
     */
    @Test
    public void likeUnlikeAndPublish() {
        // The draft is long enough to test that the full stored text is published and not the
        // shortened text the row shows.
        String draft = "Hi all, I am Asha. I work in retail banking and live in Bengaluru.";
        // Set on the server before the topic opens, so the post loads with this text.
        DiscussionTestData.discussion().getAsJsonObject("posts").getAsJsonObject("8102").addProperty("description", draft);
        TopicDetailsActivity topic = openTopic("7101", 3);
        View welcome = post(topic, 2);
        TextView count = welcome.findViewById(R.id.likeTxtView);
        assertEquals("1", count.getText().toString());
        welcome.findViewById(R.id.likeImageView).performClick();
        // The count drops to 0 at once, before the server has answered.
        assertEquals("0", count.getText().toString());
        // After an unlike the post's annotation id is the string "null", not a Java null, and the
        // wait tests for that.
        waitUntil("the unlike", 8000, () -> "null".equals(TopicDetailsActivity.postsById.get("8101").getAnnotationid()));
        assertNull(likeOf("8101"));
        welcome.findViewById(R.id.likeImageView).performClick();
        assertEquals("1", count.getText().toString());
        waitUntil("the like", 8000, () -> !"null".equals(TopicDetailsActivity.postsById.get("8101").getAnnotationid()));
        // The annotation id kept for 8101 must equal the key of the new like on the server, so the
        // next unlike removes that like.
        assertEquals(likeOf("8101"), TopicDetailsActivity.postsById.get("8101").getAnnotationid());
        // Post 8103 still has exactly one like, so the like was stored for the tapped post only.
        assertEquals(1, likes("8103"));
        welcome.findViewById(R.id.likeImageView).performClick();
        waitUntil("the second unlike", 8000, () -> likeOf("8101") == null);

        // Index 1 holds the draft, 8102, between the welcome post and the newest post.
        TextView publish = post(topic, 1).findViewById(R.id.publishTxtView);
        assertEquals("Publish", publish.getText().toString());
        publish.performClick();
        // The Publish link becomes INVISIBLE once the server has accepted the change of status.
        waitUntil("the draft to be published", 8000, () -> publish.getVisibility() == View.INVISIBLE);
        assertEquals("Published", DiscussionTestData.discussion().getAsJsonObject("posts").getAsJsonObject("8102").get("status").getAsString());
        // The stored text is published, not the collapsed text the row shows.
        assertEquals(draft, DiscussionTestData.discussion().getAsJsonObject("posts").getAsJsonObject("8102").get("description").getAsString());
    }

    /** An expired token is renewed and the topic request sent again; the reply is then read, not the refusal. */
    @Test
    public void expiredTokenIsRenewed() {
        JsonObject user = server.data("core").getAsJsonObject("users").getAsJsonObject("STU001");
        // The access token in the server's record for the student is replaced, so the token the
        // app holds no longer matches it.
        user.getAsJsonObject("tokens").addProperty("access_token", "expired");
        TopicDetailsActivity topic = openTopic("7101", 3);
        // The topic opens and shows its title with no toast, so the request sent after renewal was
        // answered and read.
        assertFalse(topic.isFinishing());
        assertEquals("Introduce yourself", ((TextView) topic.findViewById(R.id.sectionNameTxtView)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The token the app now holds equals the server's current token, so it came from the
        // renewal.
        assertEquals(user.getAsJsonObject("tokens").get("access_token").getAsString(), ApiConstants.ACCESSTOKENVAL);
    }

    /**
     * Opens a topic of community 1101 and waits up to 8 s for its title and for exactly the given
     * number of posts. A different count makes the wait fail.
     */
    static TopicDetailsActivity openTopic(String topicId, int posts) {
        TopicDetailsActivity topic = launch(TopicDetailsActivity.class, new Intent(app(), TopicDetailsActivity.class)
                .putExtra("communityID", "1101").putExtra("contentID", topicId));
        waitUntil("the topic", 8000, () -> ((TextView) topic.findViewById(R.id.sectionNameTxtView)).getText().length() > 0
                && posts(topic).getChildCount() == posts);
        return topic;
    }

    static ViewGroup posts(TopicDetailsActivity topic) {
        // Posts are the direct children of this layout, in the order they are shown.
        return topic.findViewById(R.id.linear_ListView);
    }

    static View post(TopicDetailsActivity topic, int index) {
        return posts(topic).getChildAt(index);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** This student's like of a post on the server, or null. */
    static String likeOf(String postId) {
        // Keys of the "likes" map are like ids. The first like of the post by this student is
        // returned.
        for (Map.Entry<String, JsonElement> like : DiscussionTestData.discussion().getAsJsonObject("likes").entrySet()) {
            JsonObject value = like.getValue().getAsJsonObject();
            if (postId.equals(value.get("postid").getAsString()) && "STU001".equals(value.get("loginname").getAsString())) {
                return like.getKey();
            }
        }
        return null;
    }

    static int likes(String postId) {
        // Counts every student's likes of the post, not only this student's.
        int count = 0;
        for (Map.Entry<String, JsonElement> like : DiscussionTestData.discussion().getAsJsonObject("likes").entrySet()) {
            if (postId.equals(like.getValue().getAsJsonObject().get("postid").getAsString())) {
                count++;
            }
        }
        return count;
    }
}
