/*
 * An interface with a single callback method that takes no arguments and returns nothing.
 */
package unnamed;

public interface Callback2 {
    void onDone();
}
