package unnamed;

/**
 * Static null checks. requireSet reports a missing value as IllegalStateException naming the
 * class; the others throw NullPointerException.
 */
public final class Preconditions {

    /**
     * Throws {@link IllegalStateException} if the provided value is {@code
     * null}.
     */
    public static <T> void
    requireSet(T value, final Class<T> clazz) {
        if (value == null) {
            // getCanonicalName is null for anonymous and local classes, giving the message "null
            // must be set".
            throw new IllegalStateException(
                    clazz.getCanonicalName() + " must be set");
        }
    }

    /**
     * Throws {@link NullPointerException} if the provided value is {@code null}.
     */
    public static <T> T
    requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * Throws {@link NullPointerException} with the message provided if the
     * provided value is {@code null}.
     */
    public static <T> T requireNonNullMessage(T value, String msg) {
        if (value == null) {
            throw new NullPointerException(msg);
        }
        return value;
    }
}
