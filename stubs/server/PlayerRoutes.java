// Part of the server stand-in (see StubServer): the paths of content players and pushed content (G5).
package server;

final class PlayerRoutes {

    private PlayerRoutes() {
    }

    static void register(StubServer s) {
    }
}
