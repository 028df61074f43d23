/*
 * Defines overridable hooks for each stage of an OkHttp call: DNS lookup, connecting, TLS setup,
 * acquiring a connection, and request and response headers and bodies. It also defines a factory
 * that picks a listener for each call. Subclasses override only the stages they need, while NONE
 * and asFactory give ready-made defaults.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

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
        // The same listener instance is returned for every call, so any state it keeps is shared
        // across all calls that use this factory.
        return new ListenerFactory() {
            @Override
            public NetworkEventListener create(Call call) {
                return listener;
            }
        };
    }

    public void callEnd(Call call) {
    }

    public void callFailed(Call call, IOException ioe) {
    }

    public void callStart(Call call) {
    }

    public void connectEnd(
            Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
    }

    /**
     * Receives the same address, proxy and nullable protocol as connectEnd, plus an IOException.
     */
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                              @Nullable Protocol protocol, IOException ioe) {
    }

    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }

    public void connectionAcquired(Call call, Connection connection) {
    }

    public void connectionReleased(Call call, Connection connection) {
    }

    /**
     * Receives the domain name and the list of InetAddress values found for it.
     */
    public void dnsEnd(
            Call call, String domainName, List<InetAddress> inetAddressList) {
    }

    public void dnsStart(Call call, String domainName) {
    }

    public void requestBodyEnd(Call call, long byteCount) {
    }

    public void requestBodyStart(Call call) {
    }

    public void requestHeadersEnd(Call call, Request request) {
    }

    public void requestHeadersStart(Call call) {
    }

    public void responseBodyEnd(Call call, long byteCount) {
    }

    public void responseBodyStart(Call call) {
    }

    public void responseHeadersEnd(Call call, Response response) {
    }

    public void responseHeadersStart(Call call) {
    }

    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
    }

    public void secureConnectStart(Call call) {
    }

    /**
     * Lets each Call get its own listener, or share one listener the way asFactory does.
     */
    public interface ListenerFactory {
        NetworkEventListener create(Call call);
    }
}
