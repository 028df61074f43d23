/*
 * Turns a re-registration reply into one of three messages on the given Handler. A non-null order
 * status is checked first and decides alone, so the paper data is not read in that case. Otherwise
 * the papers are parsed with Gson; if there are any, all stored re-registration papers are
 * replaced with them in CourseCacheDatabase, each saved with the login name.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.evdavia.main.models.ReRegPapersResponseModel;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

/**
 * Reads the re-registration fetch reply for the menu. With an order status the window is not open
 * for new papers: a part-paid order gives message 24, any other gives 23 with the server's message.
 * Otherwise the offered papers ("d" → "results") replace the stored ones and message 22 goes on to
 * the next step; a reply with no papers gives 23.
 */
public class ReRegResponseHandler {

    public final Activity activity;
    public final Handler handler;

    public ReRegResponseHandler(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void processResponse(JSONObject data, String orderStatus, String message) {
        if (orderStatus != null) {
            // The check ignores case and looks for the text anywhere, so "Partially Paid" and
            // "PART" both give 24.
            if (orderStatus.toLowerCase().contains("part")) {
                handler.sendEmptyMessage(24);
            } else {
                // The server's message is sent as the Message's obj so the receiver can show it;
                // message 24 and the no-papers 23 carry no obj.
                Message.obtain(handler, 23, message).sendToTarget();
            }
            return;
        }
        // Reached only when the order status is null, so data must not be null here.
        ReRegPapersResponseModel.ReregPaperDataModel model = new Gson().fromJson(data.toString(),
                ReRegPapersResponseModel.ReregPaperDataModel.class);
        // A missing model or missing "d" is treated the same as an empty list and gives 23 below.
        List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> results =
                model == null || model.getD() == null ? null : model.getD().getResults();
        if (results == null || results.isEmpty()) {
            handler.sendEmptyMessage(23);
            return;
        }
        CourseCacheDatabase db = CourseCacheDatabase.getInstance(activity);
        // The old papers are cleared only after the new list is known to be non-empty, so a reply
        // with no papers leaves the stored ones in place.
        db.clearReregPapers();
        String login = SMUDEUtils.getLoginName(activity);
        for (ReRegPapersResponseModel.ReregPaperDataModel.D.Results result : results) {
            db.saveReRegResult(result, result.getObjid(), login);
        }
        // Sent only after every paper is saved, so whatever handles 22 can read the full new set
        // from the cache.
        handler.sendEmptyMessage(22);
    }
}
