package com.evdavia.main.syncadapters;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.LearningSyncAdapter;

/**
 * Define a Service that returns an IBinder for the
 * sync adapter class, allowing the sync adapter framework to call
 * onPerformSync().
 */
public class SyncService extends Service {
    // Storage for an instance of the sync adapter
    public static LearningSyncAdapter syncAdapter = null;
    // Object to use as a thread-safe lock
    public static final Object lock = new Object();

    /*
     * Instantiate the sync adapter object.
     */
    @Override
    public void onCreate() {
        /*
         * Create the sync adapter as a singleton.
         */
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new LearningSyncAdapter(getApplicationContext(), true);
            }
        }
    }
    /**
     * Return an object that allows the system to invoke
     * the sync adapter.
     *
     */
    @Override
    public IBinder onBind(Intent intent) {
        /*
         * Get the object that allows external processes
         * to call onPerformSync().
         */
        return syncAdapter.getSyncAdapterBinder();
    }
}
