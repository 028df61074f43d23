/*
 * Provides shared JSON and cache-control settings. getGson builds one Gson from createGsonBuilder
 * on first use and reuses it after that. createClientBuilder turns an OkHttp CacheControl back
 * into a Builder that carries the same directives.
 */
package unnamed;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;

public class GsonProvider {

    public static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = createGsonBuilder().create();
        }
        return gson;
    }

    public static GsonBuilder createGsonBuilder() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapterFactory(new JsonCodec.AdapterFactory());
        // Maps Java field names to lower-case snake case, so a field named eventTimeMs is read and
        // written as event_time_ms.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        return builder;
    }

    public static CacheControl.Builder createClientBuilder(CacheControl config) {
        CacheControl.Builder builder = new CacheControl.Builder();
        // OkHttp reports an unset age directive as -1, so only values of 0 or more are copied. For
        // example, a maxAgeSeconds of 60 becomes maxAge(60, SECONDS), and -1 is skipped.
        if (config.maxAgeSeconds() > -1) {
            builder.maxAge(config.maxAgeSeconds(), TimeUnit.SECONDS);
        }
        if (config.maxStaleSeconds() > -1) {
            builder.maxStale(config.maxStaleSeconds(), TimeUnit.SECONDS);
        }
        if (config.minFreshSeconds() > -1) {
            builder.minFresh(config.minFreshSeconds(), TimeUnit.SECONDS);
        }
        if (config.noCache()) {
            builder.noCache();
        }
        if (config.noStore()) {
            builder.noStore();
        }
        if (config.onlyIfCached()) {
            builder.onlyIfCached();
        }
        if (config.noTransform()) {
            builder.noTransform();
        }
        return builder;
    }
}
