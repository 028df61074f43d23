// Part of the server stand-in (see StubServer): the paths of content players and pushed content (G5).
// Elements come from the shared course books (data/core.json); the players' own data is
// data/players.json: "scormTracking" (by login, then element id: the SCORM run-time data the
// server holds before any upload; the latest synced SCORM visit's data, kept by SyncRoutes, goes
// over it) and "surveys" (by content id: the questions of a web survey; the answers posted are
// kept under "surveyAnswers"). The encrypted file twins (`<name>_enc.pdf`, `<name>_enc.zip`)
// the download code asks for are made from the plain files when they are fetched: a PDF under
// the app's AES cipher (CryptoKeys.KEY as key and IV), a zip with its text files (.htm, .html,
// .js, .css) as Base64 text of the same cipher, the other entries as they are.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import unnamed.BodyConverter;
import unnamed.CryptoKeys;

final class PlayerRoutes {

    static final String[] TEXT_EXTENSIONS = {".htm", ".html", ".js", ".css"};
    /** The SCORM run-time data's keys, as getScormTracking answers them and a synced SCORM visit carries them. */
    static final String[] TRACKING_KEYS = {"score", "minscore", "maxscore", "lessonlocation", "credit", "lessonstatus",
            "scoreraw", "exitstatus", "suspendeddata", "lessonmode", "maxtimeallowed", "timelimitaction", "objectiveno", "localtion"};
    /** The text the app appends to the learner's id before Base64-encoding it as a survey page's token. */
    static final String SURVEY_SALT = "TOKEN_SALT_PLACEHOLDER";

    private PlayerRoutes() {
    }

    static void register(StubServer s) {
        s.on("/v4/Student/getLearningElements", req -> learningElement(s, req));
        s.on("/v4/Student/getScormTracking", req -> scormTracking(s, req));
        registerEncryptedTwins(s, new File(StubServer.HOME, "files"), "");
        registerSurveys(s);
    }

    /**
     * One element of the course books, as the course book carries it, with its attachments as a
     * list and the id of its course topic.
     */
    static JsonElement learningElement(StubServer s, Req req) {
        Map<String, String> form = req.form();
        if (CardRoutes.user(s, form.get("loginname")) == null) {
            return error("Unknown user");
        }
        String elementId = form.get("learningelementid");
        JsonObject coursebooks = s.data("core").getAsJsonObject("coursebooks");
        for (Map.Entry<String, JsonElement> book : coursebooks.entrySet()) {
            for (Map.Entry<String, JsonElement> module : book.getValue().getAsJsonObject().getAsJsonObject("modules").entrySet()) {
                JsonObject topics = module.getValue().getAsJsonObject().getAsJsonObject("courseTopics");
                for (Map.Entry<String, JsonElement> topic : topics.entrySet()) {
                    JsonObject elements = topic.getValue().getAsJsonObject().getAsJsonObject("elements");
                    if (elementId != null && elements.has(elementId)) {
                        JsonObject element = elements.getAsJsonObject(elementId).deepCopy();
                        JsonArray attachments = new JsonArray();
                        if (element.has("attachments")) {
                            for (Map.Entry<String, JsonElement> attachment : element.getAsJsonObject("attachments").entrySet()) {
                                attachments.add(attachment.getValue());
                            }
                        }
                        element.add("attachments", attachments);
                        element.addProperty("CourseTopicId", topic.getKey());
                        return element;
                    }
                }
            }
        }
        return error("Requested content is not available");
    }

    /**
     * The SCORM run-time data the server holds for the learner and element (every value a
     * string): the data file's, with the latest synced visit's values over it; a first attempt
     * has none yet.
     */
    static JsonElement scormTracking(StubServer s, Req req) {
        JsonObject body = req.json();
        String login = CardRoutes.string(body, "loginname");
        String elementId = CardRoutes.string(body, "learningelementid");
        if (CardRoutes.user(s, login) == null || elementId == null) {
            return error("loginname and learningelementid are required");
        }
        JsonObject all = s.data("players").getAsJsonObject("scormTracking");
        JsonObject byUser = all == null ? null : all.getAsJsonObject(login);
        JsonObject tracking;
        if (byUser != null && byUser.has(elementId)) {
            tracking = byUser.getAsJsonObject(elementId).deepCopy();
        } else {
            tracking = new JsonObject();
            for (String key : TRACKING_KEYS) {
                tracking.addProperty(key, "");
            }
            tracking.addProperty("lessonstatus", "not attempted");
            tracking.addProperty("credit", "credit");
            tracking.addProperty("lessonmode", "normal");
        }
        JsonObject sync = s.data("sync");
        synchronized (sync) {
            JsonObject uploads = sync.getAsJsonObject("uploads");
            JsonArray visits = uploads == null ? null : uploads.getAsJsonArray(login);
            for (int i = visits == null ? -1 : visits.size() - 1; i >= 0; i--) {
                JsonObject visit = visits.get(i).getAsJsonObject();
                if (elementId.equals(SyncRoutes.str(visit, "learningElementId")) && visit.has("lessonstatus")) {
                    for (String key : TRACKING_KEYS) {
                        if (visit.has(key) && !visit.get(key).isJsonNull()) {
                            tracking.addProperty(key, visit.get(key).getAsString());
                        }
                    }
                    break;
                }
            }
        }
        return tracking;
    }

    /** Registers `<name>_enc.pdf` and `<name>_enc.zip` beside every plain .pdf and .zip file. */
    static void registerEncryptedTwins(StubServer s, File dir, String path) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                registerEncryptedTwins(s, file, path + "/" + name);
            } else if ((name.endsWith(".pdf") || name.endsWith(".zip")) && !name.contains("_enc.")) {
                int dot = name.lastIndexOf('.');
                String twin = path + "/" + name.substring(0, dot) + "_enc" + name.substring(dot);
                boolean zip = name.endsWith(".zip");
                s.on(twin, req -> zip ? encryptZip(file) : cipher().doFinal(Files.readAllBytes(file.toPath())));
            }
        }
    }

    static Cipher cipher() throws Exception {
        return new BodyConverter(CryptoKeys.KEY).cipher(Cipher.ENCRYPT_MODE);
    }

    static byte[] encryptZip(File file) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipFile zip = new ZipFile(file); ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                if (!entry.isDirectory()) {
                    byte[] content = zip.getInputStream(entry).readAllBytes();
                    if (isText(entry.getName())) {
                        content = Base64.getEncoder().encode(cipher().doFinal(content));
                    }
                    out.write(content);
                }
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static boolean isText(String name) {
        for (String extension : TEXT_EXTENSIONS) {
            if (name.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The page of each web survey of the course books (the path WebSurveyActivity opens: the
     * community and content ids, the learner as "uid"), and the path its form posts the answers
     * to.
     */
    static void registerSurveys(StubServer s) {
        JsonObject coursebooks = s.data("core").getAsJsonObject("coursebooks");
        if (coursebooks == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> book : coursebooks.entrySet()) {
            for (Map.Entry<String, JsonElement> module : book.getValue().getAsJsonObject().getAsJsonObject("modules").entrySet()) {
                for (Map.Entry<String, JsonElement> topic : module.getValue().getAsJsonObject().getAsJsonObject("courseTopics").entrySet()) {
                    for (Map.Entry<String, JsonElement> element : topic.getValue().getAsJsonObject().getAsJsonObject("elements").entrySet()) {
                        JsonObject value = element.getValue().getAsJsonObject();
                        if ("Web Survey".equalsIgnoreCase(value.get("elementtype").getAsString())) {
                            String contentId = value.get("contentid").getAsString();
                            s.on("?q=MULNContent/viewWebSurvey/" + book.getKey() + "/lightBox/full/view/" + contentId,
                                    req -> surveyPage(s, req, contentId));
                            s.on("?q=MULNContent/saveWebSurvey/" + contentId, req -> saveSurvey(s, req, contentId));
                        }
                    }
                }
            }
        }
    }

    /** The page of a survey for the learner "uid", whose token "t" is Base64(person id + salt). */
    static String surveyPage(StubServer s, Req req, String contentId) {
        String login = req.query.get("uid");
        JsonObject user = CardRoutes.user(s, login);
        JsonObject survey = s.data("players").getAsJsonObject("surveys").getAsJsonObject(contentId);
        if (user == null || survey == null || !Base64.getEncoder().encodeToString((user.getAsJsonObject("reply")
                .get("ID").getAsString() + SURVEY_SALT).getBytes(StandardCharsets.UTF_8)).equals(req.query.get("t"))) {
            return "<html><body><p>This survey is not available.</p></body></html>";
        }
        StringBuilder page = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>")
                .append("<h3>").append(survey.get("title").getAsString()).append("</h3>")
                .append("<form method=\"post\" action=\"/?q=MULNContent/saveWebSurvey/").append(contentId).append("\">")
                .append("<input type=\"hidden\" name=\"uid\" value=\"").append(login).append("\">");
        JsonArray questions = survey.getAsJsonArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            page.append("<p>").append(questions.get(i).getAsString()).append("</p>");
            for (int score = 1; score <= 5; score++) {
                page.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(score)
                        .append("\">").append(score).append("</label> ");
            }
        }
        return page.append("<p><button type=\"submit\">Submit</button></p></form></body></html>").toString();
    }

    static String saveSurvey(StubServer s, Req req, String contentId) {
        Map<String, String> form = req.form();
        String login = form.get("uid");
        if (CardRoutes.user(s, login) == null) {
            return "<html><body><p>Unknown user.</p></body></html>";
        }
        JsonObject players = s.data("players");
        synchronized (players) {
            if (!players.has("surveyAnswers")) {
                players.add("surveyAnswers", new JsonObject());
            }
            JsonObject answers = new JsonObject();
            for (Map.Entry<String, String> field : form.entrySet()) {
                if (!field.getKey().equals("uid")) {
                    answers.addProperty(field.getKey(), field.getValue());
                }
            }
            JsonObject byContent = players.getAsJsonObject("surveyAnswers");
            if (!byContent.has(contentId)) {
                byContent.add(contentId, new JsonObject());
            }
            byContent.getAsJsonObject(contentId).add(login, answers);
        }
        return "<html><body><p>Thank you, your answers are saved.</p></body></html>";
    }

    static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply;
    }
}
