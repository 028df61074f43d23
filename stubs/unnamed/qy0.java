// Compile-only stand-in of a Play-services measurement sibling (the store PrefLong reads its preferences from).
package unnamed;

import android.content.SharedPreferences;

public abstract class qy0 {
    public abstract SharedPreferences D();
}
