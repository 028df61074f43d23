/*
 * Exposes static config checks that read from one shared INSTANCE. That instance wraps its
 * provider with Providers.reuse, and each check casts the result of get to ConfigValues.
 */
package unnamed;

public final class ConfigFlags implements Provider {

  public static ConfigFlags INSTANCE = null;
  public final Provider<ConfigValues> values;

  public ConfigFlags() {
    this(Providers.singletonOf(new ConfigSource()));
  }

  public ConfigFlags(Provider<ConfigValues> provider) {
    values = Providers.reuse(provider);
  }

  public static boolean isAdsEnabled() {
    return ((ConfigValues) ConfigFlags.INSTANCE.get()).adsEnabled();
  }

  public static boolean isDebugEnabled() {
    return ((ConfigValues) ConfigFlags.INSTANCE.get()).debugEnabled();
  }

  public static boolean isPremiumEnabled() {
    return ((ConfigValues) ConfigFlags.INSTANCE.get()).premiumEnabled();
  }

  @Override
  public Object get() {
    return values.get();
  }

  static {
    // Runs when the class loads, so INSTANCE is set before any static check can use it.
    ConfigFlags.INSTANCE = new ConfigFlags();
  }
}
