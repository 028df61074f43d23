// Compile-only stand-in of a Play-services measurement sibling: k41 is the obfuscated name of the same class as
// EventRecord (UserAttributeParcel); yx0 reads it through the shared CREATOR.
package unnamed;

public class k41 extends EventRecord {
}
