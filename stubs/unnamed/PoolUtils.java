// Compile-only stand-in of a Picasso 2.5 sibling (Utils' thread factory): makes the pool's threads.
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class PoolUtils {
    private PoolUtils() {
    }

    public static class PoolThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            // Unlike Picasso's PicassoThread, these threads keep the default priority rather than
            // background.
            return new Thread(r, "NetworkThreadPool");
        }
    }
}
