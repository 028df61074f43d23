// Compile-only stand-in of a Play-services measurement sibling (the flag source behind ConfigFlags). No flag
// service is part of this build: each flag holds its value here, off until set.
package unnamed;

public class ConfigSource implements ConfigValues {
    public boolean ads;
    public boolean debug;
    public boolean premium;

    @Override
    public boolean adsEnabled() {
        return ads;
    }

    @Override
    public boolean debugEnabled() {
        return debug;
    }

    @Override
    public boolean premiumEnabled() {
        return premium;
    }
}
