// Part of the server stand-in (see StubServer): the paths of help desk, re-registration, resit papers and payment (G7).
package server;

final class HelpdeskPaymentRoutes {

    private HelpdeskPaymentRoutes() {
    }

    static void register(StubServer s) {
    }
}
