// Compile-only stand-in of a Play-services measurement sibling (the flag source behind ContentFeatureFlags). No flag
// service is part of this build: each flag holds its value here, off until set.
package unnamed;

public class ContentFlagsImpl implements ContentFlags {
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
