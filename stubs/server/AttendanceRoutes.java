// Part of the server stand-in (see StubServer): the paths of attendance and faculty screens (G3, G6 J9).
// Data: data/attendance.json (role codes, faculty names, proxy batches, faculty assessments, earlier submissions;
// the state kept here: attendance sign-ins, OTPs, attendance records, remarks), data/core.json (users, programs,
// courses: students, faculty and sections) and data/quiz.json (quizzes and their finished attempts).
//
// A section is a course instance (core courses.courseinstancename); its students are the students whose program
// holds the course. A faculty's OTP opens one attendance session: faculty id, session (1-7), section and date;
// students mark themselves present in it with that OTP until it expires. Every /v4 path here wants the login's
// current access token (as the other areas' paths do): without it the answer is "invalid_grant".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class AttendanceRoutes {

    static final String ATTENDANCE = "/v4/Attendance/";
    static final String PLAN = "/v4/Student/Community/CommunityPlan/";

    private AttendanceRoutes() {
    }

    static void register(StubServer s) {
        // The attendance sign-in (LoginActivity, form name + password): the user's id and role code.
        s.on("/attendance/attendance_auth.php", req -> {
            JsonObject core = s.data("core");
            JsonObject data = s.data("attendance");
            Map<String, String> form = req.form();
            JsonObject user = AccountRoutes.user(core, form.get("name"));
            JsonElement password = user == null ? null : user.get("password");
            if (password == null || password.isJsonNull() || !password.getAsString().equals(form.get("password"))) {
                return answer("failed", "Invalid username or password");
            }
            JsonObject reply = user.getAsJsonObject("reply");
            if ("BLOCKED".equalsIgnoreCase(str(reply, "status"))) {
                return answer("failed", str(reply, "statusMessage"));
            }
            String role = str(data.getAsJsonObject("authRoles"), str(reply, "role"));
            if (role.isEmpty()) {
                return answer("failed", "No attendance access for this user");
            }
            synchronized (data) {
                JsonObject signin = new JsonObject();
                signin.addProperty("time", now());
                child(data, "signins").add(str(reply, "loginname"), signin);
            }
            JsonObject userdata = new JsonObject();
            userdata.addProperty("uid", personId(user));
            userdata.addProperty("role", role);
            userdata.addProperty("name", fullName(user));
            JsonObject answer = answer("success", null);
            answer.add("userdata", userdata);
            return answer;
        });

        // The faculty a student can mark attendance with: those of the student's program.
        on(s, ATTENDANCE + "FacultyList", (req, user, data, core) -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : core.getAsJsonObject("users").entrySet()) {
                JsonObject other = entry.getValue().getAsJsonObject();
                if (isRole(other, "Faculty") && str(other, "programid").equals(str(user, "programid"))) {
                    JsonObject faculty = new JsonObject();
                    faculty.addProperty("uid", personId(other));
                    faculty.addProperty("name", fullName(other));
                    JsonObject names = child(data, "faculty").getAsJsonObject(entry.getKey());
                    faculty.addProperty("displayname", names != null ? str(names, "displayname") : fullName(other));
                    list.add(faculty);
                }
            }
            JsonObject answer = answer("success", null);
            answer.add("facultydata", list);
            return answer;
        });

        // A faculty opens an attendance session: the OTP students type, valid for `duration` minutes.
        on(s, ATTENDANCE + "GeterateOtp", (req, user, data, core) -> {
            String refused = facultyRefusal(user, req.param("facultyid"));
            if (refused != null) {
                return answer("Failed", refused);
            }
            String key = sessionKey(core, req.param("facultyid"), req.param("session"), req.param("section"),
                    req.param("datetime"));
            if (key == null) {
                return answer("Failed", "Unknown session, section or date");
            }
            int duration = number(req.param("duration"));
            if (duration < 30 || duration > 999) {
                return answer("Failed", "The duration must be between 30 and 999 minutes");
            }
            String otp = String.valueOf(100000 + AccountRoutes.RANDOM.nextInt(900000));
            long created = System.currentTimeMillis();
            JsonObject session = new JsonObject();
            session.addProperty("otp", otp);
            session.addProperty("created", created);
            session.addProperty("expires", created + duration * 60000L);
            session.addProperty("duration", duration);
            synchronized (data) {
                child(data, "otps").add(key, session);
            }
            JsonObject answer = answer("Success", null);
            answer.addProperty("OTP", otp);
            return answer;
        });

        // A student marks attendance with the faculty's OTP.
        on(s, ATTENDANCE + "AttendanceRecord", (req, user, data, core) -> {
            if (!isRole(user, "Student") || !personId(user).equals(req.param("studentid"))) {
                return answer("Failed: attendance can only be marked by the student signed in", null);
            }
            String key = sessionKey(core, req.param("facultyid"), req.param("session"), req.param("section"),
                    req.param("datetime"));
            if (key == null) {
                return answer("Invalid: unknown session, section or date", null);
            }
            if (!AccountRoutes.enrolled(core, user, str(section(core, req.param("section")), "fk_communityid"))) {
                return answer("Failed: you are not a student of this section", null);
            }
            synchronized (data) {
                JsonObject session = child(data, "otps").getAsJsonObject(key);
                if (session == null) {
                    return answer("Invalid: no attendance session is open for this faculty, session and section", null);
                }
                if (!str(session, "otp").equals(req.param("otp"))) {
                    return answer("Invalid OTP", null);
                }
                if (System.currentTimeMillis() > session.get("expires").getAsLong()) {
                    return answer("Failed: the OTP has expired", null);
                }
                JsonObject records = child(child(data, "records"), key);
                if (records.has(personId(user))) {
                    return answer("Duplicate", null);
                }
                JsonObject record = new JsonObject();
                record.addProperty("time", now());
                record.addProperty("ipaddress", req.param("ipaddress"));
                records.add(personId(user), record);
            }
            return answer("Success", "Attendance marked");
        });

        // The absentees of an attendance session (the section's students who did not mark themselves present).
        on(s, ATTENDANCE + "StudentList", (req, user, data, core) -> {
            String refused = facultyRefusal(user, req.param("facultyid"));
            if (refused != null) {
                return answer("failed", refused);
            }
            String key = sessionKey(core, req.param("facultyid"), req.param("session"), req.param("section"),
                    req.param("datetime"));
            JsonArray absent = new JsonArray();
            synchronized (data) {
                if (key == null || !child(data, "otps").has(key)) {
                    return answer("failed", "No attendance was taken in this session on this date");
                }
                JsonObject records = child(child(data, "records"), key);
                JsonObject remarks = child(child(data, "remarks"), key);
                for (JsonObject student : students(core, section(core, req.param("section")))) {
                    String id = personId(student);
                    if (!records.has(id)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("uid", id);
                        row.addProperty("name", str(student.getAsJsonObject("profile"), "rollNumber"));
                        row.addProperty("displayname", fullName(student));
                        row.addProperty("remarks", str(remarks, id));
                        absent.add(row);
                    }
                }
            }
            JsonObject answer = answer("success", null);
            answer.add("studentdata", absent);
            return answer;
        });

        // The faculty's remarks on the absentees of a session: comments = [{studentid, remarks}].
        on(s, ATTENDANCE + "AttentanceRemarks", (req, user, data, core) -> {
            String refused = facultyRefusal(user, req.param("facultyid"));
            if (refused != null) {
                return answer("Failed", refused);
            }
            String key = sessionKey(core, req.param("facultyid"), req.param("sessionid"), req.param("sectionid"),
                    req.param("datetime"));
            JsonArray comments;
            try {
                comments = JsonParser.parseString(req.param("comments")).getAsJsonArray();
            } catch (RuntimeException e) {
                return answer("Failed", "The remarks are not a list");
            }
            List<String> ids = new ArrayList<>();
            for (JsonObject student : key == null ? new ArrayList<JsonObject>() : students(core, section(core, req.param("sectionid")))) {
                ids.add(personId(student));
            }
            synchronized (data) {
                if (key == null || !child(data, "otps").has(key)) {
                    return answer("Failed", "No attendance was taken in this session on this date");
                }
                JsonObject remarks = child(child(data, "remarks"), key);
                for (JsonElement element : comments) {
                    JsonObject comment = element.getAsJsonObject();
                    if (!ids.contains(str(comment, "studentid"))) {
                        return answer("Failed", "Not a student of this section: " + str(comment, "studentid"));
                    }
                }
                for (JsonElement element : comments) {
                    JsonObject comment = element.getAsJsonObject();
                    if (!str(comment, "remarks").isEmpty()) {
                        remarks.addProperty(str(comment, "studentid"), str(comment, "remarks"));
                    }
                }
            }
            return answer("Success", "Remarks saved");
        });

        // Proxy attendance: the batches and courses; with batchId and courseId, that batch's sections of the course.
        on(s, ATTENDANCE + "ProxyAttendance", (req, user, data, core) -> {
            if (!isRole(user, "Faculty")) {
                return answer("Failed", "Only faculty take attendance");
            }
            JsonObject answer = new JsonObject();
            if (req.param("batchId") != null) {
                JsonArray instances = new JsonArray();
                for (JsonElement element : core.getAsJsonObject("courses").asMap().values()) {
                    JsonObject course = element.getAsJsonObject();
                    if (str(course, "fk_batchid").equals(req.param("batchId"))
                            && str(course, "fk_courseid").equals(req.param("courseId"))) {
                        JsonObject instance = new JsonObject();
                        instance.addProperty("fk_courseinstanceid", str(course, "fk_courseinstanceid"));
                        instance.addProperty("sascourseinstanceid", str(course, "sascourseinstanceid"));
                        instance.addProperty("courseinstancename", str(course, "courseinstancename"));
                        instances.add(instance);
                    }
                }
                answer.add("courseInstanceList", instances);
                return answer;
            }
            JsonArray batches = new JsonArray();
            JsonArray courses = new JsonArray();
            List<String> seenBatches = new ArrayList<>();
            List<String> seenCourses = new ArrayList<>();
            for (JsonElement element : core.getAsJsonObject("courses").asMap().values()) {
                JsonObject course = element.getAsJsonObject();
                if (!seenBatches.contains(str(course, "fk_batchid"))) {
                    seenBatches.add(str(course, "fk_batchid"));
                    JsonObject batch = new JsonObject();
                    batch.addProperty("batchid", str(course, "fk_batchid"));
                    batch.addProperty("batchname", str(course, "batchname"));
                    batches.add(batch);
                }
                if (!seenCourses.contains(str(course, "fk_courseid"))) {
                    seenCourses.add(str(course, "fk_courseid"));
                    JsonObject entry = new JsonObject();
                    entry.addProperty("fk_courseid", str(course, "fk_courseid"));
                    entry.addProperty("sascourseid", str(course, "sascourseid"));
                    entry.addProperty("coursename", str(course, "coursename"));
                    courses.add(entry);
                }
            }
            for (JsonElement batch : data.getAsJsonArray("batches")) {
                if (!seenBatches.contains(str(batch.getAsJsonObject(), "batchid"))) {
                    batches.add(batch.deepCopy());
                }
            }
            answer.add("batchList", batches);
            answer.add("courseList", courses);
            return answer;
        });

        // The assessments of a section the faculty manages (FacultyExamsForSection).
        on(s, PLAN + "CommunityAssessments", (req, user, data, core) -> {
            JsonObject exams = new JsonObject();
            if (isRole(user, "Faculty") && AccountRoutes.enrolled(core, user, req.param("communityid"))) {
                for (Map.Entry<String, JsonObject> exam : exams(s, req.param("communityid")).entrySet()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("examId", exam.getKey());
                    for (String name : new String[]{"examTitle", "isGradable", "examStartDate", "examDueDate",
                            "examStatus", "maxattempts"}) {
                        row.add(name, exam.getValue().get(name));
                    }
                    exams.add(exam.getKey(), row);
                }
            }
            JsonObject metadata = new JsonObject();
            metadata.addProperty("examcount", exams.size());
            metadata.addProperty("message", exams.size() == 0 ? "No assessments are available for this section" : "");
            JsonObject answer = new JsonObject();
            answer.add("metadata", metadata);
            answer.add("exams", exams);
            return answer;
        });

        // Releases a draft assessment of the section with its number of attempts.
        on(s, PLAN + "CommunityReleaseExam", (req, user, data, core) -> {
            JsonObject answer = new JsonObject();
            JsonObject exam = isRole(user, "Faculty") && AccountRoutes.enrolled(core, user, req.param("communityid"))
                    ? child(child(data, "assessments"), req.param("communityid")).getAsJsonObject(req.param("examid"))
                    : null;
            synchronized (data) {
                if (exam == null) {
                    answer.addProperty("Message", "This assessment can't be released from here");
                } else if (!"DRAFT".equalsIgnoreCase(str(exam, "examStatus"))) {
                    answer.addProperty("Message", "This assessment is already released");
                } else if (number(req.param("maxattempts")) < 1) {
                    answer.addProperty("Message", "At least one attempt must be allowed");
                } else {
                    exam.addProperty("examStatus", "PUBLISHED");
                    exam.addProperty("maxattempts", number(req.param("maxattempts")));
                    answer.addProperty("Message", "\"" + str(exam, "examTitle") + "\" is released to the students");
                }
            }
            return answer;
        });

        // Who submitted an assessment of the section and with what score, and who did not.
        on(s, PLAN + "Assessment", (req, user, data, core) -> {
            JsonObject exam = isRole(user, "Faculty") && AccountRoutes.enrolled(core, user, req.param("communityid"))
                    ? exams(s, req.param("communityid")).get(req.param("examid")) : null;
            if (exam == null) {
                return AccountRoutes.error(404, "No such assessment in this section");
            }
            JsonObject quizData = s.data("quiz");
            JsonObject earlier = child(child(data, "submissions"), req.param("examid"));
            JsonObject submitted = new JsonObject();
            JsonObject notSubmitted = new JsonObject();
            JsonObject course = null;
            for (JsonElement element : core.getAsJsonObject("courses").asMap().values()) {
                if (str(element.getAsJsonObject(), "fk_communityid").equals(req.param("communityid"))) {
                    course = element.getAsJsonObject();
                }
            }
            for (JsonObject student : students(core, course)) {
                String login = str(student.getAsJsonObject("reply"), "loginname");
                JsonObject row = new JsonObject();
                row.addProperty("personName", fullName(student));
                row.addProperty("personRollNo", str(student.getAsJsonObject("profile"), "rollNumber"));
                JsonObject done = earlier.getAsJsonObject(login);
                JsonArray attempts = exam.has("entityid")
                        ? child(quizData, "attempts").getAsJsonArray(login + "|" + str(exam, "entityid")) : null;
                if (attempts != null && attempts.size() > 0) {
                    done = attempts.get(attempts.size() - 1).getAsJsonObject();
                }
                if (done != null) {
                    row.addProperty("personExamSubmissionDate", str(done, "submitted"));
                    row.add("personExamScore", done.get("score"));
                    submitted.add(personId(student), row);
                } else {
                    row.addProperty("personExamSubmissionDate", "");
                    notSubmitted.add(personId(student), row);
                }
            }
            JsonObject metadata = new JsonObject();
            metadata.addProperty("examId", req.param("examid"));
            metadata.add("examTitle", exam.get("examTitle"));
            metadata.addProperty("submittedCount", String.valueOf(submitted.size()));
            metadata.addProperty("notSubmittedCount", String.valueOf(notSubmitted.size()));
            metadata.add("maxScore", exam.get("maxScore"));
            JsonObject answer = new JsonObject();
            answer.add("metadata", metadata);
            answer.add("submitted", submitted);
            answer.add("notSubmitted", notSubmitted);
            return answer;
        });
    }

    interface Route {
        Object handle(Req req, JsonObject user, JsonObject data, JsonObject core) throws Exception;
    }

    /** Registers a path that wants the login's current access token ("invalid_grant" without it). */
    static void on(StubServer s, String path, Route route) {
        s.on(path, req -> {
            JsonObject core = s.data("core");
            JsonObject user = AccountRoutes.user(core, req.param("loginname"));
            JsonObject tokens = user == null ? null : user.getAsJsonObject("tokens");
            String token = req.headers.get("access_token");
            if (tokens == null || token == null || !token.equals(str(tokens, "access_token"))) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "invalid_grant");
                error.addProperty("error_description", "The access token is not valid");
                return error;
            }
            return route.handle(req, user, s.data("attendance"), core);
        });
    }

    /** The assessments of a community by exam id: its quizzes (quiz.json) and the faculty's own (attendance.json). */
    static Map<String, JsonObject> exams(StubServer s, String communityId) {
        Map<String, JsonObject> exams = new java.util.LinkedHashMap<>();
        for (JsonElement element : child(s.data("quiz"), "quizzes").asMap().values()) {
            JsonObject quiz = element.getAsJsonObject();
            JsonObject details = quiz.getAsJsonObject("details");
            if (str(details, "communityId").equals(communityId)) {
                int maxScore = 0;
                for (JsonElement item : quiz.getAsJsonArray("items")) {
                    maxScore += number(str(item.getAsJsonObject(), "score"));
                }
                JsonObject exam = new JsonObject();
                exam.addProperty("examTitle", str(details, "name"));
                exam.addProperty("isGradable", number(str(details.getAsJsonObject("entity"), "isgraded")));
                exam.addProperty("examStartDate", str(quiz, "startDate"));
                exam.addProperty("examDueDate", str(quiz, "dueDate"));
                exam.addProperty("examStatus", "PUBLISHED");
                exam.add("maxattempts", quiz.get("maxattempts"));
                exam.addProperty("maxScore", maxScore);
                exam.addProperty("entityid", str(details, "entityid"));
                exams.put(str(quiz, "examid"), exam);
            }
        }
        JsonObject own = child(child(s.data("attendance"), "assessments"), communityId);
        for (Map.Entry<String, JsonElement> entry : own.entrySet()) {
            exams.put(entry.getKey(), entry.getValue().getAsJsonObject());
        }
        return exams;
    }

    /** Why this user may not act as faculty `facultyId`, or null when they may. */
    static String facultyRefusal(JsonObject user, String facultyId) {
        if (!isRole(user, "Faculty")) {
            return "Only faculty take attendance";
        }
        return personId(user).equals(facultyId) ? null : "The faculty id is not the signed-in faculty's";
    }

    /** The attendance session's key (faculty|session|section|date), or null for a bad session, section or date. */
    static String sessionKey(JsonObject core, String facultyId, String session, String section, String datetime) {
        int number = number(session);
        if (number < 1 || number > 7 || section(core, section) == null || datetime == null
                || !datetime.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return null;
        }
        return facultyId + "|" + number + "|" + section + "|" + datetime.substring(0, 10);
    }

    /** The course instance named `name` (a section), or null. */
    static JsonObject section(JsonObject core, String name) {
        for (JsonElement element : core.getAsJsonObject("courses").asMap().values()) {
            if (name != null && name.equals(str(element.getAsJsonObject(), "courseinstancename"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The students of a section (course instance): students whose program holds its course. */
    static List<JsonObject> students(JsonObject core, JsonObject course) {
        List<JsonObject> students = new ArrayList<>();
        if (course == null) {
            return students;
        }
        for (JsonElement element : core.getAsJsonObject("users").asMap().values()) {
            JsonObject user = element.getAsJsonObject();
            if (isRole(user, "Student") && AccountRoutes.enrolled(core, user, str(course, "fk_communityid"))) {
                students.add(user);
            }
        }
        return students;
    }

    static boolean isRole(JsonObject user, String role) {
        return role.equalsIgnoreCase(str(user.getAsJsonObject("reply"), "role"));
    }

    static String personId(JsonObject user) {
        return str(user.getAsJsonObject("reply"), "ID");
    }

    static String fullName(JsonObject user) {
        JsonObject reply = user.getAsJsonObject("reply");
        return (str(reply, "firstname") + " " + str(reply, "lastname")).trim();
    }

    static JsonObject answer(String response, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("response", response);
        if (message != null) {
            answer.addProperty("message", message);
        }
        return answer;
    }

    static JsonObject child(JsonObject parent, String name) {
        JsonObject child = parent.getAsJsonObject(name);
        if (child == null) {
            child = new JsonObject();
            parent.add(name, child);
        }
        return child;
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String str(JsonObject object, String name) {
        return AccountRoutes.str(object, name);
    }
}
