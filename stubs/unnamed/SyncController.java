// Compile-only stand-in of the class whose sync FlaggedRunnable runs (an R8 lambda target; library not
// identified): performSync runs the owner's sync with the flag.
package unnamed;

public abstract class SyncController {
    public abstract void performSync(boolean flag);

    public static void performSync(SyncController owner, boolean flag) {
        owner.performSync(flag);
    }
}
