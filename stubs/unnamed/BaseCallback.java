// Compile-only stand-in of TypedCallback's parent interface (library not identified); TypedCallback uses
// none of its members.
package unnamed;

public interface BaseCallback<T> {
}
