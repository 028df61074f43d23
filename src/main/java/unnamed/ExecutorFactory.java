package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class ExecutorFactory {

    /**
    * Creates the default single-threaded {@link java.util.concurrent.Executor} instance.
    *
    * @return single threaded executor wrapper
    */
   public static Executor createExecutor()
   {
       // Each call creates a new single-thread executor, so tasks submitted to it run one at a
       // time, in submission order.
       return new ExecutorWrapper(Executors.newSingleThreadExecutor());
   }
}
