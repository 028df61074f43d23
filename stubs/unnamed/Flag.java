// Compile-only stand-in of a Play-services measurement sibling (PhenotypeFlag): the source's value for its name, or
// its default.
package unnamed;

public final class Flag<T> {
    public final FlagSource source;
    public final String name;
    public final T defaultValue;
    public final Class<T> type;

    public Flag(FlagSource source, String name, T defaultValue, Class<T> type) {
        this.source = source;
        this.name = name;
        this.defaultValue = defaultValue;
        this.type = type;
    }

    public T get() {
        Object value = source.values.get(name);
        // Unlike PhenotypeFlag, a stored string is not parsed, and any mismatched type gives the
        // default.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }
}
