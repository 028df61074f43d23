// Compile-only stand-in of a Google datatransport sibling (runtime scheduling Scheduler).
package unnamed;

public interface s00 {
    void a(pz transportContext, kz event, hy callback);
}
