/*
 * Lazily created singleton that posts a discussion-topics request with Volley. It reports back
 * through one ItemStatusListener shared by all callers. fetchTopics sends the community id, login
 * name and source type as form parameters. A plain reply goes to onStatusChanged. Network errors,
 * and expired grants that cannot be renewed, go to onItemUpdated. Both are tagged EVENT_TOPICS. A
 * reply containing invalid_grant triggers a token renewal and a full resend.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * The discussion calls of the topics list screen. fetchTopics posts the section's community id to
 * …/Discussion/Topics and hands the reply text to the listener as event 102, or the error to
 * onItemUpdated.
 */
public class DiscussionApi {

    /** The event number of the topics reply. */
    public static final int EVENT_TOPICS = 102;

    /**
     * Set on the first getInstance call. Because one instance serves every screen, replies go to
     * whichever listener was set last.
     */
    public static DiscussionApi instance;
    public ItemStatusListener listener;

    public static DiscussionApi getInstance() {
        if (instance == null) {
            instance = new DiscussionApi();
        }
        return instance;
    }

    /**
     * Replaces any previous listener. With null, replies are dropped.
     */
    public void setListener(ItemStatusListener listener) {
        this.listener = listener;
    }

    public void fetchTopics(final String sectionId) {
        // Read when fetchTopics is called. A resend after token renewal calls fetchTopics again,
        // so it reads the login name afresh.
        final String loginName = SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance());
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.getBaseUrl() + "v4/Student/Discussion/Topics",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An expired token is renewed and the request sent again; otherwise the
                        // user is logged out.
                        if (response.contains("invalid_grant")) {
                            // On a successful renewal the whole request is rebuilt, so getHeaders
                            // and getParams run again for the resend. The invalid reply itself is
                            // never passed to the listener.
                            if (SMUDEUtils.updateToken()) {
                                fetchTopics(sectionId);
                            } else if (listener != null) {
                                // A failed renewal reaches the listener through the same path as
                                // network failures. It arrives as a VolleyError whose message is
                                // the reply text.
                                listener.onItemUpdated(new VolleyError(response), EVENT_TOPICS);
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onStatusChanged(response, EVENT_TOPICS);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onItemUpdated(error, EVENT_TOPICS);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Client id and API key go through putHeader. The token pair is added directly
                // whenever AppConfig.sendAuthTokens is set, which is a different flag from the
                // interceptor's tokenAuthEnabled.
                Map<String, String> headers = new HashMap<>();
                SMUDEUtils.putHeader(headers, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(headers, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                if (AppConfig.sendAuthTokens) {
                    headers.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    headers.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these into the POST body. sourcetype is always ANDROID.
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.COMMUNITY_ID, sectionId);
                params.put(AppConstants.LOGIN_NAME, loginName);
                params.put("sourcetype", "ANDROID");
                return params;
            }
        };
        // Allows one retry with backoff multiplier 1.0. Volley adds timeout times multiplier to
        // the timeout, so the retry waits twice MAX_METWORK_TIMEOUT milliseconds.
        request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.MAX_METWORK_TIMEOUT, 1, 1.0F));
        // Goes on the app-wide request queue. Replies come back later through Volley's delivery,
        // which by default runs on the main thread.
        SMUDEApp.getInstance().addToRequestQueue(request);
    }
}
