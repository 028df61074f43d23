// Compile-only stand-in of a Google datatransport sibling (TransportScheduleCallback): TransportRuntime only passes it on.
package unnamed;

public interface hy {
}
