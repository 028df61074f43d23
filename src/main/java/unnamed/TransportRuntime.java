/*
 * A process-wide runtime that builds each event with values read from wallClock and monotonicClock
 * at build time, then hands it to the scheduler. getInstance throws IllegalStateException while
 * instance is null, and initialize fills it once using double-checked locking on the class.
 * createFactory wraps a backend's encodings and context values into a qz tied to this runtime.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

public class TransportRuntime implements tz {
    /**
     * Declared volatile so that a thread seeing a non-null value from the unlocked check also sees
     * a fully built object.
     */
    public static volatile vz instance;
    public final b30 wallClock;
    public final b30 monotonicClock;
    public final s00 scheduler;
    public final j10 eventStore;

    public TransportRuntime(
            b30 wallClock,
            b30 monotonicClock,
            s00 scheduler,
            j10 eventStore,
            n10 initializer) {
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.scheduler = scheduler;
        this.eventStore = eventStore;
        // Runs the initializer last, after all four fields have been assigned.
        initializer.a();
    }

    /**
     * Returns the global TransportRuntime.
     * <p>
     * <p>The runtime must be initialized first by calling {@link #initialize(Context)}.
     */
    public static TransportRuntime getInstance() {
        vz factory = instance;
        if (factory == null) {
            throw new IllegalStateException("Not initialized!");
        }
        TransportRuntime runtime = factory.h();
        return runtime;
    }

    public static Set<by> getSupportedEncodings(hz backend) {
        if (backend instanceof iz) {
            return Collections.unmodifiableSet(((iz) backend).a());
        } else {
            // A backend that is not an iz falls back to a single-entry set holding the proto
            // encoding.
            return Collections.singleton(by.b("proto"));
        }
    }

    /**
     * Initializes the global TransportRuntime.
     *
     * @param applicationContext an Android context.
     */
    public static void initialize(Context applicationContext) {
        if (instance == null) {
            synchronized (TransportRuntime.class) {
                if (instance == null) {
                    vz.a builder = gz.k();
                    builder.b(applicationContext);
                    instance = builder.a();
                }
            }
        }
    }


    @Override
    public void a(oz event, hy callback) {
        scheduler.a(
                event.f().e(event.c().c()),
                buildEvent(event),
                callback);
    }

    public final kz buildEvent(
            oz event) {
        kz.a builder = kz.a();
        // Both clocks are read here, when the event is built, not when the caller created it.
        builder.i(wallClock.a());
        builder.k(monotonicClock.a());
        builder.j(event.g());
        builder.h(
                new jz(
                        event.b(), event.d()));
        builder.g(event.c().a());
        return builder.d();
    }

    public j10 getEventStore() {
        return eventStore;
    }

    public gy createFactory(hz backend) {
        Set<by> supportedEncodings = getSupportedEncodings(backend);

        pz.a transportContextBuilder = pz.a();
        transportContextBuilder.b(backend.b());
        transportContextBuilder.c(backend.c());
        pz transportContext = transportContextBuilder.a();

        return new qz(supportedEncodings, transportContext, this);
    }
}
