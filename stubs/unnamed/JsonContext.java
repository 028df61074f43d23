// Compile-only stand-in of the JSON context TypeFactory is handed (library not identified); no member is used.
package unnamed;

public interface JsonContext {
}
