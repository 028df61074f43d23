// Compile-only stand-in of a Stag (vimeo-networking) model sibling of JsonCodec: JsonCodec uses no
// member of it.
package unnamed;

import java.io.Serializable;

public class Link2 implements Serializable {
}
