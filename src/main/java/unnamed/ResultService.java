/*
 * Declares a Binder interface: by extending IInterface it can be implemented or proxied across
 * processes, and every call may throw RemoteException when the transaction fails or the remote
 * side has died. The methods exchange CalendarEvent and EventRecord objects, byte payloads wrapped
 * in PayloadWrapper, plain strings and a Bundle. Twelve of the eighteen methods take an
 * EventCallback.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ResultService extends IInterface {
    void cancelRequest(EventCallback param1) throws RemoteException;

    void clearEntries(EventCallback param1) throws RemoteException;

    void deleteEntry(CalendarEvent param1) throws RemoteException;

    List<EventRecord> getAllRecords(EventCallback param1, boolean param2) throws RemoteException;

    List<CalendarEvent> getEntriesByKey(String param1, String param2, String param3) throws RemoteException;

    List<CalendarEvent> getEntriesForGroup(String param1, String param2, EventCallback param3) throws RemoteException;

    /**
     * The only method that returns raw bytes.
     */
    byte[] getPayload(PayloadWrapper param1, String param2) throws RemoteException;

    List<EventRecord> getRecords(String param1, String param2, String param3, boolean param4) throws RemoteException;

    String getToken(EventCallback param1) throws RemoteException;

    void insertEntry(CalendarEvent param1, EventCallback param2) throws RemoteException;

    List<EventRecord> queryRecords(String param1, String param2, boolean param3, EventCallback param4) throws RemoteException;

    void registerListener(EventCallback param1) throws RemoteException;

    void requestPayload(PayloadWrapper param1, EventCallback param2) throws RemoteException;

    void saveRecord(EventRecord param1, EventCallback param2) throws RemoteException;

    void sendPayload(PayloadWrapper param1, String param2, String param3) throws RemoteException;

    void submitBundle(Bundle param1, EventCallback param2) throws RemoteException;

    void unregisterListener(EventCallback param1) throws RemoteException;

    /**
     * The only method keyed by a long rather than strings or objects.
     */
    void updateStatus(long param1, String param2, String param3, String param4) throws RemoteException;
}
