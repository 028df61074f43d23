// Compile-only stand-in of a Play-services measurement sibling (Preconditions).
package unnamed;

public final class Preconditions2 {
    private Preconditions2() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
