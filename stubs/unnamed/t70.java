// Compile-only stand-in of a Play-services measurement sibling (Preconditions).
package unnamed;

import android.text.TextUtils;

public final class t70 {
    private t70() {
    }

    /** Returns the string, or throws when it is null or empty. */
    public static String f(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("expected a non-empty string");
        }
        return string;
    }
}
