/*
 * Saved view state holding a scroll position and offset. writeToParcel writes the superclass
 * state, then the int position, then the float offset. The Parcel constructor reads them back in
 * that same order, so the two must change together. An instance built from a superState starts at
 * position 0 and offset 0.0 until the setters run.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class SectionSavedState extends View.BaseSavedState {
    /**
     * The framework uses this creator to rebuild the state from a parcel.
     */
    public static final Parcelable.Creator<SectionSavedState> CREATOR = new Parcelable.Creator<SectionSavedState>() {
        @Override
        public SectionSavedState createFromParcel(Parcel in) {
            return new SectionSavedState(in);
        }

        @Override
        public SectionSavedState[] newArray(int size) {
            return new SectionSavedState[size];
        }
    };
    public int scrollPosition;
    public float scrollOffset;

    public SectionSavedState(Parcel in) {
        // Must read the superclass state first so the parcel is positioned at the position and
        // offset.
        super(in);
        scrollPosition = in.readInt();
        scrollOffset = in.readFloat();
    }

    public SectionSavedState(Parcelable superState) {
        super(superState);
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public float getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public void setScrollOffset(float scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(scrollPosition);
        out.writeFloat(scrollOffset);
    }
}
