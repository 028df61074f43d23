/*
 * Builds Retrofit clients for the app's REST services and reports whether the device screen counts
 * as a tablet. An integer flag picks the service: 1 and 2 each get a fresh OkHttp client with a
 * CryptoKeys interceptor, connection retry and 180-second timeouts, a base URL from ServerConfig,
 * a converter that sends JSONObject bodies ahead of Gson, and main-thread callbacks. Any other
 * flag yields null, and the no-argument getters only fix the flag.
 */
package com.evdavia.main.network.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONObject;

import unnamed.CryptoKeys;
import unnamed.ServerConfig;

public class ApiUtils {

    public static String getDeviceType(Context context) {
        String type = "mobile";
        // The mask 15 keeps the screen-size bits of screenLayout, where 1 to 3 are small, normal
        // and large and 4 is xlarge; a large screen gives 3 >= 4 false, so it stays "mobile".
        int TABLET = ((context.getResources().getConfiguration().screenLayout & 15) >= 4) ? 1 : 0;
        if (TABLET == 1) {
            type = "tablet";
        }
        return type;
    }

    public static Retrofit getRestAdapter() {
        int serviceFlag = 1;
        return getRestAdapter(serviceFlag);
    }

    public static Retrofit getRestAdapter(int serviceFlag) {
        return getRestAdapterBuilder(serviceFlag);
    }

    /**
     * Each call builds a new OkHttpClient and Retrofit with nothing cached, so a caller wanting
     * one shared client must keep the returned instance.
     */
    public static Retrofit getRestAdapterBuilder(int serviceFlag) {
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
        Retrofit.Builder builder = null;
        OkHttpClient httpClient = null;

        switch (serviceFlag) {
            case 1:


                long timeOut = 180L;// In terms of second
                okhttpBuilder.addInterceptor(new CryptoKeys(1));
                okhttpBuilder.retryOnConnectionFailure(true);
                okhttpBuilder.connectTimeout(timeOut, TimeUnit.SECONDS);
                okhttpBuilder.readTimeout(timeOut, TimeUnit.SECONDS);
                okhttpBuilder.writeTimeout(timeOut, TimeUnit.SECONDS);
                httpClient = okhttpBuilder.build();

                // Retrofit asks converter factories in the order added, so JSON_OBJECT_BODY takes
                // JSONObject bodies first and Gson handles every other type.
                builder = new Retrofit.Builder()
                        .baseUrl(ServerConfig.getBaseUrl())
                        .addConverterFactory(JSON_OBJECT_BODY)
                        .addConverterFactory(GsonConverterFactory.create()).client(httpClient);
                break;

            case 2:

                long v2TimeOut = 180L;// In terms of second
                okhttpBuilder.addInterceptor(new CryptoKeys(2));
                okhttpBuilder.retryOnConnectionFailure(true);
                okhttpBuilder.connectTimeout(v2TimeOut, TimeUnit.SECONDS);
                okhttpBuilder.readTimeout(v2TimeOut, TimeUnit.SECONDS);
                okhttpBuilder.writeTimeout(v2TimeOut, TimeUnit.SECONDS);
                httpClient = okhttpBuilder.build();

                builder = new Retrofit.Builder()
                        .baseUrl(ServerConfig.getBaseUrlV2())
                        .client(httpClient)
                        .addConverterFactory(JSON_OBJECT_BODY)
                        .addConverterFactory(GsonConverterFactory.create());
                break;

            default:
                // no op
        }

        // Only flags 1 and 2 set a builder, so any other flag, including the 3 from
        // getRestAdapterV3, returns null and callers must check for it.
        if (builder == null) {
            return null;
        } else {

            return builder.callbackExecutor(MAIN_THREAD).build();
        }

    }

    /** Callbacks run on the main thread, where the callers touch their views. */
    public static final Executor MAIN_THREAD = new Executor() {
        final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // post queues the command on the main looper, so it runs later even when execute is
            // called on the main thread.
            handler.post(command);
        }
    };

    /** An org.json JSONObject body is sent as its JSON text. */
    public static final Converter.Factory JSON_OBJECT_BODY = new Converter.Factory() {
        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Returning null lets Retrofit fall through to the next factory, Gson; the identity
            // check means only the exact JSONObject type is converted here.
            if (type != JSONObject.class) {
                return null;
            }
            return new Converter<JSONObject, RequestBody>() {
                @Override
                public RequestBody convert(JSONObject value) {
                    // The UTF-8 charset in the media type is used to encode the text from
                    // value.toString().
                    return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), value.toString());
                }
            };
        }
    };

    public static Retrofit getRestAdapterV2() {
        int serviceFlag = 2;
        return getRestAdapterV2(serviceFlag);
    }

    public static Retrofit getRestAdapterV2(int serviceFlag) {
        return getRestAdapterBuilder(serviceFlag);
    }


    public static Retrofit getRestAdapterV3() {
        int serviceFlag = 3;
        return getRestAdapterV3(serviceFlag);
    }

    public static Retrofit getRestAdapterV3(int serviceFlag) {
        return getRestAdapterBuilder(serviceFlag);
    }


}
