// Compile-only stand-in of a Google datatransport sibling (runtime TransportInternal): sends an event.
package unnamed;

public interface tz {
    void a(oz event, hy callback);
}
