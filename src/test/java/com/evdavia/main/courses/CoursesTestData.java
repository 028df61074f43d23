/*
 * Shared setup for the course-list tests: signIn copies the stub server's stored sign-in reply for
 * student LOGIN into preferences, and db returns the app's course cache for checking what a fetch
 * stored.
 */
package com.evdavia.main.courses;

import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.gson.JsonObject;

import unnamed.CourseCacheDatabase;

/** What the course-list tests share: a signed-in student and course books in the cache. */
final class CoursesTestData {

    /**
     * Key of the student under the server's core users data; signIn reads that student's stored
     * reply.
     */
    static final String LOGIN = "STU001";

    private CoursesTestData() {
    }

    /** Saves the server's sign-in reply and program as the sign-in and home screens do. */
    static void signIn() {
        JsonObject reply = AppTestSupport.server.data("core").getAsJsonObject("users")
                .getAsJsonObject(LOGIN).getAsJsonObject("reply");
        // The reply's JSON text goes under USER_DATA, and both the selected and the current
        // program are set to 501, the program LearnTest opens.
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), AppConstants.USER_DATA, reply.toString());
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), AppConstants.PREF_SELECTED_PROGRAM_ID, "501");
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), AppConstants.PREF_CURRENT_PROGRAM_ID, "501");
    }


    static CourseCacheDatabase db() {
        return CourseCacheDatabase.getInstance(AppTestSupport.app());
    }
}
