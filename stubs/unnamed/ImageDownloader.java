// Compile-only stand-in of a Picasso 2.5 sibling (Downloader and its Response): only the members
// NetworkRequestHandler uses.
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface ImageDownloader {
    DownloadResult download(Uri uri, int networkPolicy) throws IOException;

    class DownloadResult {
        public final boolean cached;
        public final Bitmap bitmap;
        public final InputStream stream;
        public final long contentLength;

        /**
         * Picasso's Response rejects a null bitmap with IllegalArgumentException; this stub
         * accepts it.
         */
        public DownloadResult(Bitmap bitmap, boolean cached, long contentLength) {
            this.bitmap = bitmap;
            this.stream = null;
            this.cached = cached;
            this.contentLength = contentLength;
        }

        /**
         * A null stream is likewise accepted.
         */
        public DownloadResult(InputStream stream, boolean cached, long contentLength) {
            this.bitmap = null;
            this.stream = stream;
            this.cached = cached;
            this.contentLength = contentLength;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public InputStream getStream() {
            return stream;
        }

        public long getContentLength() {
            return contentLength;
        }
    }
}
