// Compile-only stand-in of a Play-services measurement sibling (EventParcel, read by the measurement
// service from its binder transactions); the app's code uses none of its fields, so it carries none.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * EventParcel carries its fields through the parcel; this stub writes none and rebuilds an empty
 * object.
 */
public class PayloadWrapper implements Parcelable {
    public static final Parcelable.Creator<PayloadWrapper> CREATOR = new Parcelable.Creator<PayloadWrapper>() {
        @Override
        public PayloadWrapper createFromParcel(Parcel in) {
            return new PayloadWrapper();
        }

        @Override
        public PayloadWrapper[] newArray(int size) {
            return new PayloadWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
