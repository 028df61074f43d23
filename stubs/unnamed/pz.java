// Compile-only stand-in of a Google datatransport sibling (runtime TransportContext and its builder): backend name, extras and
// priority of a destination.
package unnamed;

public final class pz {
    public final String backendName;
    public final byte[] extras;
    public final dy priority;

    private pz(String backendName, byte[] extras, dy priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static a a() {
        return new a();
    }

    /** The same context with another priority. */
    public pz e(dy priority) {
        return new pz(backendName, extras, priority);
    }

    public static final class a {
        private String backendName;
        private byte[] extras;

        public a b(String backendName) {
            this.backendName = backendName;
            return this;
        }

        public a c(byte[] extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Priority stays null here, while TransportContext.builder() starts it at Priority.DEFAULT
         * and build() throws without a backend name.
         */
        public pz a() {
            return new pz(backendName, extras, null);
        }
    }
}
