// Compile-only stand-in of a Play-services measurement sibling (a phenotype flag set, read by ContentFeatureFlags).
package unnamed;

public interface ContentFlags {
    boolean isEnabled();

    boolean isActive();
}
