// Part of the server stand-in (see StubServer): the paths of attendance and faculty screens (G3).
package server;

final class AttendanceRoutes {

    private AttendanceRoutes() {
    }

    static void register(StubServer s) {
    }
}
