// Hand-written generated half of EventRecord2 (what AutoValue would write as AutoValue_EventRecord2;
// the code names it by its obfuscated name oy). The build runs with -proc:none, and the processor
// rejects EventRecord2 anyway because its builder lacks setName/setPayload, which oy.b adds as g/h.
// The event code may be null (EventRecord2 keeps it an Integer for that), and so may the name and
// the payload (each factory sets only one of them, and the builder has no setter for the other)
// and the network info; the two times and the sequence number are required.
package unnamed;

import java.util.Arrays;

public final class oy extends EventRecord2 {
    private final Integer eventCode;
    private final long eventTimeMs;
    private final long eventUptimeMs;
    private final xy networkInfo;
    private final byte[] payload;
    private final String name;
    private final long sequenceNum;

    private oy(Integer eventCode, long eventTimeMs, long eventUptimeMs, xy networkInfo,
            byte[] payload, String name, long sequenceNum) {
        this.eventCode = eventCode;
        this.eventTimeMs = eventTimeMs;
        this.eventUptimeMs = eventUptimeMs;
        this.networkInfo = networkInfo;
        this.payload = payload;
        this.name = name;
        this.sequenceNum = sequenceNum;
    }

    @Override
    public Integer getEventCode() {
        return eventCode;
    }

    @Override
    public long getEventTimeMs() {
        return eventTimeMs;
    }

    @Override
    public long getEventUptimeMs() {
        return eventUptimeMs;
    }

    @Override
    public xy getNetworkInfo() {
        return networkInfo;
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSequenceNum() {
        return sequenceNum;
    }

    @Override
    public String toString() {
        return "EventRecord2{"
                + "eventCode=" + eventCode + ", "
                + "eventTimeMs=" + eventTimeMs + ", "
                + "eventUptimeMs=" + eventUptimeMs + ", "
                + "networkInfo=" + networkInfo + ", "
                + "payload=" + Arrays.toString(payload) + ", "
                + "name=" + name + ", "
                + "sequenceNum=" + sequenceNum
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EventRecord2)) {
            return false;
        }
        EventRecord2 that = (EventRecord2) o;
        return (eventCode == null ? that.getEventCode() == null : eventCode.equals(that.getEventCode()))
                && eventTimeMs == that.getEventTimeMs()
                && eventUptimeMs == that.getEventUptimeMs()
                && (networkInfo == null ? that.getNetworkInfo() == null : networkInfo.equals(that.getNetworkInfo()))
                && Arrays.equals(payload, that instanceof oy ? ((oy) that).payload : that.getPayload())
                && (name == null ? that.getName() == null : name.equals(that.getName()))
                && sequenceNum == that.getSequenceNum();
    }

    @Override
    public int hashCode() {
        int h = 1;
        h = h * 1000003 ^ (eventCode == null ? 0 : eventCode.hashCode());
        h = h * 1000003 ^ Long.hashCode(eventTimeMs);
        h = h * 1000003 ^ Long.hashCode(eventUptimeMs);
        h = h * 1000003 ^ (networkInfo == null ? 0 : networkInfo.hashCode());
        h = h * 1000003 ^ Arrays.hashCode(payload);
        h = h * 1000003 ^ (name == null ? 0 : name.hashCode());
        h = h * 1000003 ^ Long.hashCode(sequenceNum);
        return h;
    }

    public static final class b extends EventRecord2.Builder {
        private Integer eventCode;
        private Long eventTimeMs;
        private Long eventUptimeMs;
        private xy networkInfo;
        private byte[] payload;
        private String name;
        private Long sequenceNum;

        @Override
        public EventRecord2.Builder setEventTimeMs(long eventTimeMs) {
            this.eventTimeMs = eventTimeMs;
            return this;
        }

        @Override
        public EventRecord2.Builder setNetworkInfo(xy networkInfo) {
            this.networkInfo = networkInfo;
            return this;
        }

        @Override
        public EventRecord2.Builder setEventCode(Integer eventCode) {
            this.eventCode = eventCode;
            return this;
        }

        @Override
        public EventRecord2.Builder setEventUptimeMs(long eventUptimeMs) {
            this.eventUptimeMs = eventUptimeMs;
            return this;
        }

        @Override
        public EventRecord2.Builder setSequenceNum(long sequenceNum) {
            this.sequenceNum = sequenceNum;
            return this;
        }

        /** Sets the name (the JSON form of the event). */
        public EventRecord2.Builder g(String name) {
            this.name = name;
            return this;
        }

        /** Sets the payload (the encoded form of the event). */
        public EventRecord2.Builder h(byte[] payload) {
            this.payload = payload;
            return this;
        }

        @Override
        public EventRecord2 build() {
            String missing = "";
            if (eventTimeMs == null) {
                missing += " eventTimeMs";
            }
            if (eventUptimeMs == null) {
                missing += " eventUptimeMs";
            }
            if (sequenceNum == null) {
                missing += " sequenceNum";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new oy(eventCode, eventTimeMs, eventUptimeMs, networkInfo, payload, name,
                    sequenceNum);
        }
    }
}
