// Compile-only stand-in of the JSON reader ValueReader reads from (library not identified; not Gson's
// JsonReader, which JsonCodec imports). No member of it is used.
package unnamed;

public abstract class JsonReader {
}
