/*
 * A Runnable that stores an mz0 and an s41. When run, it passes the mz0 to mz0.q twice, calling j0
 * and then x with the s41, in that order.
 */
package unnamed;

public final class FlushTask implements Runnable {
    public final mz0 analytics;
    public final s41 request;

    public FlushTask(mz0 analytics, s41 request) {
        this.analytics = analytics;
        this.request = request;
    }

    @Override
    public final void run() {
        mz0.q(this.analytics).j0();
        mz0.q(this.analytics).x(this.request);
    }
}
