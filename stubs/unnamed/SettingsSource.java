// Compile-only stand-in of a Play-services measurement sibling (the flag source behind SettingsFlags). No flag
// service is part of this build: each flag holds its value here, off until set.
package unnamed;

public class SettingsSource implements SettingsValues {
    public boolean setting;
    public boolean sync;

    @Override
    public boolean settingEnabled() {
        return setting;
    }

    @Override
    public boolean syncEnabled() {
        return sync;
    }
}
