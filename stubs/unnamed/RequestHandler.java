// Compile-only stand-in of a Picasso 2.5 sibling (RequestHandler; Picasso's own keeps the retry hooks
// and bitmap helpers package-private): only the members NetworkRequestHandler and
// ResourceRequestHandler use.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

public abstract class RequestHandler {

    public static final class Result {
        public final Bitmap bitmap;
        public final InputStream stream;
        public final Picasso.LoadedFrom loadedFrom;

        public Result(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            this.bitmap = bitmap;
            this.stream = null;
            this.loadedFrom = loadedFrom;
        }

        public Result(InputStream stream, Picasso.LoadedFrom loadedFrom) {
            this.bitmap = null;
            this.stream = stream;
            this.loadedFrom = loadedFrom;
        }
    }

    public abstract boolean canHandleRequest(Request data);

    public abstract Result load(Request request, int networkPolicy) throws IOException;

    public int getRetryCount() {
        return 0;
    }

    public boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
        return false;
    }

    public boolean supportsReplay() {
        return false;
    }

    /** Options that first read only the bounds, when the request asks for a target size. */
    public static BitmapFactory.Options createBitmapOptions(Request data) {
        if (data.targetWidth == 0 && data.targetHeight == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    public static boolean requiresInSampleSize(BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

    /** Halves the decoded size while it stays at least the target size, then turns on decoding. */
    public static void calculateInSampleSize(int reqWidth, int reqHeight,
            BitmapFactory.Options options, Request request) {
        // The request is ignored and only powers of two come out, unlike Picasso, which floors
        // size over target and picks the smaller or larger ratio by centerInside: 1000x1000 for
        // 300x300 gives 2 here, 3 there.
        int sampleSize = 1;
        while ((reqWidth == 0 || options.outWidth / (sampleSize * 2) >= reqWidth)
                && (reqHeight == 0 || options.outHeight / (sampleSize * 2) >= reqHeight)
                && (reqWidth != 0 || reqHeight != 0)) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
    }
}
