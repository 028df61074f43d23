// Compile-only stand-in of a protobuf-lite sibling (the sorted field map FieldEntry belongs to):
// its entries may be changed until it is made immutable.
package unnamed;

public class FieldSet {
    public boolean immutable;

    public void makeImmutable() {
        immutable = true;
    }

    public static void checkMutable(FieldSet fieldSet) {
        if (fieldSet.immutable) {
            throw new UnsupportedOperationException();
        }
    }
}
