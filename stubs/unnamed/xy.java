// Compile-only stand-in of a Google datatransport sibling (cct NetworkConnectionInfo); no member is used.
package unnamed;

public abstract class xy {
}
