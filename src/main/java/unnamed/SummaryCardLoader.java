/*
 * Turns a getNodeContent reply into stored summary-card rows for one topic, then requests the card
 * images. load runs store on a new thread and always sends MSG_CARDS_LOADED afterwards, so the
 * waiting screen can reread the database. store does its work inside one transaction: it deletes
 * the topic's old rows, then writes the stack, the cover row and each card, collecting image URLs
 * as it goes. The downloads start only after that transaction has ended. fileName derives the
 * stored FILE_NAME from a URL.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;

import com.evdavia.main.models.SummaryCardsResponse;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.logger.Logger;

/**
 * Stores the summary cards of a topic from a getNodeContent reply
 * ({"summaryStack": {nodeid, type, title, content, attachment, totalCards},
 * "summaryCards": [{nodeid, type, title, leadline, priority, ...}]}): the topic's earlier stack,
 * cover and cards are replaced, the card images are fetched into SMUDEUtils.getImagesDir(), and
 * then message 100 goes to the handler. The work runs on its own thread.
 */
public class SummaryCardLoader {

    /**
     * The message carries no arg or object, so whoever receives it has to go back to the database
     * for the cards.
     */
    public static final int MSG_CARDS_LOADED = 100;

    public final Context context;
    public final Handler handler;

    public SummaryCardLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Returns at once. The handler message follows even when the reply is rejected or store
     * throws, so the message alone does not prove that cards were stored.
     */
    public void load(final JsonElement response, final String topicId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    store(response, topicId);
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                } finally {
                    // Sent from finally so that an exception in store still ends the wait on the
                    // handler side.
                    handler.sendEmptyMessage(MSG_CARDS_LOADED);
                }
            }
        }).start();
    }

    /** A reply without a summary stack (e.g. a "Success" message) stores nothing. */
    public void store(JsonElement response, String topicId) {
        // Anything other than an object with a summaryStack key returns before the database is
        // touched, so the topic's existing cards are kept.
        if (response == null || !response.isJsonObject() || !response.getAsJsonObject().has("summaryStack")) {
            return;
        }
        JsonObject body = response.getAsJsonObject();
        Gson gson = new Gson();
        CourseCacheDatabase database = CourseCacheDatabase.getInstance(context);
        SQLiteDatabase db = database.getWritableDatabase();
        // These URLs are downloaded only after the transaction closes, so no network call runs
        // while the write transaction is open.
        List<String> images = new ArrayList<>();

        // Parsed before beginTransaction, so a stack that Gson cannot read throws here before any
        // row is deleted.
        SummaryCardsResponse.summaryStack stack = gson.fromJson(body.get("summaryStack"), SummaryCardsResponse.summaryStack.class);
        // Changes made through db below are committed only if setTransactionSuccessful is reached;
        // if any step throws, endTransaction rolls them back.
        db.beginTransaction();
        try {
            String[] topic = {topicId};
            // The topic's earlier rows in three places are cleared by topicId before new ones are
            // written, so a reload replaces the deck rather than adding to it.
            db.delete(CourseColumns.TABLE_USER_STORE, CourseColumns.COLUMN_COURSE_TOPIC_ID + "=?", topic);
            db.delete(CourseColumns.SUMMARY_IMAGE_TABLE, CourseColumns.SUMMARY_MODULE_ID + "=?", topic);
            database.deleteCardsForTopic(topicId, db);
            database.saveSummaryStack(stack, topicId);
            // The stack's attachment is its cover, the first card of the deck (cardType 5).
            if (stack.getAttachment() != null && !stack.getAttachment().isEmpty()) {
                ContentValues cover = new ContentValues();
                // The cover is keyed by the topic id as its module id, the same key the delete
                // above clears.
                cover.put(CourseColumns.SUMMARY_MODULE_ID, topicId);
                cover.put(CourseColumns.TITLE, stack.getTitle());
                cover.put(CourseColumns.NODE_ID, stack.getNodeid());
                cover.put(CourseColumns.FILE_PATH, stack.getAttachment());
                // For example, an attachment ending in /img/cover%20one.png is stored with the
                // file name "cover one.png".
                cover.put(CourseColumns.FILE_NAME, fileName(stack.getAttachment()));
                db.insert(CourseColumns.SUMMARY_IMAGE_TABLE, null, cover);
                images.add(stack.getAttachment());
            }
            if (body.has("summaryCards") && body.get("summaryCards").isJsonArray()) {
                // Every element must be an object; otherwise getAsJsonObject throws and the whole
                // transaction rolls back.
                for (JsonElement element : body.getAsJsonArray("summaryCards")) {
                    JsonObject card = element.getAsJsonObject();
                    // A missing type becomes the empty string, which matches no branch below and
                    // is only logged.
                    String type = card.has("type") ? card.get("type").getAsString() : "";
                    // A JSON null filepath is treated like a missing one. Any other path is queued
                    // for download whatever the card type.
                    String path = card.has("filepath") && !card.get("filepath").isJsonNull() ? card.get("filepath").getAsString() : null;
                    if (path != null) {
                        images.add(path);
                    }
                    if (type.equalsIgnoreCase("summary_text")) {
                        database.saveSummaryCardText(topicId, gson.fromJson(card, SummaryCardsResponse.summaryCards.Text.class), null, null);
                    } else if (type.equalsIgnoreCase("summary_image_text")) {
                        // Only image-text and image-bullet cards are passed the path and the
                        // derived file name; the text, points and bullets cards pass null for
                        // both.
                        database.saveSummaryImageText(topicId, gson.fromJson(card, SummaryCardsResponse.summaryCards.imageText.class), path, fileName(path));
                    } else if (type.equalsIgnoreCase("summary_points")) {
                        database.saveSummaryPoints(topicId, gson.fromJson(card, SummaryCardsResponse.summaryCards.points.class), null, null);
                    } else if (type.equalsIgnoreCase("summary_bullets")) {
                        database.saveSummaryBullets(topicId, gson.fromJson(card, SummaryCardsResponse.summaryCards.Bullets.class), null, null);
                    } else if (type.equalsIgnoreCase("summary_image")) {
                        SummaryCardsResponse.summaryCards.summary_image image = gson.fromJson(card, SummaryCardsResponse.summaryCards.summary_image.class);
                        // A filename sent in the card is kept. Otherwise it is derived from
                        // filepath, and it stays null when there is no path.
                        if (image.filename == null) {
                            image.filename = fileName(path);
                        }
                        database.saveSummaryImage(topicId, image, null, null);
                    } else if (type.equalsIgnoreCase("summary_image_bullets")) {
                        database.saveSummaryImageBullet(topicId, gson.fromJson(card, SummaryCardsResponse.summaryCards.summary_image_bullet.class), path, fileName(path));
                    } else {
                        // An unknown type is skipped rather than thrown, so the remaining cards of
                        // the reply are still stored.
                        Logger.d("SMUDE", "Summary card of unknown type skipped: " + type);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Runs after the commit on the loader's thread. A failing download stops the loop but
        // leaves the stored rows in place, and the handler message waits until this loop is done.
        for (String url : images) {
            SMUDEUtils.DownloadAndSaveImage(url);
        }
    }

    /** The name the image is saved under: the URL's last path segment. */
    public static String fileName(String url) {
        // Uri.decode undoes percent-encoding: a URL ending in /a%20b.png gives "a b.png". A null
        // URL gives null.
        return url == null ? null : Uri.decode(Uri.parse(url).getLastPathSegment());
    }
}
