// Part of the server stand-in (see StubServer): the paths of quizzes, results and tournaments (G6).
// Data: data/quiz.json (the quizzes of the course books' quiz elements, peers, prizes, tournaments) and
// the state it keeps there: open attempts ("sessions", by response token) and finished ones ("attempts").
//
// An attempt, as the quiz player (QuizPlayer) runs it:
//  1. GET  ?q=mulnqti/MulnQtiService/getStudentAssessment/Student/{login}/Community/{c}/Assessment/{entityid}/Submission/session/1
//     -> a 4-character error code, or {quizXML, cerbroData}: the QTI test with one assessmentItemRef per question
//     (href, identifier = interaction kind, attempt/skipped flags of a resumed attempt), the response token and the
//     time left (timeLimits maxtime, seconds).
//  2. POST {href} = ?q=mulnqti/MulnQtiService/getItem/{nid}/{vid}/{questionpaperid}/{examid}/{c}, form: responseToken,
//     timeSpent and, from the second question on, the answer to the previous one (nId, vId, ans / ans[i], btnFlag 1,
//     or 3 for a skip) -> the question's QTI item XML (prompt, choices, correct response).
//  3. POST ?q=mulnqti/MulnQtiService/finishAssessment, form: the last answer (btnFlag 4, or 5 for a skip),
//     cerbroData, entityid, [challengeMode, opponentDetails] -> the score worked out from the stored answers.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

final class QuizRoutes {

    static final String QTI = "?q=mulnqti/MulnQtiService/";
    /** Seconds a timed attempt still accepts answers after its limit (the player's time-up dialog submits). */
    static final long GRACE_SECONDS = 60;

    private QuizRoutes() {
    }

    static void register(StubServer s) {
        JsonObject core = s.data("core");
        JsonObject data = s.data("quiz");
        JsonObject quizzes = child(data, "quizzes");
        for (Map.Entry<String, JsonElement> entry : quizzes.entrySet()) {
            final String elementId = entry.getKey();
            JsonObject quiz = entry.getValue().getAsJsonObject();
            JsonObject details = quiz.getAsJsonObject("details");
            final String community = str(details, "communityId");
            // The ids travel in the query, so each user's assessment of each quiz has its own route.
            for (Map.Entry<String, JsonElement> user : child(core, "users").entrySet()) {
                final String login = user.getKey();
                s.on(QTI + "getStudentAssessment/Student/" + login + "/Community/" + community + "/Assessment/"
                        + str(details, "entityid") + "/Submission/session/1", req -> assessment(s, login, community, elementId));
            }
            for (JsonElement item : quiz.getAsJsonArray("items")) {
                final JsonObject question = item.getAsJsonObject();
                s.on(QTI + itemPath(quiz, question), req -> item(s, req, elementId, question));
            }
        }
        s.on(QTI + "finishAssessment", req -> finish(s, req));
        s.on("/v4/Student/Community/CommunityPlan/Element.json", req -> quizDetails(s, req));
        s.on("/v4/Student/GetQuizChallengePersons", req -> challengers(s, req));
        s.on("/v4/Student/PopularQuizzes", req -> popular(s, req));
        s.on("/v4/LearningActivity/getExamDetails", req -> examDetails(s, req));
        s.on("/v4/LearningActivity/getExamLastResponse", req -> lastResponses(s, req));
        s.on("/v4/Community/getLeaguePrizes", req -> prizes(s, req));
    }

    // ---------------------------------------------------------------- the attempt (QTI)

    /** The question's link as the test lists it ("/" + the query; segments 4..8: nid, vid, paper, exam, community). */
    static String href(JsonObject quiz, JsonObject item) {
        return "/" + QTI + itemPath(quiz, item);
    }

    static String itemPath(JsonObject quiz, JsonObject item) {
        return "getItem/" + str(item, "nid") + "/" + str(item, "vid") + "/" + str(quiz, "questionpaperid")
                + "/" + str(quiz, "examid") + "/" + str(quiz.getAsJsonObject("details"), "communityId");
    }

    static Object assessment(StubServer s, String login, String community, String elementId) {
        JsonObject core = s.data("core");
        JsonObject user = AccountRoutes.user(core, login);
        if (user == null || !AccountRoutes.enrolled(core, user, community)) {
            return "2005";
        }
        JsonObject data = s.data("quiz");
        JsonObject quiz = child(data, "quizzes").getAsJsonObject(elementId);
        JsonObject entity = quiz.getAsJsonObject("details").getAsJsonObject("entity");
        if (quiz.getAsJsonArray("items").size() == 0) {
            return "2004";
        }
        long now = System.currentTimeMillis();
        if (now < time(str(quiz, "startDate"))) {
            return "2001";
        }
        if (now > time(str(quiz, "cutoffDate"))) {
            return "2002";
        }
        String entityId = str(quiz.getAsJsonObject("details"), "entityid");
        synchronized (data) {
            if (finished(data, login, entityId).size() >= number(quiz.get("maxattempts"))) {
                return "2003";
            }
            // A graded quiz that allows it resumes the open attempt; otherwise a new attempt starts.
            boolean resume = number(entity.get("isgraded")) == 1 && number(entity.get("allow_resume")) == 1;
            String token = null;
            JsonObject sessions = child(data, "sessions");
            for (Map.Entry<String, JsonElement> open : new ArrayList<>(sessions.entrySet())) {
                JsonObject session = open.getValue().getAsJsonObject();
                if (login.equals(str(session, "login")) && entityId.equals(str(session, "entityid"))) {
                    if (resume) {
                        token = open.getKey();
                    } else {
                        sessions.remove(open.getKey());
                    }
                }
            }
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                JsonObject session = new JsonObject();
                session.addProperty("login", login);
                session.addProperty("element", elementId);
                session.addProperty("entityid", entityId);
                session.addProperty("started", now);
                session.addProperty("timeSpent", 0);
                session.add("answers", new JsonObject());
                sessions.add(token, session);
            }
            JsonObject session = sessions.getAsJsonObject(token);
            JsonObject answers = session.getAsJsonObject("answers");
            StringBuilder xml = new StringBuilder();
            xml.append("<assessmentTest identifier=\"").append(entityId).append("\" title=\"")
                    .append(escape(str(quiz.getAsJsonObject("details"), "name"))).append("\">")
                    .append("<testPart identifier=\"part1\" navigationMode=\"linear\" submissionMode=\"individual\">")
                    .append("<itemSessionControl responseToken=\"").append(token).append("\"/>");
            long limit = (long) number(entity.get("timelimit"));
            if (limit > 0) {
                long left = limit - (now - session.get("started").getAsLong()) / 1000;
                xml.append("<timeLimits maxtime=\"").append(left).append("\"/>");
            }
            xml.append("<assessmentSection identifier=\"section1\" visible=\"true\">");
            for (JsonElement element : quiz.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                JsonObject answer = answers.getAsJsonObject(str(item, "nid"));
                xml.append("<assessmentItemRef identifier=\"").append(interaction(item)).append("\" href=\"")
                        .append(escape(href(quiz, item))).append("\" attempt=\"").append(answer != null)
                        .append("\" skipped=\"").append(answer != null && answer.get("skipped").getAsBoolean()).append("\"/>");
            }
            xml.append("</assessmentSection></testPart></assessmentTest>");
            JsonObject reply = new JsonObject();
            reply.addProperty("quizXML", xml.toString());
            reply.addProperty("cerbroData", token);
            return reply;
        }
    }

    static String interaction(JsonObject item) {
        switch (str(item, "type")) {
            case "choice":
                return "choiceInteraction";
            case "match":
                return "matchInteraction";
            default:
                return "videoAnswerInteraction";
        }
    }

    /** Stores the previous question's answer the post carries, then answers with the question of the link. */
    static Object item(StubServer s, Req req, String elementId, JsonObject item) {
        Map<String, String> form = req.form();
        JsonObject data = s.data("quiz");
        synchronized (data) {
            JsonObject session = openSession(s, form, elementId);
            if (session == null) {
                return "2002";
            }
            record(data, session, form);
        }
        return itemXml(item);
    }

    /** The open attempt of the form's response token (its quiz, its user, its time not run out), or null. */
    static JsonObject openSession(StubServer s, Map<String, String> form, String elementId) {
        JsonObject data = s.data("quiz");
        String token = form.get("responseToken");
        JsonObject session = token == null ? null : child(data, "sessions").getAsJsonObject(token);
        if (session == null || !elementId.equals(str(session, "element"))) {
            return null;
        }
        JsonObject user = AccountRoutes.user(s.data("core"), str(session, "login"));
        String personId = form.get("pId");
        if (personId != null && !personId.equals(str(user.getAsJsonObject("reply"), "ID"))) {
            return null;
        }
        JsonObject entity = quizOf(data, session).getAsJsonObject("details").getAsJsonObject("entity");
        long limit = (long) number(entity.get("timelimit"));
        long elapsed = (System.currentTimeMillis() - session.get("started").getAsLong()) / 1000;
        if (limit > 0 && elapsed > limit + GRACE_SECONDS) {
            return null;
        }
        return session;
    }

    /** Keeps the answer the form carries for its question (nId, vId): the picked ids, or a skip. */
    static void record(JsonObject data, JsonObject session, Map<String, String> form) {
        session.addProperty("timeSpent", number(session.get("timeSpent")) + number(form.get("timeSpent")));
        String nid = form.get("nId");
        if (nid == null) {
            return;
        }
        JsonObject question = null;
        for (JsonElement element : quizOf(data, session).getAsJsonArray("items")) {
            if (nid.equals(str(element.getAsJsonObject(), "nid")) && String.valueOf(form.get("vId")).equals(str(element.getAsJsonObject(), "vid"))) {
                question = element.getAsJsonObject();
            }
        }
        if (question == null) {
            return;
        }
        String flag = form.get("btnFlag");
        boolean skipped = "3".equals(flag) || "5".equals(flag);
        JsonArray picked = new JsonArray();
        if (!skipped) {
            if (form.containsKey("ans")) {
                if (!form.get("ans").trim().isEmpty()) {
                    picked.add(form.get("ans").trim());
                }
            } else {
                for (int i = 0; form.containsKey("ans[" + i + "]"); i++) {
                    picked.add(form.get("ans[" + i + "]").trim());
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("skipped", skipped);
        answer.addProperty("interactionType", form.get("interactionType"));
        answer.add("ans", picked);
        session.getAsJsonObject("answers").add(nid, answer);
    }

    static String itemXml(JsonObject item) {
        StringBuilder xml = new StringBuilder();
        xml.append("<assessmentItem identifier=\"questiondrupal_node:").append(str(item, "nid")).append(",")
                .append(str(item, "vid")).append("\" adaptive=\"false\" timeDependent=\"false\">");
        String type = str(item, "type");
        if (!type.equals("video")) {
            xml.append("<responseDeclaration identifier=\"RESPONSE\" cardinality=\"")
                    .append(type.equals("match") ? "multiple" : str(item, "cardinality"))
                    .append("\" baseType=\"").append(type.equals("match") ? "directedPair" : "identifier")
                    .append("\"><correctResponse>");
            for (JsonElement value : item.getAsJsonArray("correct")) {
                xml.append("<value>").append(escape(value.getAsString())).append("</value>");
            }
            xml.append("</correctResponse></responseDeclaration>");
        }
        xml.append("<itemBody>");
        if (type.equals("choice")) {
            xml.append("<choiceInteraction responseIdentifier=\"RESPONSE\" shuffle=\"false\" maxChoices=\"")
                    .append(str(item, "cardinality").equals("multiple") ? 0 : 1).append("\">")
                    .append("<prompt>").append(item.get("prompt").getAsString()).append("</prompt>");
            choices(xml, item.getAsJsonArray("choices"), "simpleChoice");
            xml.append("</choiceInteraction>");
        } else if (type.equals("match")) {
            xml.append("<matchInteraction responseIdentifier=\"RESPONSE\" shuffle=\"false\" maxAssociations=\"")
                    .append(item.getAsJsonArray("left").size()).append("\">")
                    .append("<prompt>").append(item.get("prompt").getAsString()).append("</prompt><simpleMatchSet>");
            choices(xml, item.getAsJsonArray("left"), "simpleAssociableChoice");
            xml.append("</simpleMatchSet><simpleMatchSet>");
            choices(xml, item.getAsJsonArray("right"), "simpleAssociableChoice");
            xml.append("</simpleMatchSet></matchInteraction>");
        } else {
            xml.append("<videoAnswerInteraction responseIdentifier=\"RESPONSE\" maxDuration=\"60\">")
                    .append("<prompt>").append(item.get("prompt").getAsString()).append("</prompt></videoAnswerInteraction>");
        }
        xml.append("</itemBody></assessmentItem>");
        return xml.toString();
    }

    static void choices(StringBuilder xml, JsonArray choices, String tag) {
        for (JsonElement choice : choices) {
            JsonArray pair = choice.getAsJsonArray();
            xml.append("<").append(tag).append(" identifier=\"").append(pair.get(0).getAsString()).append("\">")
                    .append(escape(pair.get(1).getAsString())).append("</").append(tag).append(">");
        }
    }

    /** Stores the last answer, closes the attempt and answers with its score, worked out from the stored answers. */
    static Object finish(StubServer s, Req req) {
        Map<String, String> form = req.form();
        JsonObject data = s.data("quiz");
        String token = form.get("responseToken");
        JsonObject session;
        synchronized (data) {
            session = token == null ? null : child(data, "sessions").getAsJsonObject(token);
            if (session == null || !token.equals(form.get("cerbroData"))
                    || !str(session, "entityid").equals(form.get("entityid"))) {
                return "2002";
            }
            // The time-up dialog may submit after the limit: the attempt is closed all the same.
            record(data, session, form);
            child(data, "sessions").remove(token);
        }
        JsonObject quiz = quizOf(data, session);
        int score = 0;
        int maxScore = 0;
        for (JsonElement element : quiz.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            int marks = (int) number(item.get("score"));
            maxScore += marks;
            JsonObject answer = session.getAsJsonObject("answers").getAsJsonObject(str(item, "nid"));
            if (answer != null && !answer.get("skipped").getAsBoolean() && correct(item, answer.getAsJsonArray("ans"))) {
                score += marks;
            }
        }
        int percentage = maxScore == 0 ? 0 : score * 100 / maxScore;
        String login = str(session, "login");
        String now = format(System.currentTimeMillis());
        JsonObject attempt = new JsonObject();
        attempt.addProperty("score", score);
        attempt.addProperty("maxscore", maxScore);
        attempt.addProperty("percentage", percentage);
        attempt.addProperty("timeSpent", number(session.get("timeSpent")));
        attempt.addProperty("submitted", now);
        attempt.add("answers", session.getAsJsonObject("answers"));
        synchronized (data) {
            finished(data, login, str(session, "entityid")).add(attempt);
        }
        // A finished quiz completes its element (ProgressAndPerformance reads these figures).
        JsonObject sync = s.data("sync");
        synchronized (sync) {
            SyncRoutes.child(SyncRoutes.child(sync, "progress"), login).addProperty(str(session, "element"), 100);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("score", String.valueOf(score));
        reply.addProperty("maxscore", String.valueOf(maxScore));
        reply.addProperty("showScore", "1");
        reply.addProperty("percentage", String.valueOf(percentage));
        reply.addProperty("result", percentage >= 40 ? "Pass" : "Fail");
        reply.addProperty("response", "Your answers were submitted on " + now + ".");
        if ("1".equals(form.get("challengeMode"))) {
            reply.addProperty("message", challengeMessage(data, str(session, "entityid"), form.get("opponentDetails"), score));
        }
        return reply;
    }

    /** Whether the picked ids are the correct response: the one id, all of the ids, or the right ids in left order. */
    static boolean correct(JsonObject item, JsonArray picked) {
        List<String> given = new ArrayList<>();
        for (JsonElement id : picked) {
            given.add(id.getAsString().toUpperCase());
        }
        JsonArray expected = item.getAsJsonArray("correct");
        switch (str(item, "type")) {
            case "choice": {
                Set<String> want = new HashSet<>();
                for (JsonElement id : expected) {
                    want.add(id.getAsString().toUpperCase());
                }
                return given.size() == want.size() && want.equals(new HashSet<>(given));
            }
            case "match": {
                // Pairs "left right"; the player sends the right ids ordered by their left id.
                TreeMap<String, String> pairs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (JsonElement pair : expected) {
                    String[] parts = pair.getAsString().split(" ");
                    pairs.put(parts[0], parts[1].toUpperCase());
                }
                return given.equals(new ArrayList<>(pairs.values()));
            }
            default:
                return false;
        }
    }

    /** "won" when the student beat the opponent's score for this quiz, "lost" otherwise. */
    static String challengeMessage(JsonObject data, String entityId, String opponentJson, int score) {
        String name = "your opponent";
        int theirs = 0;
        try {
            String opponent = str(JsonParser.parseString(opponentJson).getAsJsonObject(), "personname");
            JsonArray peers = child(data, "challengers").getAsJsonArray(entityId);
            for (JsonElement peer : peers == null ? new JsonArray() : peers) {
                if (opponent != null && opponent.equals(str(peer.getAsJsonObject(), "personname"))) {
                    name = opponent;
                    theirs = (int) number(peer.getAsJsonObject().get("score"));
                }
            }
        } catch (RuntimeException e) {
            // no or unreadable opponent: compared with 0
        }
        return score > theirs ? "Congratulations! You won the challenge against " + name + " (" + theirs + ")."
                : "You lost the challenge against " + name + " (" + theirs + "). Try again!";
    }

    // ---------------------------------------------------------------- the other quiz calls

    /** Element.json (encrypted): the QuizDetails of a quiz element, with the student's exam record. */
    static Object quizDetails(StubServer s, Req req) {
        JsonObject body = req.json();
        JsonObject core = s.data("core");
        JsonObject user = AccountRoutes.user(core, str(body, "loginname"));
        JsonObject data = s.data("quiz");
        JsonObject quiz = child(data, "quizzes").getAsJsonObject(str(body, "learningelementid"));
        JsonObject reply;
        if (user == null || quiz == null || !AccountRoutes.enrolled(core, user, str(quiz.getAsJsonObject("details"), "communityId"))) {
            reply = new JsonObject();
            reply.addProperty("error", "No quiz for this element");
        } else {
            reply = quiz.getAsJsonObject("details").deepCopy();
            JsonObject exam = new JsonObject();
            synchronized (data) {
                exam.addProperty("userAttempts", finished(data, str(user.getAsJsonObject("reply"), "loginname"),
                        str(reply, "entityid")).size());
            }
            exam.addProperty("maxattempts", (int) number(quiz.get("maxattempts")));
            exam.addProperty("startDate", str(quiz, "startDate"));
            exam.addProperty("dueDate", str(quiz, "dueDate"));
            exam.addProperty("cutoffDate", str(quiz, "cutoffDate"));
            exam.addProperty("extendedCutoffDate", "");
            exam.addProperty("currentDateTime", format(System.currentTimeMillis()));
            reply.add("personExam", exam);
        }
        return Req.encrypt(reply.toString());
    }

    /** GetQuizChallengePersons (encrypted): the peers one can challenge on the quiz, the student left out. */
    static Object challengers(StubServer s, Req req) {
        JsonObject body = req.json();
        String login = str(body, "loginname");
        JsonArray reply = new JsonArray();
        JsonArray peers = child(s.data("quiz"), "challengers").getAsJsonArray(str(body, "quizid"));
        for (JsonElement peer : peers == null ? new JsonArray() : peers) {
            JsonObject person = peer.getAsJsonObject().deepCopy();
            if (String.valueOf(login).equalsIgnoreCase(str(person, "loginname"))) {
                continue;
            }
            person.remove("loginname");
            person.remove("score");
            reply.add(person);
        }
        return Req.encrypt(reply.toString());
    }

    /** PopularQuizzes (encrypted): the quizzes of the student's program, most attempted first. */
    static Object popular(StubServer s, Req req) {
        JsonObject core = s.data("core");
        JsonObject user = AccountRoutes.user(core, str(req.json(), "loginname"));
        JsonObject data = s.data("quiz");
        List<JsonObject> list = new ArrayList<>();
        if (user != null) {
            for (Map.Entry<String, JsonElement> entry : child(data, "quizzes").entrySet()) {
                JsonObject details = entry.getValue().getAsJsonObject().getAsJsonObject("details");
                String community = str(details, "communityId");
                if (!AccountRoutes.enrolled(core, user, community)) {
                    continue;
                }
                JsonObject course = core.getAsJsonObject("courses").getAsJsonObject(community);
                int attempts = (int) number(child(data, "popularity").get(entry.getKey()));
                synchronized (data) {
                    for (Map.Entry<String, JsonElement> done : child(data, "attempts").entrySet()) {
                        if (done.getKey().endsWith("|" + str(details, "entityid"))) {
                            attempts += done.getValue().getAsJsonArray().size();
                        }
                    }
                }
                JsonObject quiz = new JsonObject();
                quiz.addProperty("elementid", entry.getKey());
                quiz.addProperty("quizname", str(details, "name"));
                quiz.addProperty("modulename", str(details, "learningModuleName"));
                quiz.addProperty("communityid", community);
                quiz.addProperty("coursename", str(course, "coursename"));
                quiz.addProperty("sascourseid", str(course, "sascourseid"));
                quiz.addProperty("attempts", attempts);
                list.add(quiz);
            }
        }
        list.sort((a, b) -> b.get("attempts").getAsInt() - a.get("attempts").getAsInt());
        JsonArray reply = new JsonArray();
        list.forEach(reply::add);
        return Req.encrypt(reply.toString());
    }

    /**
     * getExamDetails: with isTournament "1" the tournament's quizzes (community), else the student's quiz exams with
     * their windows and attempts. The reply is encrypted when the request was.
     */
    static Object examDetails(StubServer s, Req req) {
        JsonObject body = req.json();
        JsonObject data = s.data("quiz");
        JsonArray exams = new JsonArray();
        if ("1".equals(str(body, "isTournament"))) {
            JsonArray schedule = child(data, "tournamentExams").getAsJsonArray(str(body, "communityid"));
            if (schedule != null) {
                exams = schedule.deepCopy();
            }
        } else {
            JsonObject core = s.data("core");
            JsonObject user = AccountRoutes.user(core, str(body, "loginname"));
            for (Map.Entry<String, JsonElement> entry : child(data, "quizzes").entrySet()) {
                JsonObject quiz = entry.getValue().getAsJsonObject();
                JsonObject details = quiz.getAsJsonObject("details");
                String community = str(details, "communityId");
                if (user == null || !AccountRoutes.enrolled(core, user, community)) {
                    continue;
                }
                boolean graded = number(details.getAsJsonObject("entity").get("isgraded")) == 1;
                JsonObject exam = new JsonObject();
                exam.addProperty("examId", (int) number(quiz.get("examid")));
                exam.addProperty("examTitle", str(details, "name"));
                exam.addProperty("sectionName", str(core.getAsJsonObject("courses").getAsJsonObject(community), "coursedisplayname"));
                exam.addProperty("fk_courseinstanceid", (int) number(details.get("communityId")));
                exam.addProperty("startDate", str(quiz, "startDate"));
                exam.addProperty("dueDate", str(quiz, "dueDate"));
                exam.addProperty("cutOffDate", str(quiz, "cutoffDate"));
                exam.addProperty("sectionstartdate", str(quiz, "sectionStartDate"));
                exam.addProperty("sectionenddate", str(quiz, "sectionEndDate"));
                synchronized (data) {
                    exam.addProperty("userattempts", String.valueOf(finished(data, str(user.getAsJsonObject("reply"), "loginname"),
                            str(details, "entityid")).size()));
                }
                exam.addProperty("maxattempts", (int) number(quiz.get("maxattempts")));
                exam.addProperty("personmaxattempts", "0");
                exam.addProperty("assessmentType", graded ? "Evaluation" : "Self Assessment");
                exam.addProperty("questionPaperType", "Quiz");
                exam.addProperty("questionPaperTypeId", 5);
                exam.addProperty("status", "Published");
                exams.add(exam);
            }
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("data", exams);
        JsonObject reply = new JsonObject();
        reply.add("EvdaVia", wrapper);
        return req.body.trim().startsWith("{") ? reply : Req.encrypt(reply.toString());
    }

    /** getExamLastResponse (encrypted): the last finished attempt of each exam id asked for. */
    static Object lastResponses(StubServer s, Req req) {
        JsonObject body = req.json();
        String login = str(body, "loginname");
        JsonObject data = s.data("quiz");
        JsonArray reply = new JsonArray();
        for (JsonElement id : JsonParser.parseString(str(body, "examids")).getAsJsonArray()) {
            for (Map.Entry<String, JsonElement> entry : child(data, "quizzes").entrySet()) {
                JsonObject quiz = entry.getValue().getAsJsonObject();
                if (!id.getAsString().equals(str(quiz, "examid"))) {
                    continue;
                }
                JsonArray done;
                synchronized (data) {
                    done = finished(data, login, str(quiz.getAsJsonObject("details"), "entityid")).deepCopy();
                }
                JsonObject last = new JsonObject();
                last.addProperty("examid", id.getAsInt());
                last.addProperty("attemptnumber", String.valueOf(done.size()));
                if (done.size() == 0) {
                    last.addProperty("responsestatus", "Not attempted");
                } else {
                    JsonObject attempt = done.get(done.size() - 1).getAsJsonObject();
                    last.addProperty("score", str(attempt, "score"));
                    last.addProperty("maxScore", str(attempt, "maxscore"));
                    last.addProperty("examscore", str(attempt, "score"));
                    last.addProperty("lastScored", str(attempt, "score"));
                    last.addProperty("scorePercentage", str(attempt, "percentage"));
                    last.addProperty("lastAttempted", str(attempt, "submitted"));
                    last.addProperty("submissiondatetime", str(attempt, "submitted"));
                    last.addProperty("examresponseid", id.getAsString() + "-" + done.size());
                    last.addProperty("responsestatus", "Submitted");
                }
                reply.add(last);
            }
        }
        return Req.encrypt(reply.toString());
    }

    /** getLeaguePrizes: the league's prizes, their pictures served from files/quiz on this server. */
    static Object prizes(StubServer s, Req req) {
        JsonArray prizes = child(s.data("quiz"), "prizes").getAsJsonArray(req.param("communityid"));
        JsonArray list = new JsonArray();
        for (JsonElement prize : prizes == null ? new JsonArray() : prizes) {
            JsonObject copy = prize.getAsJsonObject().deepCopy();
            copy.addProperty("awardImage", "http://" + req.headers.get("host") + str(copy, "awardImage"));
            list.add(copy);
        }
        JsonObject reply = new JsonObject();
        reply.add("leaguePrizes", list);
        return reply;
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject quizOf(JsonObject data, JsonObject session) {
        return child(data, "quizzes").getAsJsonObject(str(session, "element"));
    }

    /** The finished attempts of a student on an assessment (entity id), oldest first. */
    static JsonArray finished(JsonObject data, String login, String entityId) {
        JsonObject attempts = child(data, "attempts");
        String key = login + "|" + entityId;
        if (!attempts.has(key)) {
            attempts.add(key, new JsonArray());
        }
        return attempts.getAsJsonArray(key);
    }

    static long time(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad date in quiz.json: " + date, e);
        }
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static JsonObject child(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double number(Object value) {
        if (value == null || value instanceof JsonElement && ((JsonElement) value).isJsonNull()) {
            return 0;
        }
        try {
            return Double.parseDouble(value instanceof JsonElement ? ((JsonElement) value).getAsString().trim() : value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
