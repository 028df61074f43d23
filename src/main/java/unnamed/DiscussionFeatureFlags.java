/*
 * Gives static access to discussion flags through the shared instance field. isEnabled and
 * isActive resolve instance.get() on every call, and the no-argument constructor backs it with a
 * new DiscussionFlagsImpl.
 */
package unnamed;

/**
 * Static access to the {@link DiscussionFlags} held by a shared provider.
 */
public final class DiscussionFeatureFlags implements Provider<DiscussionFlags> {

    /**
     * Public and non-final, so it can be replaced with one built around a different delegate
     * provider.
     */
    public static DiscussionFeatureFlags instance = new DiscussionFeatureFlags();
    public final Provider<DiscussionFlags> provider;

    public DiscussionFeatureFlags() {
        this(Providers.ofInstance(new DiscussionFlagsImpl()));
    }

    public DiscussionFeatureFlags(final Provider<DiscussionFlags> delegate) {
        this.provider = Providers.wrap(delegate);
    }

    public static boolean isEnabled() {
        return instance.get().isEnabled();
    }

    public static boolean isActive() {
        return instance.get().isActive();
    }

    @Override
    public final DiscussionFlags get() {
        return provider.get();
    }
}
