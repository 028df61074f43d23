// Compile-only stand-in of a Google datatransport sibling (runtime SendRequest).
package unnamed;

public abstract class oz {
    public abstract pz f();

    public abstract cy<?> c();

    public abstract String g();

    public abstract by b();

    public abstract byte[] d();
}
