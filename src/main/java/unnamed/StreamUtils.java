/*
 * Stream helpers: quiet closing, buffered copying with a progress callback that can stop it, and
 * draining a stream to its end.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The progress total comes from available, falling back to 512,000 when that is zero or less;
     * returns false if aborted and true after the whole input is written and flushed, without
     * closing either stream.
     */
    public static boolean copy(InputStream in, OutputStream out, ProgressCallback callback, int bufferSize) throws IOException {
        int max = in.available();
        if (max <= 0) {
            max = 512_000;
        }
        byte[] buffer = new byte[bufferSize];
        int total = 0;
        if (shouldAbort(callback, total, max)) {
            return false;
        }
        for (int c = in.read(buffer, 0, buffer.length); c != -1; c = in.read(buffer, 0, buffer.length)) {
            total += c;
            out.write(buffer, 0, c);
            if (shouldAbort(callback, total, max)) {
                return false;
            }
        }
        out.flush();
        return true;
    }

    /**
     * Reads and discards everything, ignoring read errors, then closes the stream in every case.
     */
    public static void drain(InputStream in) {
        byte[] buffer = new byte[32_768];
        try {
            // noinspection StatementWithEmptyBody
            while (in.read(buffer, 0, buffer.length) != -1) {
            }
        } catch (IOException ignored) {
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * A stop request only counts while progress is under 75 percent: with total 512,000 and
     * progress 400,000, 40,000,000 / 512,000 gives 78, so copying goes on.
     */
    public static boolean shouldAbort(ProgressCallback callback, int progress, int total) {
        boolean should = false;
        if (callback != null) {
            should = !callback.shouldContinue(progress, total);
        }
        return should && ((progress * 100) / total) < 75;
    }

    public interface ProgressCallback {

        boolean shouldContinue(int processedBytes, int totalBytes);
    }
}
