/*
 * Creates Volley request queues whose HTTP stack changes each request just before it is sent. The
 * HurlStack UrlRewriter sends every URL through ServerConfig.rewrite. The performRequest override
 * wraps the request in a copy that returns the original's body and retry policy but a filtered
 * header map, and also filters the extra headers. initialize only calls the shared queue getter in
 * SMUDEApp for its side effect.
 */
package unnamed;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.evdavia.main.basic.SMUDEApp;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the app's Volley request queues. Every queue sends its requests to the configured server
 * ({@link ServerConfig#rewrite(String)}) and leaves out headers whose (hidden) name is blank.
 */
public final class RequestQueueProvider {

    private RequestQueueProvider() {
    }

    public static RequestQueue newRequestQueue(Context context) {
        // A new queue and stack are created on every call, so each caller gets its own queue
        // rather than a shared one.
        return Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return ServerConfig.rewrite(originalUrl);
            }
        }) {
            @Override
            public HttpResponse performRequest(final Request<?> request, Map<String, String> additionalHeaders)
                    throws IOException, AuthFailureError {
                // The copy exists only because HurlStack reads headers through the request's
                // getHeaders; overriding it in a wrapper filters them without changing the
                // original request. The URL passed here is the original one, and the rewriter
                // changes it inside super.performRequest.
                Request<Object> sent = new Request<Object>(request.getMethod(), request.getUrl(), null) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return withoutBlankNames(request.getHeaders());
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        return request.getBody();
                    }

                    @Override
                    public String getBodyContentType() {
                        return request.getBodyContentType();
                    }

                    @Override
                    @SuppressWarnings("deprecation")
                    public byte[] getPostBody() throws AuthFailureError {
                        return request.getPostBody();
                    }

                    @Override
                    @SuppressWarnings("deprecation")
                    public String getPostBodyContentType() {
                        return request.getPostBodyContentType();
                    }

                    @Override
                    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                        // The wrapper only goes to the stack, which reads method, URL, headers,
                        // body and timeout, so these two methods are never used; the original
                        // request still parses and delivers the response.
                        return null;
                    }

                    @Override
                    protected void deliverResponse(Object response) {
                    }
                };
                // HurlStack takes its connect and read timeouts from the request's retry policy,
                // so without this copy the wrapper would use Volley's default timeout instead of
                // the original's.
                sent.setRetryPolicy(request.getRetryPolicy());
                // Volley's extra headers (for example, cache validation headers) are filtered the
                // same way, so a blank name cannot come in from either source.
                return super.performRequest(sent, withoutBlankNames(additionalHeaders));
            }
        });
    }

    /**
     * Returns a new HashMap and leaves the input unchanged. Keys that are null, empty or only
     * whitespace are dropped; values are copied as they are, even null. For example, {"": "a", "
     * ": "b", "Accept": "json"} becomes {"Accept": "json"}. The input map must not be null.
     */
    public static Map<String, String> withoutBlankNames(Map<String, String> headers) {
        Map<String, String> kept = new HashMap<>();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() != null && !header.getKey().trim().isEmpty()) {
                kept.put(header.getKey(), header.getValue());
            }
        }
        return kept;
    }

    /** Makes sure the application's shared queue exists. */
    public static void initialize(Context context) {
        // The context argument is not used; the queue is built by the application object's getter.
        SMUDEApp.getInstance().getRequestQueue();
    }
}
