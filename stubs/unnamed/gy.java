// Compile-only stand-in of a Google datatransport sibling (TransportFactory).
package unnamed;

public interface gy {
}
