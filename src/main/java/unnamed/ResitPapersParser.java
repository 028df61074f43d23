/*
 * Turns a resit courses reply into rows of the local course cache and reports the outcome to the
 * screen's handler. parse reads the "data" array, maps each entry with Gson into a course model,
 * stamps it with the signed-in login and saves it through the shared CourseCacheDatabase. A single
 * message is sent only once every entry has been handled.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.evdavia.main.models.ResitPapersResponseModelV2;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the resit courses reply (its "data" array of papers, each a Data.Course) for the
 * signed-in student, then tells the screen: 101 when the papers are stored, 102 with the server's
 * message when the reply holds no papers. The screen empties the table before it asks.
 */
public class ResitPapersParser {

    public final Activity activity;
    public final Handler handler;

    public ResitPapersParser(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void parse(JSONObject response) {
        JSONArray papers = response.optJSONArray("data");
        // An absent array and an empty one take the same path: nothing is saved, and the handler
        // gets 102 with the reply's "message", or with the fallback text when the reply has none.
        if (papers == null || papers.length() == 0) {
            Message.obtain(handler, 102, response.optString("message", "No courses to display")).sendToTarget();
            return;
        }
        CourseCacheDatabase db = CourseCacheDatabase.getInstance(activity);
        Gson gson = new Gson();
        String login = SMUDEUtils.getLoginName(activity);
        for (int i = 0; i < papers.length(); i++) {
            ResitPapersResponseModelV2.Data.Course course = gson.fromJson(papers.optJSONObject(i).toString(),
                    ResitPapersResponseModelV2.Data.Course.class);
            // The uid is set after parsing, so any uid Gson read from the entry is replaced by the
            // current login.
            course.uid = login;
            db.saveResitCourse(course);
        }
        // Sent after the loop, so 101 arrives only once every course in the array has been passed
        // to saveResitCourse.
        handler.sendEmptyMessage(101);
    }
}
