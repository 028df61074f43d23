// Compile-only stand-in of a Google datatransport sibling (Event): code, payload and priority.
package unnamed;

public abstract class cy<T> {
    public abstract Integer a();

    public abstract T b();

    public abstract dy c();
}
