// Compile-only stand-in of a Google datatransport sibling (runtime WorkInitializer).
package unnamed;

public interface n10 {
    void a();
}
