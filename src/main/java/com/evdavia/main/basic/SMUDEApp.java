package com.evdavia.main.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import com.evdavia.main.utilities.SMUDEUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

import unnamed.RequestQueueProvider;
import unnamed.AppInitializer;
import unnamed.ConnectivityMonitor;
import unnamed.AppConfig;
import unnamed.BaseContextInstaller;
import unnamed.ServerConfig;

/**
 * SMU.DE Application
 * <p>
 * A wrapper class for the application
 * It maintains the Request Queue and tags the requests added to it
 *
 */
public class SMUDEApp extends Application implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = SMUDEApp.class.getSimpleName();

    public static SMUDEApp instance;

    /**
     * Request Queue instance to be used by the application
     */
    public RequestQueue requestQueue;
    public static SMUDEApp appInstance;

    /**
     * Initializes the instance variables
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Both static references point at the same object and stay null until this runs, so
        // getInstance() and getAppInstance() return null before the application is created.
        instance = this;
        appInstance = this;
        AppInitializer.init();
        SMUDEUtils.createSyncAccount();
        AppConfig.startupFlag.booleanValue();

        /* To allow Network calls in UI thread. */
        try {
            // Permitting everything on the thread policy stops StrictMode from flagging network or
            // disk work done on the main thread.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            builder.detectFileUriExposure();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }

        try {
            // Images on the app's service hosts are fetched from the configured server, as the
            // request queue and the HTTP client do.
            Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new UrlConnectionDownloader(this) {
                @Override
                protected HttpURLConnection openConnection(Uri uri) throws IOException {
                    return super.openConnection(Uri.parse(ServerConfig.rewrite(uri.toString())));
                }
            }).build());
        } catch (IllegalStateException e) {
            SMUDEUtils.printStack(e);
        }

        try {
            // A failure here is only logged, so application start-up carries on without the
            // monitor.
            ConnectivityMonitor.init(this);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    public static SMUDEApp getInstance() {
        return instance;
    }

    public static synchronized SMUDEApp getAppInstance() {
        return appInstance;
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Called after super.attachBaseContext so the base context is already set; failures
            // are logged, not rethrown.
            BaseContextInstaller.install(this);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }


    @Override
    public void onActivityPaused(Activity activity) {
    }


    @Override
    public void onActivityStopped(Activity activity) {
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Method to add any request to the Queue
     *
     * @param req ApiRequest to be added
     * @param <T> Type of value expected in response
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // Every request added here carries the shared app-wide TAG.
        req.setTag(TAG);
        getRequestQueue().add(req);

    }

    /**
     * Adds the ApiRequest instance to the request queue with the given tag
     * Tags are usually used for lifecycle management of the requests
     *
     * @param req   ApiRequest to be added to the queue
     * @param tag   tag to be associated with the request
     * @param <T>   Type of value expected in response
     */
    public <T> void addToRequestQueueWithTag(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so every request ends up with a tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Get the version code of the app
     */
    public int getVersionCode() {
        // Stays 0 when the package lookup fails, so callers get 0 rather than an exception.
        int versionCode = 0;
        try {
            PackageInfo pInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return versionCode;
        }
        return versionCode;
    }

    /**
     * Method to get the request queue
     * If it is null it will get it from the provider
     * @return the request queue of the application
     */
    public RequestQueue getRequestQueue() {
        // The queue is created lazily on first use and then reused. The application context keeps
        // the queue from holding on to an Activity.
        if (this.requestQueue == null) {
            this.requestQueue = RequestQueueProvider.newRequestQueue(this.getApplicationContext());
        }

        return this.requestQueue;
    }

    /**
     * Method to let the ConnectivityMonitor trim its memory
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Failures are logged so a low-memory callback never crashes the app.
            ConnectivityMonitor.getInstance().trimMemory();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }
}
