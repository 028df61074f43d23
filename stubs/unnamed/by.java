// Compile-only stand-in of a Google datatransport sibling (Encoding): an encoding known by its name.
package unnamed;

public final class by {
    public final String name;

    private by(String name) {
        this.name = name;
    }

    /**
     * A null name is accepted here, where Encoding.of throws NullPointerException.
     */
    public static by b(String name) {
        return new by(name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof by && name.equals(((by) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
