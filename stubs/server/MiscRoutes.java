// Part of the server stand-in (see StubServer): the exam portal page MyExamsWebview opens. (The chat
// page ChatWebview opens is a plain file: files/engine/plugin.html.)
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class MiscRoutes {

    /** The text the app appends to the exam code before Base64-encoding it as the page's token. */
    static final String EXAM_SALT = "EXAM_SALT_PLACEHOLDER";

    /**
     * One page path per user: {@code ?q=MULNQuiz/MyExams/<person id>/<token>/<login>}, where the token is
     * Base64(person id + salt). A path with a wrong id, token or login is not served.
     */
    public static void register(StubServer s) {
        JsonObject users = s.data("core").getAsJsonObject("users");
        if (users == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : users.entrySet()) {
            JsonObject reply = entry.getValue().getAsJsonObject().getAsJsonObject("reply");
            String personId = reply.get("ID").getAsString();
            String login = reply.get("loginname").getAsString();
            String token = Base64.getEncoder().encodeToString((personId + EXAM_SALT).getBytes(StandardCharsets.UTF_8));
            s.on("?q=MULNQuiz/MyExams/" + personId + "/" + token + "/" + login, req -> myExams(s, login));
        }
    }

    /** The user's graded quizzes in the courses of their program: window and attempts used of allowed. */
    static String myExams(StubServer s, String login) {
        JsonObject core = s.data("core");
        JsonObject user = AccountRoutes.user(core, login);
        JsonObject data = s.data("quiz");
        StringBuilder page = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\">")
                .append("<title>My Exams</title></head><body><h3>My Exams</h3>");
        int count = 0;
        for (Map.Entry<String, JsonElement> entry : QuizRoutes.child(data, "quizzes").entrySet()) {
            JsonObject quiz = entry.getValue().getAsJsonObject();
            JsonObject details = quiz.getAsJsonObject("details");
            String community = QuizRoutes.str(details, "communityId");
            if (!AccountRoutes.enrolled(core, user, community)
                    || QuizRoutes.number(details.getAsJsonObject("entity").get("isgraded")) != 1) {
                continue;
            }
            int used;
            synchronized (data) {
                used = QuizRoutes.finished(data, login, QuizRoutes.str(details, "entityid")).size();
            }
            page.append("<div class=\"exam\"><h4>").append(QuizRoutes.str(details, "name")).append("</h4><p>")
                    .append(QuizRoutes.str(core.getAsJsonObject("courses").getAsJsonObject(community), "coursedisplayname"))
                    .append("<br>From ").append(QuizRoutes.str(quiz, "startDate"))
                    .append("<br>Due ").append(QuizRoutes.str(quiz, "dueDate"))
                    .append("<br>Attempts: ").append(used).append("/").append((int) QuizRoutes.number(quiz.get("maxattempts")))
                    .append("</p></div>");
            count++;
        }
        if (count == 0) {
            page.append("<p>No exams are open for you.</p>");
        }
        return page.append("</body></html>").toString();
    }
}
