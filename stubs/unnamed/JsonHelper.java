// Compile-only stand-in of the value reader ValueReader delegates to (library not identified). Its JSON
// reader is not part of this build, so no value can be read.
package unnamed;

public final class JsonHelper {
    private JsonHelper() {
    }

    public static Object readValue(JsonReader reader) {
        throw new UnsupportedOperationException("JSON value reader is not part of this build");
    }
}
