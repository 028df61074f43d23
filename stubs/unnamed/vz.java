// Compile-only stand-in of a Google datatransport sibling (runtime TransportRuntimeComponent and its builder).
package unnamed;

import android.content.Context;

public abstract class vz {
    public abstract TransportRuntime h();

    public abstract static class a {
        public abstract a b(Context applicationContext);

        public abstract vz a();
    }
}
