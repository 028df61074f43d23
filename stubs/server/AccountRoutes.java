// Part of the server stand-in (see StubServer): the paths of sign-in, passwords, app status and the first content load (G1).
package server;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StubServer s) {
    }
}
