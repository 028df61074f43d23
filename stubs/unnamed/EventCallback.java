// Compile-only stand-in of a Play-services measurement sibling (AppMetadata, read by the measurement
// service from its binder transactions); the app's code uses none of its fields, so it carries none.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike AppMetadata, which parcels its fields, this stub writes nothing and reads nothing back.
 */
public class EventCallback implements Parcelable {
    public static final Parcelable.Creator<EventCallback> CREATOR = new Parcelable.Creator<EventCallback>() {
        @Override
        public EventCallback createFromParcel(Parcel in) {
            return new EventCallback();
        }

        @Override
        public EventCallback[] newArray(int size) {
            return new EventCallback[size];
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
