// Part of the server stand-in (see StubServer): the paths of sign-in, passwords, app status and the first content load (G1).
// Data: data/core.json (users with passwords, tokens and OTPs, programs, courses, course books, app status).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.UUID;

import unnamed.CryptoKeys;

final class AccountRoutes {

    static final SecureRandom RANDOM = new SecureRandom();
    /** Lifetime of an access token, seconds (the "expires_in" of the sign-in and token replies). */
    static final String TOKEN_SECONDS = "3600";

    private AccountRoutes() {
    }

    static void register(StubServer s) {
        // Sign-in: JSON {user, crdntl (the password), client fields, sourcetype}.
        s.on("/v4/User/SignIn.json", req -> {
            JsonObject core = s.data("core");
            JsonObject body = req.json();
            JsonObject user = user(core, str(body, "user"));
            String password = str(body, "crdntl");
            if (user == null || user.get("password").isJsonNull() || password.isEmpty()
                    || !user.get("password").getAsString().equals(password)) {
                return error(401, "Invalid username or password");
            }
            JsonObject reply = user.getAsJsonObject("reply").deepCopy();
            if (!"BLOCKED".equalsIgnoreCase(str(reply, "status"))) {
                JsonObject tokens = newTokens(user);
                reply.add("access_token", tokens.get("access_token"));
                reply.add("refresh_token", tokens.get("refresh_token"));
                reply.addProperty("expires_in", TOKEN_SECONDS);
            }
            return reply;
        });

        // Token refresh (SMUDEUtils.updateToken): {loginname, grant_type, refresh_token, sourcetype}.
        s.on("/v4/User/RefreshToken", req -> {
            JsonObject core = s.data("core");
            JsonObject body = req.json();
            JsonObject user = user(core, str(body, "loginname"));
            JsonObject tokens = user == null ? null : user.getAsJsonObject("tokens");
            if (tokens == null || !"refresh_token".equals(str(body, "grant_type"))
                    || !str(tokens, "refresh_token").equals(str(body, "refresh_token"))) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "invalid_grant");
                return error;
            }
            JsonObject fresh = newTokens(user);
            JsonObject reply = new JsonObject();
            reply.add("access_token", fresh.get("access_token"));
            reply.add("refresh_token", fresh.get("refresh_token"));
            reply.addProperty("expires_in", TOKEN_SECONDS);
            return reply;
        });

        // Profile: {username, clnt, clntver, chnl, sourcetype} -> {"user": {...}}.
        s.on("/v4/User/UserProfile", req -> {
            JsonObject core = s.data("core");
            JsonObject user = user(core, req.param("username"));
            if (user == null) {
                return error(404, "User not found");
            }
            JsonObject reply = new JsonObject();
            reply.add("user", user.getAsJsonObject("profile").deepCopy());
            return reply;
        });

        // Program profile: {loginname, sourcetype, loginFlag} -> [program ...], current first (progress as a plain number text, v4).
        s.on("/v4/Student/ProgramProfile", req -> {
            JsonObject core = s.data("core");
            JsonObject user = user(core, req.param("loginname"));
            JsonArray reply = new JsonArray();
            if (user != null) {
                for (JsonElement id : programIds(user)) {
                    JsonObject program = core.getAsJsonObject("programs").getAsJsonObject(id.getAsString()).deepCopy();
                    program.remove("courses");
                    reply.add(program);
                }
            }
            return reply;
        });

        // Course profile: {loginname, programid, sourcetype, loginFlag[, isTournament]} -> [course ...] of the user's program
        // (isTournament "1": the program's tournament courses from data/quiz.json).
        s.on("/v4/Student/CourseProfile", req -> {
            JsonObject core = s.data("core");
            JsonObject user = user(core, req.param("loginname"));
            JsonArray reply = new JsonArray();
            if (user == null) {
                return reply;
            }
            String programId = req.param("programid");
            if (programId == null || programId.isEmpty()) {
                programId = str(user, "programid");
            }
            if (!programIds(user).contains(new JsonPrimitive(programId))) {
                return reply;
            }
            if ("1".equals(req.param("isTournament"))) {
                // the tournament's courses of the program (quiz area's data)
                JsonObject tournament = s.data("quiz").getAsJsonObject("tournamentCourses");
                return tournament != null && tournament.has(programId) ? tournament.get(programId).deepCopy() : reply;
            }
            for (JsonElement id : core.getAsJsonObject("programs").getAsJsonObject(programId).getAsJsonArray("courses")) {
                reply.add(core.getAsJsonObject("courses").get(id.getAsString()).deepCopy());
            }
            return reply;
        });

        // Course book: v4 form {loginname, communityid, sourcetype, progress}, and the older JSON path.
        StubServer.Handler courseBook = req -> {
            JsonObject core = s.data("core");
            JsonObject user = user(core, req.param("loginname"));
            String communityId = req.param("communityid");
            if (user == null || !enrolled(core, user, communityId)) {
                return error(404, "No course book for this user and community");
            }
            return core.getAsJsonObject("coursebooks").get(communityId).deepCopy();
        };
        s.on("/v4/Student/CourseBook", courseBook);
        s.on("/v4/Student/Community/CommunityPlan/studentcoursebook.json", courseBook);

        // Quiz error messages: {loginname, sourcetype} -> {code: text}.
        s.on("/v4/Student/getQuizMessages", req -> {
            JsonObject core = s.data("core");
            if (user(core, req.param("loginname")) == null) {
                return error(404, "User not found");
            }
            return core.getAsJsonObject("quizMessages").deepCopy();
        });

        // App status gate: {loginname} -> version, downtime, forced update, messages; status 1 = active user.
        s.on("/v4/Student/UserAppInfo", req -> {
            JsonObject core = s.data("core");
            JsonObject user = user(core, req.param("loginname"));
            JsonObject reply = core.getAsJsonObject("appInfo").deepCopy();
            boolean active = user != null && "ACTIVE".equalsIgnoreCase(str(user.getAsJsonObject("reply"), "status"));
            reply.addProperty("status", active ? 1 : 0);
            return reply;
        });

        // Forgot password: {user, dob (yyyy-MM-dd), sourcetype} -> "User ": JSON text {status Pass/Fail, message}.
        s.on("/v4/User/ResetPassword", req -> {
            JsonObject core = s.data("core");
            JsonObject body = req.json();
            JsonObject user = user(core, str(body, "user"));
            JsonObject result = new JsonObject();
            if (user != null && str(user.getAsJsonObject("profile"), "dateOfBirth").equals(str(body, "dob"))) {
                String mail = str(user.getAsJsonObject("profile"), "primaryEmail");
                user.addProperty("resetMailSentTo", mail);
                result.addProperty("status", "Pass");
                result.addProperty("message", "A link to reset your password has been sent to " + mail);
            } else {
                result.addProperty("status", "Fail");
                result.addProperty("message", "User name and date of birth do not match");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("User ", result.toString());
            return reply;
        });

        // Has the user set a password? Encrypted {loginname, sourcetype} -> encrypted {ChangePassFlag} or error.
        s.on("/v4/Student/Login/checkuserlogin", req -> {
            JsonObject core = s.data("core");
            JsonObject body = req.json();
            JsonObject user = user(core, str(body, "loginname"));
            JsonObject reply;
            if (!CryptoKeys.instanceId.equals(req.headers.get("instance"))) {
                reply = error(403, "Unknown instance");
            } else if (user == null) {
                reply = error(404, "User not found");
            } else {
                reply = new JsonObject();
                reply.addProperty("loginname", str(user.getAsJsonObject("reply"), "loginname"));
                reply.addProperty("ChangePassFlag", user.get("ChangePassFlag").getAsInt());
            }
            return Req.encrypt(reply.toString());
        });

        // OTP to the registered mobile: {loginname, sourcetype} -> Status, "OTP Number", password policy.
        s.on("/v4/Student/SendOTP", req -> {
            JsonObject core = s.data("core");
            JsonObject user = user(core, req.param("loginname"));
            JsonObject reply = new JsonObject();
            if (user == null || str(user.getAsJsonObject("profile"), "primaryContactNumber").isEmpty()) {
                reply.addProperty("Status", "Fail");
                reply.addProperty("message", "Employee number not found or mobile number not registered");
                return reply;
            }
            int otp = 1000 + RANDOM.nextInt(9000);
            user.addProperty("otp", String.valueOf(otp));
            reply.addProperty("Status", "Success");
            reply.addProperty("OTP Number", otp);
            reply.add("PasswordPolicyInstrunctions", core.getAsJsonObject("passwordPolicy").deepCopy());
            return reply;
        });

        // New password by OTP: {loginname, password, otpnumber, sourcetype}; the OTP is used up.
        s.on("/v4/Student/ResetOTPPassword", req -> {
            JsonObject core = s.data("core");
            JsonObject body = req.json();
            JsonObject user = user(core, str(body, "loginname"));
            String password = str(body, "password");
            if (user == null || !user.has("otp") || !user.get("otp").getAsString().equals(str(body, "otpnumber"))) {
                return error(400, "Invalid OTP");
            }
            if (!password.matches("(?=.*[0-9])(?=.*[a-z])(?=.*[@#$%^&+=])(?=\\S+$).{8,}")) {
                return error(400, "Password does not meet the password policy");
            }
            user.remove("otp");
            user.addProperty("password", password);
            user.addProperty("ChangePassFlag", 0);
            JsonObject reply = new JsonObject();
            reply.addProperty("Status", "Success");
            reply.addProperty("message", "Password updated");
            return reply;
        });
    }

    /** The user with this login (case as stored, or upper-cased as typed), or null. */
    static JsonObject user(JsonObject core, String login) {
        if (login == null) {
            return null;
        }
        JsonObject users = core.getAsJsonObject("users");
        JsonElement user = users.get(login.trim());
        if (user == null) {
            user = users.get(login.trim().toUpperCase());
        }
        return user != null && user.isJsonObject() ? user.getAsJsonObject() : null;
    }

    /** The user's programs, the current one first: "programids" when present, else just "programid". */
    static JsonArray programIds(JsonObject user) {
        if (user.has("programids")) {
            return user.getAsJsonArray("programids");
        }
        JsonArray ids = new JsonArray();
        ids.add(str(user, "programid"));
        return ids;
    }

    /** True when the community is one of the courses of the user's program. */
    static boolean enrolled(JsonObject core, JsonObject user, String communityId) {
        JsonObject program = core.getAsJsonObject("programs").getAsJsonObject(str(user, "programid"));
        return communityId != null && program != null
                && program.getAsJsonArray("courses").contains(new JsonPrimitive(communityId))
                && core.getAsJsonObject("coursebooks").has(communityId);
    }

    static JsonObject newTokens(JsonObject user) {
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", UUID.randomUUID().toString());
        tokens.addProperty("refresh_token", UUID.randomUUID().toString());
        user.add("tokens", tokens);
        return tokens;
    }

    static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply;
    }

    static String str(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
