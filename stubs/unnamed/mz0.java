// Compile-only stand-in of a Play-services measurement sibling (the measurement service implementation): FlushTask
// reaches its engine through q(...).
package unnamed;

public abstract class mz0 {
    public interface Engine {
        void j0();

        void x(EventCallback app);
    }

    public abstract Engine engine();

    public static Engine q(mz0 service) {
        return service.engine();
    }
}
