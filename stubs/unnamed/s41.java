// Compile-only stand-in of a Play-services measurement sibling: s41 is the obfuscated name of the same class as
// EventCallback (AppMetadata); yx0 reads it through the shared CREATOR.
package unnamed;

public class s41 extends EventCallback {
}
