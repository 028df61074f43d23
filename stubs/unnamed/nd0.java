// Compile-only stand-in of a Play-services measurement sibling (its parcel helpers): reads the optional values that
// an AIDL proxy writes behind a presence flag.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class nd0 {
    private nd0() {
    }

    public static <T extends Parcelable> T a(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static boolean e(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
