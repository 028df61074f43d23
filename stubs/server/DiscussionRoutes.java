// Part of the server stand-in (see StubServer): the paths of discussions and search (G7).
package server;

final class DiscussionRoutes {

    private DiscussionRoutes() {
    }

    static void register(StubServer s) {
    }
}
