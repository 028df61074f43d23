/*
 * Rebuilds a BundleHolder from a parcel. It loops over entries up to the end position given by
 * b80.u, keeps the bundle from entries whose b80.h value is 2, and passes every other entry to
 * b80.t.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int i = b80.u(parcel);
    Bundle bundle = null;
    while (parcel.dataPosition() < i) {
      int j = b80.n(parcel);
      if (b80.h(j) != 2) {
        b80.t(parcel, j);
      } else {
        bundle = b80.a(parcel, j);
      }
    }
    b80.g(parcel, i);
    // The holder gets null when no entry had that value, and the last such entry when several did.
    return new BundleHolder(bundle);
  }
  
  @Override
  public final Object[] newArray(int size) {
    return new BundleHolder[size];
  }
}
