/*
 * OkHttp interceptor that sends every outgoing request to the URL ServerConfig.rewrite gives. It
 * adds the client id, API key and instance-name headers, plus the access and refresh tokens when
 * AppConfig.tokenAuthEnabled is set. The rebuilt request replaces the original before the chain
 * proceeds. The static constants carry a single cipher key under several aliases.
 */
package unnamed;

import com.evdavia.main.network.rest.ApiConstants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The keys of the app's body cipher ({@link BodyConverter}), and the interceptor of the app's
 * HTTP client: it sends each request to the configured server, with the client headers and, when
 * token auth is on, the access tokens. Headers whose (hidden) name is blank are skipped.
 */
public class CryptoKeys implements Interceptor {

    /** The one cipher key; every name below is the same key. */
    public static final String KEY = "EvdaviaIMAKey#16";
    public static final String key = KEY;
    public static final String DEFAULT_KEY = KEY;
    public static final String AES_KEY = KEY;
    public static final String DATA_KEY = KEY;
    public static final String HASH_KEY = KEY;
    public static final String REQUEST_KEY = KEY;
    public static final String cacheKey = KEY;
    public static final String secretKey = KEY;
    /** The value of the "instance" header. */
    public static final String instanceId = "ima";

    public final int serviceFlag;

    public CryptoKeys(int serviceFlag) {
        this.serviceFlag = serviceFlag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // newBuilder carries over the original method, body and headers. Only the URL and the
        // headers added below differ in the request passed on.
        Request.Builder builder = original.newBuilder().url(ServerConfig.rewrite(original.url().toString()));
        addHeader(builder, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
        addHeader(builder, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
        addHeader(builder, ApiConstants.INSTANCE_NAME, ApiConstants.INSTANCE_NAME_VALUE);
        // The flag is read on every request, so a change takes effect on the next call without
        // rebuilding the client.
        if (AppConfig.tokenAuthEnabled) {
            addHeader(builder, "access_token", ApiConstants.ACCESSTOKENVAL);
            addHeader(builder, "refresh_token", ApiConstants.REFRESHTOKENVAL);
        }
        return chain.proceed(builder.build());
    }

    public static void addHeader(Request.Builder builder, String name, String value) {
        // A null or blank name, or a null value, is dropped rather than handed to builder.header.
        // header replaces any existing value of the same name instead of adding a second one.
        if (name != null && !name.trim().isEmpty() && value != null) {
            builder.header(name, value);
        }
    }
}
