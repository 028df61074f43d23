/*
 * Input stream wrapper whose skip keeps skipping until the requested count is reached or the
 * stream ends.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FullySkippingStream extends FilterInputStream {
    public FullySkippingStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long total) throws IOException {
        // A zero or negative total skips the loop and returns 0.
        long totalSkipped = 0L;
        while (totalSkipped < total) {
            long skipped = in.skip(total - totalSkipped);
            // When the wrapped skip makes no progress, one read tells the end of the stream (-1,
            // loop stops) apart from a stall, where the read byte counts as skipped.
            if (skipped == 0L) {
                int b = read();
                if (b < 0) {
                    break;
                } else {
                    skipped = 1;
                }
            }
            totalSkipped += skipped;
        }

        return totalSkipped;
    }
}
