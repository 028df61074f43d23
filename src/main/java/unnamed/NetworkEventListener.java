package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Hooks for the stages of a call; every hook does nothing unless overridden.
 */
public abstract class NetworkEventListener {
    /**
     * A listener that does nothing in response to any events.
     */
    public static final NetworkEventListener NONE = new NetworkEventListener() {
    };

    /**
     * Returns a factory that hands out the given listener for every call.
     */
    public static ListenerFactory asFactory(final NetworkEventListener listener) {
        // Every call gets the same listener, so one instance receives events from all calls.
        return new ListenerFactory() {
            @Override
            public NetworkEventListener create(iz1 call) {
                return listener;
            }
        };
    }

    public void callEnd(iz1 call) {
    }

    public void callFailed(iz1 call, IOException ioe) {
    }

    public void callStart(iz1 call) {
    }

    public void connectEnd(
            iz1 call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable d02 protocol) {
    }

    public void connectFailed(iz1 call, InetSocketAddress inetSocketAddress, Proxy proxy,
                              @Nullable d02 protocol, IOException ioe) {
    }

    public void connectStart(iz1 call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }

    public void connectionAcquired(iz1 call, mz1 connection) {
    }

    public void connectionReleased(iz1 call, mz1 connection) {
    }

    public void dnsEnd(
            iz1 call, String domainName, List<InetAddress> inetAddressList) {
    }

    public void dnsStart(iz1 call, String domainName) {
    }

    public void requestBodyEnd(iz1 call, long byteCount) {
    }

    public void requestBodyStart(iz1 call) {
    }

    public void requestHeadersEnd(iz1 call, f02 request) {
    }

    public void requestHeadersStart(iz1 call) {
    }

    public void responseBodyEnd(iz1 call, long byteCount) {
    }

    public void responseBodyStart(iz1 call) {
    }

    public void responseHeadersEnd(iz1 call, h02 response) {
    }

    public void responseHeadersStart(iz1 call) {
    }

    public void secureConnectEnd(iz1 call, @Nullable wz1 handshake) {
    }

    public void secureConnectStart(iz1 call) {
    }

    public interface ListenerFactory {
        /**
         * Called once per call to supply that call's listener.
         */
        NetworkEventListener create(iz1 call);
    }
}
