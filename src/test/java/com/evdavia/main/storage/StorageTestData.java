/*
 * Holds the login every storage test uses and two helpers: signIn stores that user's sign-in reply
 * from the server's core data under USER_DATA, and db returns the cache database's shared
 * instance.
 */
package com.evdavia.main.storage;

import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.gson.JsonObject;

import unnamed.CourseCacheDatabase;

/** What the storage tests share: a signed-in student and a course book in the cache. */
final class StorageTestData {

    static final String LOGIN = "STU001";

    private StorageTestData() {
    }

    /** Saves the server's sign-in reply as the sign-in screen does. */
    static void signIn(String login) {
        // A login that has no user or no reply in the server data ends in a NullPointerException.
        JsonObject reply = AppTestSupport.server.data("core").getAsJsonObject("users")
                .getAsJsonObject(login).getAsJsonObject("reply");
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), AppConstants.USER_DATA, reply.toString());
    }


    static CourseCacheDatabase db() {
        return CourseCacheDatabase.getInstance(AppTestSupport.app());
    }
}
