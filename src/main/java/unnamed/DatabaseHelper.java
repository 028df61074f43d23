package unnamed;

import android.content.Context;

/**
 * The app's local database under the name part of the code reaches it by: the same
 * CourseCacheDatabase instance.
 */
public final class DatabaseHelper {

    public static CourseCacheDatabase getInstance(Context c) {
        return CourseCacheDatabase.getInstance(c);
    }
}
