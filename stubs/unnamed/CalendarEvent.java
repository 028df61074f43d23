// Compile-only stand-in of a Play-services measurement sibling (ConditionalUserPropertyParcel, read by the measurement
// service from its binder transactions); the app's code uses none of its fields, so it carries none.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarEvent implements Parcelable {
    public static final Parcelable.Creator<CalendarEvent> CREATOR = new Parcelable.Creator<CalendarEvent>() {
        @Override
        public CalendarEvent createFromParcel(Parcel in) {
            // Ignores the parcel, and writeToParcel writes nothing, so nothing survives parceling,
            // unlike Parcelables that carry data.
            return new CalendarEvent();
        }

        @Override
        public CalendarEvent[] newArray(int size) {
            return new CalendarEvent[size];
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
