// Compile-only stand-in of a Play-services measurement sibling (the Binder base of its AIDL stubs): answers the
// interface descriptor and hands every other transaction to n(...).
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class le0 extends Binder implements IInterface {
    public final String descriptor;

    public le0(String descriptor) {
        this.descriptor = descriptor;
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(descriptor);
        return n(code, data, reply, flags);
    }

    public abstract boolean n(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException;
}
