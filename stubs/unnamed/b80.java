// Compile-only stand-in of a Play-services measurement sibling (SafeParcelReader). The safe-parcel format is not
// part of this build, so no field can be read.
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Every reader here throws UnsupportedOperationException, where SafeParcelReader reads the header
 * or field from the parcel.
 */
public final class b80 {
    private b80() {
    }

    public static int u(Parcel parcel) {
        throw new UnsupportedOperationException("safe-parcel reader is not part of this build");
    }

    public static int n(Parcel parcel) {
        throw new UnsupportedOperationException("safe-parcel reader is not part of this build");
    }

    public static int h(int header) {
        throw new UnsupportedOperationException("safe-parcel reader is not part of this build");
    }

    public static void t(Parcel parcel, int header) {
        throw new UnsupportedOperationException("safe-parcel reader is not part of this build");
    }

    public static Bundle a(Parcel parcel, int header) {
        throw new UnsupportedOperationException("safe-parcel reader is not part of this build");
    }

    public static void g(Parcel parcel, int end) {
        throw new UnsupportedOperationException("safe-parcel reader is not part of this build");
    }
}
