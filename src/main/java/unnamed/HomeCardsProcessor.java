/*
 * Runs entirely on the caller's thread, so every row is written before the message is posted and
 * the handler's reload sees the complete set.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import com.evdavia.main.models.HomeScreenCardResponseV2;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * Stores the home screen cards of a Cards.json reply ({"cards":[...]}, each card in the shape of
 * HomeScreenCardResponseV2) in place of the stored ones, one row per attachment, and then tells
 * the dashboard (message 24) to reload its deck.
 */
public class HomeCardsProcessor {

    public static final int MSG_CARDS_STORED = 24;

    public final Activity activity;
    public final Handler handler;

    public HomeCardsProcessor(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void process(JsonElement response) {
        JsonArray cards = response.getAsJsonObject().getAsJsonArray("cards");
        CourseCacheDatabase db = CourseCacheDatabase.getInstance(activity);
        Gson gson = new Gson();
        // Clearing before the loop makes the reply replace the stored cards rather than add to
        // them.
        db.clearStoredValues();
        for (JsonElement element : cards) {
            HomeScreenCardResponseV2 card = gson.fromJson(element, HomeScreenCardResponseV2.class);
            // A card without attachments is still saved once, with a null attachment, so it is not
            // lost; a card with 3 attachments becomes 3 rows.
            if (card.getAttachment() == null || card.getAttachment().isEmpty()) {
                db.saveCardAttachment(card, null);
            } else {
                for (HomeScreenCardResponseV2.Attachment attachment : card.getAttachment()) {
                    db.saveCardAttachment(card, attachment);
                }
            }
        }
        handler.sendEmptyMessage(MSG_CARDS_STORED);
    }
}
