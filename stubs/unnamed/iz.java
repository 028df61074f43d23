// Compile-only stand-in of a Google datatransport sibling (runtime EncodedDestination): a destination with its encodings.
package unnamed;

import java.util.Set;

public interface iz extends hz {
    Set<by> a();
}
