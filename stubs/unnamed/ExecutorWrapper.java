// Compile-only stand-in of a Google datatransport sibling (the executor wrapper ExecutorFactory hands out): runs each task on
// the wrapped executor.
package unnamed;

import java.util.concurrent.Executor;

public class ExecutorWrapper implements Executor {
    public final Executor delegate;

    public ExecutorWrapper(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}
