/*
 * A generic source whose no-argument get returns a value of type V.
 */
package unnamed;

public interface Supplier<V> {
    V get();
}
