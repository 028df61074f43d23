// Stand-in for Universal Image Loader's ImageLoader (not served): only the members this app calls.
// Shows an image from a URL (http or file://) in an ImageView, through Picasso (served): the
// options' loading image while it loads, their failure image when it can't be had, and the memory
// and disk caches only when the options allow them.
package com.nostra13.universalimageloader.core;

import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageLoader {

    private static ImageLoader instance;

    private ImageLoaderConfiguration configuration;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    protected ImageLoader() {
    }

    public synchronized void init(ImageLoaderConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("ImageLoader configuration can not be initialized with null");
        }
        if (this.configuration == null) {
            this.configuration = configuration;
        }
    }

    public boolean isInited() {
        return configuration != null;
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        if (configuration == null) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
        if (options == null) {
            options = configuration.defaultDisplayImageOptions;
        }
        if (uri == null || uri.trim().isEmpty()) {
            if (options.imageResOnFail != 0) {
                imageView.setImageResource(options.imageResOnFail);
            }
            return;
        }
        RequestCreator request = Picasso.with(configuration.context).load(uri);
        if (options.imageResOnLoading != 0) {
            request.placeholder(options.imageResOnLoading);
        }
        if (options.imageResOnFail != 0) {
            request.error(options.imageResOnFail);
        }
        if (!options.cacheInMemory) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        if (!options.cacheOnDisk) {
            request.networkPolicy(NetworkPolicy.NO_STORE);
        }
        request.into(imageView);
    }
}
