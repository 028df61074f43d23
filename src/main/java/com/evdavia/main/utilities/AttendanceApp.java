package com.evdavia.main.utilities;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import unnamed.ch;
import unnamed.ih;
import unnamed.mg;
import unnamed.ng;

/**
 * <p>{@link Application} to maintain global Volley request queue.</p>
 */
public class AttendanceApp extends Application {

    /**
     * Constant TAG for volley.
     */
    private static final String TAG = "ContentValues";

    /**
     * Volley request queue to initialize, add requests.
     */
    public ng mRequestQueue;
    /**
     * Application instance of this class.
     */
    public static AttendanceApp mInstance;
    /**
     * Image loader.
     */
    public ch mImageLoader;

    /**
     * @return this instance of {@link AttendanceApp}.
     */
    public static synchronized AttendanceApp getVolleyInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(mg<T> req) {
        req.setTag(TAG);
        getRequestQueue().a(req);
    }

    /**
     * Call Volley request queue interface to add all request to queue.
     *
     * @param req Volley request.
     * @param tag tag of the request; the default tag is used when empty.
     */
    public <T> void addToRequestQueue(mg<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().a(req);
    }

    /**
     * <p> remove requests of specific tag from Volley queue.</p>
     *
     * @param tag of which request is needed to remove.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.c(tag);
        }
    }

    /**
     * <p>
     * Returns the Volley request queue, creating it on first use.
     * </p>
     *
     * @return {@link #mRequestQueue}.
     */
    public ng getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = ih.a(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * <p>
     * Creates and returns a new image loader backed by an in-memory cache.
     * </p>
     *
     * @return {@link #mImageLoader}.
     */
    public ch getmImageLoader() {
        mImageLoader = new ch(mRequestQueue, new ch.e() {
            public final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
        return mImageLoader;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }


}
