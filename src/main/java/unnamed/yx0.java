/*
 * Binder stub for the measurement service interface: the constructor hands le0 the interface
 * descriptor string, and n dispatches each transaction code to one abstract method of vx0.
 * Arguments are read from the Parcel in the order each method takes them, with nd0.a and a CREATOR
 * for parcelable values.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class yx0 extends le0 implements vx0 {
    public yx0() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    // Dispatches an incoming binder transaction to the service method for its code
    @Override
    public final boolean n(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        List list;
        // Codes with no case, such as 3 and 8, return false, which marks the transaction as not
        // handled.
        switch (code) {
            case 1:
                j0(nd0.a(data, zt0.CREATOR), nd0.a(data, s41.CREATOR));
                break;
            case 2:
                x0(nd0.a(data, k41.CREATOR), nd0.a(data, s41.CREATOR));
                break;
            case 4:
                y(nd0.a(data, s41.CREATOR));
                break;
            case 5:
                S(nd0.a(data, zt0.CREATOR), data.readString(), data.readString());
                break;
            case 6:
                Q(nd0.a(data, s41.CREATOR));
                break;
            case 7:
                // Calls that return data write the no-exception header, then the result, and
                // return at once; void calls break to the shared writeNoException after the
                // switch.
                list = x(nd0.a(data, s41.CREATOR), nd0.e(data));
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            case 9:
                // Code 9 is the only call that replies with a raw byte array.
                byte[] bytes = C(nd0.a(data, zt0.CREATOR), data.readString());
                reply.writeNoException();
                reply.writeByteArray(bytes);
                return true;
            case 10:
                u0(data.readLong(), data.readString(), data.readString(), data.readString());
                break;
            case 11:
                String result = k0(nd0.a(data, s41.CREATOR));
                reply.writeNoException();
                reply.writeString(result);
                return true;
            case 12:
                C0(nd0.a(data, e51.CREATOR), nd0.a(data, s41.CREATOR));
                break;
            case 13:
                O0(nd0.a(data, e51.CREATOR));
                break;
            case 14:
                list = w(data.readString(), data.readString(), nd0.e(data), nd0.a(data, s41.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            case 15:
                list = T(data.readString(), data.readString(), data.readString(), nd0.e(data));
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            case 16:
                list = D0(data.readString(), data.readString(), nd0.a(data, s41.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            case 17:
                list = A0(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            case 18:
                z0(nd0.a(data, s41.CREATOR));
                break;
            case 19:
                n0(nd0.a(data, Bundle.CREATOR), nd0.a(data, s41.CREATOR));
                break;
            case 20:
                E(nd0.a(data, s41.CREATOR));
                break;
            default:
                return false;
        }
        reply.writeNoException();
        // Every handled void call ends here, so the reply always carries the no-exception header.
        return true;
    }
}
