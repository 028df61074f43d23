/*
 * notifyListeners calls this on every registered listener, on whatever thread called
 * notifyListeners.
 */
package unnamed;

/**
 * Told by {@link ConnectivityMonitor} when the device goes on or off line.
 */
public interface ConnectivityListener {
    void onConnectivityChanged(boolean isConnected);
}
