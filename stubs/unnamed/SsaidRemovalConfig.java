// Compile-only stand-in of a Play-services measurement sibling (the SSAID-removal flag interface).
package unnamed;

public interface SsaidRemovalConfig {
    boolean isEnabled();

    boolean isSsaidRemovalEnabled();
}
