/*
 * Loads images whose URI scheme is http or https through an ImageDownloader. load downloads the
 * URI under the given network policy and wraps the bitmap or, failing that, the stream in a Result
 * tagged DISK when the download was cached and NETWORK otherwise; only network downloads feed
 * NetworkStats. The retry hooks allow two retries, retrying whenever no network info is given or
 * the network is connected.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.NetworkInfo;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

public class NetworkRequestHandler extends RequestHandler {
    public final ImageDownloader downloader;
    public final NetworkStats networkStats;

    public static class ResponseException extends IOException {
        public ResponseException(String message) {
            super(message);
        }
    }

    public NetworkRequestHandler(ImageDownloader downloader, NetworkStats networkStats) {
        this.downloader = downloader;
        this.networkStats = networkStats;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        String scheme = data.uri.getScheme();
        // The comparison is case-sensitive and a null scheme matches neither literal, so such
        // requests go to another handler.
        return "http".equals(scheme) || "https".equals(scheme);
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        ImageDownloader.DownloadResult downloadResult = downloader.download(request.uri,
                networkPolicy);
        // A null download means nothing could be loaded and the caller gets a null Result.
        if (downloadResult == null) {
            return null;
        }

        Picasso.LoadedFrom loadedFrom = downloadResult.cached
                ? Picasso.LoadedFrom.DISK : Picasso.LoadedFrom.NETWORK;

        // A decoded bitmap takes precedence; the stream is only consulted when no bitmap is
        // present.
        Bitmap bitmap = downloadResult.getBitmap();
        if (bitmap != null) {
            return new Result(bitmap, loadedFrom);
        }

        InputStream is = downloadResult.getStream();
        if (is == null) {
            return null;
        }
        // A cached response declaring zero length is treated as broken: the stream is closed
        // before the exception so it is not leaked.
        if (loadedFrom == Picasso.LoadedFrom.DISK && downloadResult.getContentLength() == 0) {
            ResourceUtils.closeQuietly(is);
            throw new ResponseException("Received response with 0 content-length header.");
        }
        // Only network bytes with a positive length are counted, so cached loads and zero or
        // negative lengths add nothing to the stats.
        if (loadedFrom == Picasso.LoadedFrom.NETWORK && downloadResult.getContentLength() > 0) {
            networkStats.trackContentLength(downloadResult.getContentLength());
        }
        return new Result(is, loadedFrom);
    }

    @Override public int getRetryCount() {
        return 2;
    }

    /**
     * airplaneMode is ignored; only the network info decides.
     */
    @Override public boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
        return info == null || info.isConnected();
    }

    @Override public boolean supportsReplay() {
        return true;
    }
}
