/*
 * Immutable value that holds an optional Integer code, a required payload and a required dy
 * priority, and exposes them through cy's accessors a(), b() and c(). equals accepts any cy and
 * compares those accessor results, so it can equal other cy values that have the same fields.
 */
package unnamed;

public final class EventImpl<T> extends cy<T> {

    public final Integer code;
    public final T payload;
    public final dy priority;

    /**
     * Constructs an object with the provided values.
     */
    public EventImpl(Integer code, T payload, dy priority) {
        // The code is stored unchecked, while a null payload or priority throws
        // NullPointerException, so equals and hashCode can call them without null checks.
        this.code = code;
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
    }

    @Override
    public Integer
    a() {
        return code;
    }

    @Override
    public T
    b() {
        return payload;
    }

    @Override
    public dy
    c() {
        return priority;
    }

    @Override
    public boolean
    equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof cy) {
            cy<?> that = (cy<?>) o;
            return ((this.code == null)
                    ? (that.a() == null)
                    : this.code.equals(that.a()))
                    && (this.payload.equals(that.b()))
                    && (this.priority.equals(that.c()));
        }
        return false;
    }

    @Override
    public int
    hashCode() {
        int h$ = 1;
        // Each step multiplies by 1000003 and XORs in one field, so field order matters; a null
        // code contributes 0.
        h$ *= 1000003;
        h$ ^= (code == null) ? 0 : code.hashCode();
        h$ *= 1000003;
        h$ ^= payload.hashCode();
        h$ *= 1000003;
        h$ ^= priority.hashCode();
        return h$;
    }

    @Override
    public String
    toString() {
        return "Event{"
                + "code=" + code + ", "
                + "payload=" + payload + ", "
                + "priority=" + priority
                + "}";
    }

}
