/*
 * Wraps a private SharedPreferences file named PREFS_NAME behind a singleton that is created on
 * first use from the application context. Writes go through apply, so they return before the value
 * reaches disk.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavia.main.basic.SMUDEApp;

/**
 * The signed-in user's tracking values (person id, user id), kept in their own preference file so
 * that they outlive the screen that sets them.
 */
public class UserSessionStore {

    public static final String PREFS_NAME = "user_session";

    private static UserSessionStore instance;

    private final SharedPreferences preferences;

    private UserSessionStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling at once still build one instance. SMUDEApp must
     * already exist, since its application context is used.
     */
    public static synchronized UserSessionStore getInstance() {
        if (instance == null) {
            instance = new UserSessionStore(SMUDEApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public void putValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
