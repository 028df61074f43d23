// Compile-only stand-in of a Google datatransport sibling (runtime time Clock).
package unnamed;

public interface b30 {
    long a();
}
