/*
 * An immutable ScheduleEntry built only through its nested Builder, whose setters reject null
 * objects at once and whose build lists every property still unset. equals, hashCode and toString
 * cover all seven properties, so two entries with equal fields behave the same as map keys or in
 * sets. The items list is kept by reference, so changing it after build changes the entry and its
 * hash.
 */
package unnamed;

import java.util.List;

/**
 * What AutoValue would generate for ScheduleEntry (the build runs without annotation
 * processing): an immutable value with equals/hashCode/toString and its builder.
 */
final class AutoValue_ScheduleEntry extends ScheduleEntry {

    private final EntryType type;
    private final List<EventRecord2> items;
    private final Integer count;
    private final String name;
    private final EntryStatus status;
    private final long startTime;
    private final long endTime;

    /**
     * Private: only Builder.build calls it, after checking that every property is set, so no field
     * is ever null.
     */
    private AutoValue_ScheduleEntry(EntryType type, List<EventRecord2> items, Integer count, String name,
                                    EntryStatus status, long startTime, long endTime) {
        this.type = type;
        this.items = items;
        this.count = count;
        this.name = name;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public EntryType getType() {
        return type;
    }

    @Override
    public List<EventRecord2> getItems() {
        return items;
    }

    @Override
    public Integer getCount() {
        return count;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public EntryStatus getStatus() {
        return status;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return "ScheduleEntry{type=" + type + ", items=" + items + ", count=" + count + ", name=" + name
                + ", status=" + status + ", startTime=" + startTime + ", endTime=" + endTime + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any ScheduleEntry, not just this class, and compares through the getters.
        if (!(o instanceof ScheduleEntry)) {
            return false;
        }
        ScheduleEntry that = (ScheduleEntry) o;
        // Times are compared with == as primitives and objects with equals, so two separate lists
        // holding equal items in the same order match.
        return type.equals(that.getType()) && items.equals(that.getItems()) && count.equals(that.getCount())
                && name.equals(that.getName()) && status.equals(that.getStatus())
                && startTime == that.getStartTime() && endTime == that.getEndTime();
    }

    @Override
    public int hashCode() {
        // Starts at the prime 1000003, then for each property multiplies and XORs in its hash, so
        // the order of the properties matters.
        int h = 1000003;
        h = (h * 1000003) ^ type.hashCode();
        h = (h * 1000003) ^ items.hashCode();
        h = (h * 1000003) ^ count.hashCode();
        h = (h * 1000003) ^ name.hashCode();
        h = (h * 1000003) ^ status.hashCode();
        // Folds the long's high 32 bits onto its low 32, as Long.hashCode does: a start time of
        // 2^32 + 5 hashes to 1 ^ 5 = 4.
        h = (h * 1000003) ^ (int) ((startTime >>> 32) ^ startTime);
        h = (h * 1000003) ^ (int) ((endTime >>> 32) ^ endTime);
        return h;
    }

    static final class Builder extends ScheduleEntry.ScheduleEntryBuilder {
        private EntryType type;
        private List<EventRecord2> items;
        private Integer count;
        private String name;
        private EntryStatus status;
        /**
         * Boxed so an unset time stays null and build can tell it apart from 0.
         */
        private Long startTime;
        private Long endTime;

        Builder() {
        }

        @Override
        public ScheduleEntry.ScheduleEntryBuilder setType(EntryType type) {
            // A null fails here, at the call, rather than later at build.
            if (type == null) {
                throw new NullPointerException("Null type");
            }
            this.type = type;
            return this;
        }

        @Override
        public ScheduleEntry.ScheduleEntryBuilder setItems(List<EventRecord2> items) {
            if (items == null) {
                throw new NullPointerException("Null items");
            }
            this.items = items;
            return this;
        }

        @Override
        public ScheduleEntry.ScheduleEntryBuilder setCount(Integer count) {
            if (count == null) {
                throw new NullPointerException("Null count");
            }
            this.count = count;
            return this;
        }

        @Override
        public ScheduleEntry.ScheduleEntryBuilder setName(String name) {
            if (name == null) {
                throw new NullPointerException("Null name");
            }
            this.name = name;
            return this;
        }

        @Override
        public ScheduleEntry.ScheduleEntryBuilder setStatus(EntryStatus status) {
            if (status == null) {
                throw new NullPointerException("Null status");
            }
            this.status = status;
            return this;
        }

        @Override
        public ScheduleEntry.ScheduleEntryBuilder setStartTime(long startTime) {
            // Autoboxed; a primitive cannot be null, so there is no check.
            this.startTime = startTime;
            return this;
        }

        @Override
        public ScheduleEntry.ScheduleEntryBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        @Override
        public ScheduleEntry build() {
            // Names of unset properties are appended, each with a leading space: with type and
            // name unset, the message ends in "properties: type name".
            String missing = "";
            if (type == null) {
                missing += " type";
            }
            if (items == null) {
                missing += " items";
            }
            if (count == null) {
                missing += " count";
            }
            if (name == null) {
                missing += " name";
            }
            if (status == null) {
                missing += " status";
            }
            if (startTime == null) {
                missing += " startTime";
            }
            if (endTime == null) {
                missing += " endTime";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // startTime and endTime unbox here; the check above ensures they are not null.
            return new AutoValue_ScheduleEntry(type, items, count, name, status, startTime, endTime);
        }
    }
}
