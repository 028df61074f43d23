// Compile-only stand-in of a Play-services measurement sibling (PhenotypeFlag.Factory): makes flags read from one
// source.
package unnamed;

public final class FlagFactory {
    public final FlagSource source;

    public FlagFactory(FlagSource source) {
        this.source = source;
    }

    public Flag<Boolean> createBoolean(String name, boolean defaultValue) {
        return new Flag<>(source, name, defaultValue, Boolean.class);
    }

    public Flag<Long> createLong(String name, long defaultValue) {
        return new Flag<>(source, name, defaultValue, Long.class);
    }
}
