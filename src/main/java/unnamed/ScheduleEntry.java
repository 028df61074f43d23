/*
 * Immutable value type generated by AutoValue. AutoValue_ScheduleEntry supplies the fields,
 * equals, hashCode and toString, and builder() returns its generated Builder. None of the seven
 * properties is marked nullable. build() therefore throws IllegalStateException if any property
 * was never set, including the primitive start and end times. Passing null to a setter throws
 * NullPointerException.
 */
package unnamed;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class ScheduleEntry {

    public static ScheduleEntryBuilder builder() {
        return new AutoValue_ScheduleEntry.Builder();
    }

    public abstract EntryType getType();

    public abstract List<EventRecord2> getItems();

    /**
     * Boxed, but still required by the builder.
     */
    public abstract Integer getCount();

    public abstract String getName();

    public abstract EntryStatus getStatus();

    public abstract long getStartTime();

    public abstract long getEndTime();

    @AutoValue.Builder
    public abstract static class ScheduleEntryBuilder {
        /**
         * Convenience form that boxes an int into the Integer count property.
         */
        public ScheduleEntryBuilder setCountPrimitive(int count) {
            setCount(count);
            return this;
        }

        public abstract ScheduleEntryBuilder setStartTime(long startTime);

        public abstract ScheduleEntryBuilder setType(EntryType newType);

        public abstract ScheduleEntryBuilder setStatus(EntryStatus status);

        public abstract ScheduleEntryBuilder setCount(Integer count);

        public abstract ScheduleEntryBuilder setName(String name);

        public abstract ScheduleEntryBuilder setItems(List<EventRecord2> items);

        public abstract ScheduleEntry build();

        public abstract ScheduleEntryBuilder setEndTime(long endTime);

        /**
         * Same as setName; returns this for chaining.
         */
        public ScheduleEntryBuilder setNameText(String name) {
            setName(name);
            return this;
        }
    }
}
