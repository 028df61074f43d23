// Compile-only stand-in of a Play-services measurement sibling (the flag source behind DiscussionFeatureFlags). No flag
// service is part of this build: each flag holds its value here, off until set.
package unnamed;

public class DiscussionFlagsImpl implements DiscussionFlags {
    public boolean enabled;
    public boolean active;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isActive() {
        return active;
    }
}
