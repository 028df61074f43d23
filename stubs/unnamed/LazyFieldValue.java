// Compile-only stand-in of a protobuf-lite sibling (LazyField): holds a message that may be
// replaced. Parsing a lazily kept message is not part of this build.
package unnamed;

import com.google.protobuf.MessageLite;

public class LazyFieldValue {
    public MessageLite value;

    public static void throwUnsupported() {
        throw new UnsupportedOperationException("lazy message parsing is not part of this build");
    }

    /** Sets the new message and returns the one held before. */
    public Object replaceWith(MessageLite newValue) {
        MessageLite old = value;
        value = newValue;
        return old;
    }
}
