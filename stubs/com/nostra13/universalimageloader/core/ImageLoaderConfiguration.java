// Stand-in for Universal Image Loader's ImageLoaderConfiguration (not served): only the members
// this app calls. The loader's context and the options used when a call brings none.
package com.nostra13.universalimageloader.core;

import android.content.Context;

public final class ImageLoaderConfiguration {

    final Context context;
    final DisplayImageOptions defaultDisplayImageOptions;

    private ImageLoaderConfiguration(Builder builder) {
        context = builder.context;
        defaultDisplayImageOptions = builder.defaultDisplayImageOptions != null
                ? builder.defaultDisplayImageOptions : new DisplayImageOptions.Builder().build();
    }

    public static class Builder {

        private final Context context;
        private DisplayImageOptions defaultDisplayImageOptions;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            this.defaultDisplayImageOptions = options;
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
