// Compile-only stand-in of a library model sibling (not served): only the members its siblings use.
package unnamed;

import java.io.Serializable;

public class ElementStats implements Serializable {
}
