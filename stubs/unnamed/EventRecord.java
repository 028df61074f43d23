// Compile-only stand-in of a Play-services measurement sibling (UserAttributeParcel, read by the measurement
// service from its binder transactions); the app's code uses none of its fields, so it carries none.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * UserAttributeParcel writes its fields into the parcel; here writeToParcel is empty and
 * createFromParcel reads nothing.
 */
public class EventRecord implements Parcelable {
    public static final Parcelable.Creator<EventRecord> CREATOR = new Parcelable.Creator<EventRecord>() {
        @Override
        public EventRecord createFromParcel(Parcel in) {
            return new EventRecord();
        }

        @Override
        public EventRecord[] newArray(int size) {
            return new EventRecord[size];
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
