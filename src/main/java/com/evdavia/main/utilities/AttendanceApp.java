package com.evdavia.main.utilities;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import unnamed.RequestQueueProvider;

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
    public RequestQueue mRequestQueue;
    /**
     * Application instance of this class.
     */
    public static AttendanceApp mInstance;
    /**
     * Image loader.
     */
    public ImageLoader mImageLoader;

    /**
     * @return this instance of {@link AttendanceApp}.
     */
    public static synchronized AttendanceApp getVolleyInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Call Volley request queue interface to add all request to queue.
     *
     * @param req Volley request.
     * @param tag tag of the request; the default tag is used when empty.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * <p> remove requests of specific tag from Volley queue.</p>
     *
     * @param tag of which request is needed to remove.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * <p>
     * Returns the Volley request queue, creating it on first use.
     * </p>
     *
     * @return {@link #mRequestQueue}.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = RequestQueueProvider.newRequestQueue(getApplicationContext());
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
    public ImageLoader getmImageLoader() {
        mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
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
