// Compile-only stand-in of a Play-services measurement sibling (Suppliers): a provider of one fixed instance, and
// a provider that asks its delegate once and keeps the answer.
package unnamed;

public final class Providers {
    private Providers() {
    }

    public static <T> Provider<T> ofInstance(final T instance) {
        return new Provider<T>() {
            @Override
            public T get() {
                return instance;
            }
        };
    }

    public static <T> Provider<T> singletonOf(T instance) {
        return ofInstance(instance);
    }

    public static <T> Provider<T> wrap(final Provider<T> delegate) {
        return new Provider<T>() {
            private boolean done;
            private T value;

            @Override
            public synchronized T get() {
                if (!done) {
                    value = delegate.get();
                    done = true;
                }
                return value;
            }
        };
    }

    public static <T> Provider<T> reuse(Provider<T> delegate) {
        return wrap(delegate);
    }
}
