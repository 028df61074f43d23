// Compile-only stand-in of a Play-services measurement sibling: zt0 is the obfuscated name of the same class as
// PayloadWrapper (EventParcel); yx0 reads it through the shared CREATOR.
package unnamed;

public class zt0 extends PayloadWrapper {
}
