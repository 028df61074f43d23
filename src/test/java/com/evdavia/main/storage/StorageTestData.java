package com.evdavia.main.storage;

import android.os.Handler;
import android.os.Looper;

import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import unnamed.CourseBookSync;
import unnamed.CourseCacheDatabase;

/** What the storage tests share: a signed-in student and a course book in the cache. */
final class StorageTestData {

    static final String LOGIN = "STU001";

    private StorageTestData() {
    }

    /** Saves the server's sign-in reply as the sign-in screen does. */
    static void signIn(String login) {
        JsonObject reply = AppTestSupport.server.data("core").getAsJsonObject("users")
                .getAsJsonObject(login).getAsJsonObject("reply");
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), AppConstants.USER_DATA, reply.toString());
    }

    /**
     * Fetches a course book and lets CourseBookSync store it as the course screens do; without a
     * screen it reports 25 once the progress data is saved too.
     */
    static void cacheCourseBook(String communityId) throws Exception {
        JsonElement book = SMUDEApi.getInstance().getStudentCourseBookV4(communityId, LOGIN).execute().body();
        boolean[] stored = {false};
        CourseBookSync sync = new CourseBookSync(AppTestSupport.app());
        sync.setHandler(new Handler(Looper.getMainLooper(), msg -> stored[0] = msg.what == 25));
        sync.syncCourseBook(book);
        AppTestSupport.waitUntil("the course book in the cache", 10000, () -> stored[0]);
    }

    static CourseCacheDatabase db() {
        return CourseCacheDatabase.getInstance(AppTestSupport.app());
    }
}
