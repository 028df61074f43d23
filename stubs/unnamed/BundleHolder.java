// Compile-only stand-in of a Play-services measurement sibling (the event-params holder BundleParcelCreator builds).
package unnamed;

import android.os.Bundle;

public final class BundleHolder {
    public final Bundle bundle;

    public BundleHolder(Bundle bundle) {
        this.bundle = bundle;
    }
}
