// Compile-only stand-in of a Google datatransport sibling (Priority); no constant is named by this app's code.
package unnamed;

/**
 * No constants here, unlike Priority, which has DEFAULT, VERY_LOW and HIGHEST.
 */
public enum dy {
}
