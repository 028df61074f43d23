// Part of the server stand-in (see StubServer): the route group of courses, modules and topics. It has no
// paths of its own: the course lists' calls are served by AccountRoutes (CourseProfile, CourseBook),
// CardRoutes (getNodeContent, ContentAnnotation), QuizRoutes (Element.json, GetQuizChallengePersons) and
// StubServer's file paths (attachments).
package server;

final class CourseRoutes {

    private CourseRoutes() {
    }

    static void register(StubServer s) {
    }
}
