// Compile-only stand-in of a Play-services measurement sibling (the Supplier its flag holders implement); the same
// shape as the tree's Supplier, so it is one.
package unnamed;

public interface Provider<T> extends Supplier<T> {
}
