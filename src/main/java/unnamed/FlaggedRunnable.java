/*
 * Captures a SyncController and a boolean so that a later run call passes both to
 * SyncController.performSync.
 */
package unnamed;

public final class FlaggedRunnable implements Runnable {
  public final SyncController owner;
  public final boolean flag;

  public FlaggedRunnable(SyncController owner, boolean flag) {
    this.owner = owner;
    this.flag = flag;
  }

  public static Runnable create(SyncController owner, boolean flag) {
    return new FlaggedRunnable(owner, flag);
  }

  @Override
  public void run() {
    SyncController.performSync(owner, flag);
  }
}
