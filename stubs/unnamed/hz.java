// Compile-only stand-in of a Google datatransport sibling (runtime Destination): backend name and extras.
package unnamed;

public interface hz {
    String b();

    byte[] c();
}
