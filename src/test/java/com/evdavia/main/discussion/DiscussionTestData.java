/*
 * Shared setup for the discussion and search tests. signIn() reloads the test server's data, signs
 * in over HTTP and stores the reply and tokens as the app expects them. cacheCourseProfiles()
 * fetches program 501's courses and saves them in the course cache. Small helpers give the
 * "discussion" data, tap a RecyclerView row with touch events, and flatten a view's texts. A
 * DownloadManager shadow returns a cursor whose columns come back in the types asked for.
 */
package com.evdavia.main.discussion;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import unnamed.CourseCacheDatabase;
import unnamed.ServerConfig;

/** What the discussion and search tests share: a signed-in student, cached course books, taps. */
final class DiscussionTestData {

    /**
     * Used both for sign-in and to match likes, read marks and user records on the server.
     */
    static final String LOGIN = "STU001";

    private DiscussionTestData() {
    }

    /**
     * Starts the server's data again from its files (each test from the same state), then signs in
     * there and keeps the reply and tokens as the sign-in screen does.
     */
    static void signIn() throws Exception {
        // The reload comes first so that every test begins from the server's file data. Sign-in
        // then gets fresh tokens from that data.
        AppTestSupport.server.reload();
        JsonObject body = new JsonObject();
        body.addProperty("user", LOGIN);
        body.addProperty("crdntl", "Learn@123");
        body.addProperty("sourcetype", "ANDROID");
        // The sign-in is sent with a plain OkHttpClient, as a blocking call, straight to the base
        // URL. The app's own API client is not used.
        Request request = new Request.Builder().url(ServerConfig.getBaseUrl() + "v4/User/SignIn.json")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        String reply;
        // The response is closed by try-with-resources once the body has been read as a string.
        // The body can be read only once.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            reply = response.body().string();
        }
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), AppConstants.USER_DATA, reply);
        // The tokens are taken from the reply and set both on ApiConstants, the static values the
        // requests use, and in preferences.
        ApiConstants.ACCESSTOKENVAL = SMUDEUtils.getAccessToken(reply);
        ApiConstants.REFRESHTOKENVAL = SMUDEUtils.getRefreshToken(reply);
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), AppConstants.ACCESS_TOKEN, ApiConstants.ACCESSTOKENVAL);
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), AppConstants.REFRESH_TOKEN, ApiConstants.REFRESHTOKENVAL);
        // Program 501 is saved as both the selected and the current program, the same id the tests
        // pass as "prog_id".
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), AppConstants.PREF_SELECTED_PROGRAM_ID, "501");
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), AppConstants.PREF_CURRENT_PROGRAM_ID, "501");
    }

    /** Stores the program's course profiles in the cache, as the course loading does after sign-in. */
    static void cacheCourseProfiles() throws Exception {
        // A blocking call for program 501. The body is parsed by CourseListParser, and each course
        // is saved to the cache.
        JsonElement profile = SMUDEApi.getInstance().getCourseProfile(LOGIN, "501", "0").execute().body();
        db().clearStatistics();
        for (com.evdavia.main.models.CourseProfileResponse.Course course : new unnamed.CourseListParser(profile).parse()) {
            db().saveCourse(course);
        }
    }

    /** The server's data of discussion.json. */
    static JsonObject discussion() {
        // Returns the server's live object, so changes made through it are seen by the server
        // until the next reload.
        return AppTestSupport.server.data("discussion");
    }


    static CourseCacheDatabase db() {
        return CourseCacheDatabase.getInstance(AppTestSupport.app());
    }


    /**
     * DownloadManager as a device has it: its query answers every column with the type asked for
     * (Robolectric's own cursor gives sizes only as longs, and 0 to getInt).
     */
    @org.robolectric.annotation.Implements(android.app.DownloadManager.class)
    public static class DeviceDownloadManager extends org.robolectric.shadows.ShadowDownloadManager {

        /**
         * Copies each row of the shadow's result into a MatrixCursor: the id and sizes as longs,
         * the status as an int, and the URIs as strings. A column missing from the result gives
         * index -1 and makes the copy throw.
         */
        @org.robolectric.annotation.Implementation
        @Override
        protected android.database.Cursor query(android.app.DownloadManager.Query query) {
            android.database.Cursor found = super.query(query);
            String[] columns = {android.app.DownloadManager.COLUMN_ID, android.app.DownloadManager.COLUMN_STATUS,
                    android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES, android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                    android.app.DownloadManager.COLUMN_URI, android.app.DownloadManager.COLUMN_LOCAL_URI};
            android.database.MatrixCursor rows = new android.database.MatrixCursor(columns);
            while (found.moveToNext()) {
                rows.addRow(new Object[]{found.getLong(found.getColumnIndex(columns[0])), found.getInt(found.getColumnIndex(columns[1])),
                        found.getLong(found.getColumnIndex(columns[2])), found.getLong(found.getColumnIndex(columns[3])),
                        found.getString(found.getColumnIndex(columns[4])), found.getString(found.getColumnIndex(columns[5]))});
            }
            // Only the copy is returned, so the original is closed here.
            found.close();
            return rows;
        }
    }

    /** A finger tap on a RecyclerView row (its item touch listeners see it, as on a device). */
    static void tapRow(RecyclerView list, int position) {
        // Waits until the row is laid out with a nonzero height. Without that, the touch point
        // would not land on the row.
        AppTestSupport.waitUntil("row " + position, 5000, () -> list.getChildCount() > position && list.getChildAt(position).getHeight() > 0);
        View row = list.getChildAt(position);
        // The centre of the row in the list's coordinates. For example, left 0 and width 1080 give
        // x = 540.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap. They go to the list, so its
        // item touch listeners see them.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.waitUntil("the tap", 1000, () -> true);
    }

    /** The texts of a view and its children, in order. */
    static String texts(View view) {
        // Depth-first: each TextView's text is followed by '|' before its children are read. A row
        // with the texts "A" and "2" gives "A|2|". Buttons and EditTexts are TextViews too and are
        // included.
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
