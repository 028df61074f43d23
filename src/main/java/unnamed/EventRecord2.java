/*
 * An immutable record built with AutoValue. The two static factories each create a new oy.b, call
 * g with a string or h with a byte array, and return it as a Builder. Callers then set the code,
 * times, network info and sequence number before calling build().
 */
package unnamed;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class EventRecord2 {

    public static Builder fromString(String s) {
        oy.b builder = new oy.b();
        builder.g(s);
        return builder;
    }

    public static Builder fromBytes(byte[] b) {
        oy.b builder = new oy.b();
        builder.h(b);
        return builder;
    }

    public abstract Integer getEventCode();

    /**
     * Wall-clock and uptime values are stored as separate longs, set through setEventTimeMs and
     * setEventUptimeMs.
     */
    public abstract long getEventTimeMs();

    public abstract long getEventUptimeMs();

    public abstract xy getNetworkInfo();

    public abstract byte[] getPayload();

    public abstract String getName();

    public abstract long getSequenceNum();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder setEventTimeMs(long epochTime);

        public abstract Builder setNetworkInfo(xy networkInfo);

        public abstract Builder setEventCode(Integer eventCode);

        public abstract EventRecord2 build();

        public abstract Builder setEventUptimeMs(long delta);

        public abstract Builder setSequenceNum(long sequenceNum);
    }
}
