/*
 * Gives static access to content flags through a replaceable shared instance. The no-argument
 * constructor backs it with a new ContentFlagsImpl, and isEnabled and isActive call instance.get()
 * on every call, so reassigning instance changes what later calls see.
 */
package unnamed;

/**
 * Static access to the {@link ContentFlags} held by a shared provider.
 */
public final class ContentFeatureFlags implements Provider<ContentFlags> {

    public static ContentFeatureFlags instance = new ContentFeatureFlags();
    public final Provider<ContentFlags> provider;

    public ContentFeatureFlags() {
        this(Providers.ofInstance(new ContentFlagsImpl()));
    }

    public ContentFeatureFlags(final Provider<ContentFlags> delegate) {
        this.provider = Providers.wrap(delegate);
    }

    public static boolean isEnabled() {
        return instance.get().isEnabled();
    }

    public static boolean isActive() {
        return instance.get().isActive();
    }

    @Override
    public final ContentFlags get() {
        return provider.get();
    }
}
