/*
 * Turns each connectivity broadcast into one connected/disconnected flag and pushes it to the
 * shared ConnectivityMonitor's listeners. onReceive ignores the intent's extras and queries the
 * active network again through isConnected. isConnected reads the system service from the
 * application instance, so it needs no Context and other classes can call it directly.
 */
package com.evdavia.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdavia.main.basic.SMUDEApp;

import unnamed.ConnectivityMonitor;

/**
 * Receives the connectivity broadcasts and passes the new state to the ConnectivityMonitor.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityMonitor.getInstance().notifyListeners(isConnected());
    }

    /** True when the device has a connected network. */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) SMUDEApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network (nothing attached) and a network that is still connecting both
        // count as disconnected.
        return info != null && info.isConnected();
    }
}
