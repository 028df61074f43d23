// Compile-only stand-in of the I/O exception thrown by ByteReader's library sibling (library not identified).
package unnamed;

import java.io.IOException;

public class cy1 extends IOException {
    public cy1(String message) {
        super(message);
    }
}
