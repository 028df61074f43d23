/*
 * A process-wide singleton with a listener list. init creates it and registers a
 * ConnectivityReceiver for the connectivity broadcast on the application context. Screens register
 * and unregister themselves, and notifyListeners sends a state to all of them. Every method that
 * touches the list is synchronized on the instance.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evdavia.main.receiver.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide network watcher: set up once by the application, it listens for connectivity
 * broadcasts and tells each registered listener whether the device is now on line.
 */
public final class ConnectivityMonitor {

    /**
     * Public and mutable, so any code can replace or clear the singleton; getInstance and init
     * only ever create it when it is null.
     */
    public static ConnectivityMonitor instance;

    public final List<ConnectivityListener> listeners = new ArrayList<>();

    private ConnectivityMonitor() {
    }

    /**
     * init registers the receiver only when it creates the instance. If getInstance runs first,
     * the instance already exists and no receiver is ever registered, so init must come first.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ConnectivityMonitor();
            // The application context keeps the receiver alive past any one activity; registering
            // on an activity context would tie it to that screen.
            context.getApplicationContext().registerReceiver(new ConnectivityReceiver(),
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized ConnectivityMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectivityMonitor();
        }
        return instance;
    }

    public synchronized void register(ConnectivityListener listener) {
        // A listener registered twice is stored once, so it is called once per change and one
        // unregister removes it.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(ConnectivityListener listener) {
        listeners.remove(listener);
    }

    public synchronized void notifyListeners(boolean isConnected) {
        // Iterating over a copy lets a listener register or unregister from inside its callback
        // without a ConcurrentModificationException. The lock is held during the callbacks, so
        // other threads calling register wait until all listeners have run.
        for (ConnectivityListener listener : new ArrayList<>(listeners)) {
            listener.onConnectivityChanged(isConnected);
        }
    }

    /** Drops listeners left behind by screens that were never unregistered. */
    public synchronized void trimMemory() {
        // After this, no screen hears of changes until it registers again.
        listeners.clear();
    }
}
