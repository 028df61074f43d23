package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils2 {
    /**
     * Copies to the end of the stream in 1024-byte chunks. Neither stream is flushed or closed
     * here. Any exception ends the copy and is rethrown wrapped in a RuntimeException, so the
     * caller can detect a partial copy.
     */
    public static void copyStream(InputStream in, OutputStream out) {
        try {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
