// Stand-in for Universal Image Loader's DisplayImageOptions (not served): only the members this
// app calls. How one image is shown: loading and failure images, memory and disk caching.
package com.nostra13.universalimageloader.core;

public final class DisplayImageOptions {

    final int imageResOnLoading;
    final int imageResOnFail;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;

    private DisplayImageOptions(Builder builder) {
        imageResOnLoading = builder.imageResOnLoading;
        imageResOnFail = builder.imageResOnFail;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
    }

    public static class Builder {

        private int imageResOnLoading;
        private int imageResOnFail;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder showImageOnLoading(int imageRes) {
            this.imageResOnLoading = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            this.imageResOnFail = imageRes;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
