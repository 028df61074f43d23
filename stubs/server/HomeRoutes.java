// Part of the server stand-in (see StubServer): the paths of dashboard, menu, profile and announcements (G3, G5).
package server;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(StubServer s) {
    }
}
