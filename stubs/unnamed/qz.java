// Compile-only stand-in of a Google datatransport sibling (runtime TransportFactoryImpl): keeps what its transports send with.
package unnamed;

import java.util.Set;

public final class qz implements gy {
    public final Set<by> supportedEncodings;
    public final pz transportContext;
    public final tz transportInternal;

    public qz(Set<by> supportedEncodings, pz transportContext, tz transportInternal) {
        this.supportedEncodings = supportedEncodings;
        this.transportContext = transportContext;
        this.transportInternal = transportInternal;
    }
}
