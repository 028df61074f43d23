// Compile-only stand-in of a Play-services measurement sibling (the flag source behind DiscussionFeatureFlags). It holds
// the same two flags as ContentFlagsImpl, off until set.
package unnamed;

public class DiscussionFlagsImpl extends ContentFlagsImpl implements DiscussionFlags {
}
