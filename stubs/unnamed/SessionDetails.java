// Compile-only stand-in of a (vimeo-networking-style) model sibling of UserSession; UserSession uses
// no member of it.
package unnamed;

import java.io.Serializable;

public class SessionDetails implements Serializable {
}
