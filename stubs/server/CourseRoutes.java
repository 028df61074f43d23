// Part of the server stand-in (see StubServer): the paths of courses, modules, topics and summary cards (G4).
package server;

final class CourseRoutes {

    private CourseRoutes() {
    }

    static void register(StubServer s) {
    }
}
