/*
 * Exposes static settings checks backed by one shared INSTANCE whose provider is wrapped by
 * Providers.reuse; each check casts the result of get to SettingsValues.
 */
package unnamed;

public final class SettingsFlags implements Provider {

  public static SettingsFlags INSTANCE = null;
  public final Provider<SettingsValues> values;

  public SettingsFlags() {
    this(Providers.singletonOf(new SettingsSource()));
  }

  public SettingsFlags(Provider<SettingsValues> provider) {
    values = Providers.reuse(provider);
  }

  public static boolean isSettingEnabled() {
    return ((SettingsValues) SettingsFlags.INSTANCE.get()).settingEnabled();
  }

  public static boolean isSyncEnabled() {
    return ((SettingsValues) SettingsFlags.INSTANCE.get()).syncEnabled();
  }

  @Override
  public Object get() {
    return values.get();
  }

  static {
    // Runs at class load, so INSTANCE exists before any static check.
    SettingsFlags.INSTANCE = new SettingsFlags();
  }
}
