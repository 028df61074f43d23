// Compile-only stand-in of a Google datatransport sibling (runtime EncodedPayload): bytes with their encoding.
package unnamed;

public final class jz {
    public final by encoding;
    public final byte[] bytes;

    public jz(by encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
