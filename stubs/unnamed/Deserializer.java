// Compile-only stand-in of the reader interface ValueReader implements (library not identified).
package unnamed;

public interface Deserializer {
    Object read(JsonReader reader);
}
