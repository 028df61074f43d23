// Part of the server stand-in (see StubServer): the paths of quizzes, results and tournaments (G6).
package server;

final class QuizRoutes {

    private QuizRoutes() {
    }

    static void register(StubServer s) {
    }
}
