// Compile-only stand-in of a Play-services measurement sibling (a phenotype flag set, read by DiscussionFeatureFlags).
package unnamed;

public interface DiscussionFlags {
    boolean isEnabled();

    boolean isActive();
}
