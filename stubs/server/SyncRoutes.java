// Part of the server stand-in (see StubServer): the paths of progress upload and progress figures (G2).
package server;

final class SyncRoutes {

    private SyncRoutes() {
    }

    static void register(StubServer s) {
    }
}
