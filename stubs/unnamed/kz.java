// Compile-only stand-in of a Google datatransport sibling (runtime EventInternal and its builder).
package unnamed;

public final class kz {
    public final long eventMillis;
    public final long uptimeMillis;
    public final String transportName;
    public final jz encodedPayload;
    public final Integer code;

    private kz(long eventMillis, long uptimeMillis, String transportName, jz encodedPayload,
            Integer code) {
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.transportName = transportName;
        this.encodedPayload = encodedPayload;
        this.code = code;
    }

    public static a a() {
        return new a();
    }

    public static final class a {
        private long eventMillis;
        private long uptimeMillis;
        private String transportName;
        private jz encodedPayload;
        private Integer code;

        public a i(long eventMillis) {
            this.eventMillis = eventMillis;
            return this;
        }

        public a k(long uptimeMillis) {
            this.uptimeMillis = uptimeMillis;
            return this;
        }

        public a j(String transportName) {
            this.transportName = transportName;
            return this;
        }

        public a h(jz encodedPayload) {
            this.encodedPayload = encodedPayload;
            return this;
        }

        public a g(Integer code) {
            this.code = code;
            return this;
        }

        /**
         * Builds with no check here, where datatransport throws IllegalStateException when the
         * transport name, payload or either time is unset.
         */
        public kz d() {
            return new kz(eventMillis, uptimeMillis, transportName, encodedPayload, code);
        }
    }
}
