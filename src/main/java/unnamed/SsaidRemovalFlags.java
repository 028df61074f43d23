/*
 * Defines measurement flags once, in the static initializer at class load, against a measurement
 * package source. isSsaidRemovalEnabled reads the boolean flag on every call, while isEnabled
 * returns true unconditionally.
 */
package unnamed;

/**
 * Exposes the measurement SSAID removal flag.
 */
public final class SsaidRemovalFlags implements SsaidRemovalConfig {
    public static final Flag<Boolean> ssaidRemovalFlag;

    static {
        FlagFactory factory = new FlagFactory(FlagSource.forPackage("com.google.android.gms.measurement"));

        ssaidRemovalFlag = factory.createBoolean("measurement.service.ssaid_removal", true);
        factory.createLong("measurement.id.ssaid_removal", 0L);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isSsaidRemovalEnabled() {
        return (boolean) ssaidRemovalFlag.get();
    }
}
