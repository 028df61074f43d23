/*
 * init is a no-op: calling it any number of times has no effect.
 */
package unnamed;

/**
 * Start-up hook of the application. No library in this build needs initialising, so it does
 * nothing.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init() {
    }
}
