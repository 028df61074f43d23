// Compile-only stand-in of a Google datatransport sibling (the Dagger-generated TransportRuntimeComponent). The runtime's
// scheduler, event store and uploader are not part of this build, so no component can be built.
package unnamed;

public final class gz {
    private gz() {
    }

    /**
     * Throws here, where the generated component returns its builder.
     */
    public static vz.a k() {
        throw new UnsupportedOperationException("datatransport runtime is not part of this build");
    }
}
