// Compile-only stand-in of a Google datatransport sibling (runtime scheduling Uploader): TransportRuntime only keeps it.
package unnamed;

public abstract class j10 {
}
