package unnamed;

import java.util.List;
import java.util.Map;

/**
 * A Runnable used for delivering network responses to a ResponseListener. Can handle both successful
 * and error responses.
 */
public final class ResponseDeliveryRunnable implements Runnable {
    public final String url;
    public final int statusCode;
    public final ResponseListener listener;
    public final Throwable throwable;
    public final byte[] data;
    public final Map<String, List<String>> headers;

    /**
     * Creates a new response-deliverer.
     * @param listener  the ResponseListener object presently in use
     */
    public ResponseDeliveryRunnable(String url, ResponseListener listener, int statusCode,
                                    Throwable throwable, byte[] data,
                                    Map<String, List<String>> headers) {

        // The listener must not be null.
        Preconditions2.checkNotNull(listener);
        // The other arguments may be null. data and headers are stored as given, not copied.
        this.listener   = listener;
        this.statusCode = statusCode;
        this.throwable  = throwable;
        this.data       = data;
        this.url        = url;
        this.headers    = headers;
    }

    @Override
    public final void run() {
        // Passes the stored values to the listener exactly as they were captured.
        listener.onComplete(url, statusCode, throwable, data, headers);
    }

}
