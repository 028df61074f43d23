package com.evdavia.main.network.rest;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.CryptoKeys;
import unnamed.HttpClient;
import unnamed.ServerConfig;

public class ApiUtils {

    public static String getDeviceType(Context context) {
        String type = "mobile";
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

    public static Retrofit getRestAdapterBuilder(int serviceFlag) {
        HttpClient.Builder okhttpBuilder = new HttpClient.Builder();
        Retrofit.Builder builder = null;
        HttpClient httpClient = null;

        switch (serviceFlag) {
            case 1:


                long timeOut = 180L;// In terms of second
                okhttpBuilder.addInterceptor(new CryptoKeys(1));
                okhttpBuilder.retryOnConnectionFailure(true);
                okhttpBuilder.connectTimeout(timeOut, TimeUnit.SECONDS);
                okhttpBuilder.readTimeout(timeOut, TimeUnit.SECONDS);
                okhttpBuilder.writeTimeout(timeOut, TimeUnit.SECONDS);
                httpClient = okhttpBuilder.build();

                builder = new Retrofit.Builder()
                        .baseUrl(ServerConfig.getBaseUrl())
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
                        .addConverterFactory(GsonConverterFactory.create());
                break;

            default:
                // no op
        }

        if (builder == null) {
            return null;
        } else {

            return builder.build();
        }

    }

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
