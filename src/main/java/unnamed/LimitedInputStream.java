/*
 * Wraps another stream and forwards reading, skipping, marking and closing to it, while available
 * reports the limit given at construction. StreamUtils.copy reads available to size its progress
 * total, so wrapping a stream this way sets the total that copy reports to its callback.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {

    public final InputStream wrapped;
    public final int limit;

    public LimitedInputStream(InputStream in, int limit) {
        wrapped = in;
        this.limit = limit;
    }

    /**
     * The value stays fixed as bytes are consumed; reads do not reduce it.
     */
    @Override
    public int available() {
        return limit;
    }

    @Override
    public void close() throws IOException {
        wrapped.close();
    }

    @Override
    public void mark(int readlimit) {
        wrapped.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return wrapped.markSupported();
    }

    @Override
    public int read() throws IOException {
        return wrapped.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return wrapped.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return wrapped.read(buffer, offset, length);
    }

    @Override
    public void reset() throws IOException {
        wrapped.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return wrapped.skip(byteCount);
    }
}
