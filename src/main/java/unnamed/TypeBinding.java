/*
 * Empty abstract generic base with type parameters T and V.
 */
package unnamed;

public abstract class TypeBinding<T, V> {

}
