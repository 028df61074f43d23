// Compile-only stand-in of a Play-services measurement sibling (IMeasurementService, as yx0 dispatches it). It has
// the same methods as ResultService under their obfuscated names, with the same parameter types.
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface vx0 extends IInterface {
    void j0(PayloadWrapper event, EventCallback app) throws RemoteException;

    void x0(EventRecord record, EventCallback app) throws RemoteException;

    void y(EventCallback app) throws RemoteException;

    void S(PayloadWrapper event, String a, String b) throws RemoteException;

    void Q(EventCallback app) throws RemoteException;

    List<EventRecord> x(EventCallback app, boolean flag) throws RemoteException;

    byte[] C(PayloadWrapper event, String a) throws RemoteException;

    void u0(long time, String a, String b, String c) throws RemoteException;

    String k0(EventCallback app) throws RemoteException;

    void C0(CalendarEvent entry, EventCallback app) throws RemoteException;

    void O0(CalendarEvent entry) throws RemoteException;

    List<EventRecord> w(String a, String b, boolean flag, EventCallback app) throws RemoteException;

    List<EventRecord> T(String a, String b, String c, boolean flag) throws RemoteException;

    List<CalendarEvent> D0(String a, String b, EventCallback app) throws RemoteException;

    List<CalendarEvent> A0(String a, String b, String c) throws RemoteException;

    void z0(EventCallback app) throws RemoteException;

    void n0(Bundle bundle, EventCallback app) throws RemoteException;

    void E(EventCallback app) throws RemoteException;
}
