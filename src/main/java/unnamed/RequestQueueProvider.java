package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.evdavia.main.basic.SMUDEApp;

/**
 * Makes the app's Volley request queues. Every queue sends its requests to the configured server
 * ({@link ServerConfig#rewrite(String)}).
 */
public final class RequestQueueProvider {

    private RequestQueueProvider() {
    }

    public static RequestQueue newRequestQueue(Context context) {
        return Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return ServerConfig.rewrite(originalUrl);
            }
        }));
    }

    /** Makes sure the application's shared queue exists. */
    public static void initialize(Context context) {
        SMUDEApp.getInstance().getRequestQueue();
    }
}
