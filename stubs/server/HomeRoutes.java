// Part of the server stand-in (see StubServer): the paths of dashboard, menu, profile and announcements (G3, G5).
// Data: data/home.json (cards, announcements, activities, what each login has read) and the users of data/core.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(StubServer s) {
        // The data objects are looked up per request: StubServer.reload() replaces them.

        // Dashboard cards: {loginname, sourcetype} -> {"cards": [...]} of the user's program. isRead is 1
        // once this login has read the card; the app shows the cards whose isRead is 0.
        s.on("/v4/Student/Cards/Cards.json", req -> {
            JsonObject core = s.data("core"), home = s.data("home");
            JsonObject user = AccountRoutes.user(core, req.param("loginname"));
            JsonObject reply = new JsonObject();
            JsonArray cards = new JsonArray();
            reply.add("cards", cards);
            if (user == null) {
                return reply;
            }
            for (JsonElement element : home.getAsJsonArray("cards")) {
                JsonObject card = element.getAsJsonObject();
                if (!AccountRoutes.str(card, "programid").equals(AccountRoutes.str(user, "programid"))) {
                    continue;
                }
                JsonObject out = card.deepCopy();
                out.remove("programid");
                out.addProperty("isRead", hasRead(home, user, AccountRoutes.str(card, "sourceentityid")) ? 1 : 0);
                out.addProperty("hasAttachment", out.getAsJsonArray("attachment").size() > 0);
                cards.add(out);
            }
            return reply;
        });

        // Marks a card or announcement read for this login: {loginname, announcementid, sourcetype}.
        s.on("/v4/Student/Announcement/read", req -> {
            JsonObject core = s.data("core"), home = s.data("home");
            JsonObject user = AccountRoutes.user(core, req.param("loginname"));
            String id = req.param("announcementid");
            if (user == null || id == null || !knownItem(home, id)) {
                return AccountRoutes.error(404, "Announcement not found");
            }
            JsonObject read = home.getAsJsonObject("read");
            String login = login(user);
            if (!read.has(login)) {
                read.add(login, new JsonArray());
            }
            if (!read.getAsJsonArray(login).contains(new JsonPrimitive(id))) {
                read.getAsJsonArray(login).add(id);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.addProperty("announcementid", id);
            return reply;
        });

        // Announcements: {loginname, offset (page, from 1), limit, sourcetype} -> {"announcements": [...]}, newest first;
        // isnew "1" until this login has read it.
        s.on("/v4/Student/Announcement", req -> {
            JsonObject core = s.data("core"), home = s.data("home");
            JsonObject user = AccountRoutes.user(core, req.param("loginname"));
            JsonObject reply = new JsonObject();
            JsonArray list = new JsonArray();
            reply.add("announcements", list);
            if (user == null) {
                return reply;
            }
            List<JsonObject> visible = new ArrayList<>();
            for (JsonElement element : home.getAsJsonArray("announcements")) {
                JsonObject item = element.getAsJsonObject();
                boolean ofProgram = AccountRoutes.str(item, "programid").equals(AccountRoutes.str(user, "programid"));
                boolean ofCourse = !item.has("community") || AccountRoutes.enrolled(core, user, AccountRoutes.str(item, "community"));
                if (ofProgram && ofCourse) {
                    visible.add(item);
                }
            }
            visible.sort((a, b) -> AccountRoutes.str(b, "validfrom").compareTo(AccountRoutes.str(a, "validfrom")));
            int limit = number(req.param("limit"), 10);
            int page = Math.max(1, number(req.param("offset"), 1));
            for (int i = (page - 1) * limit; i < visible.size() && i < page * limit; i++) {
                JsonObject out = visible.get(i).deepCopy();
                out.remove("programid");
                out.addProperty("isnew", hasRead(home, user, AccountRoutes.str(out, "ID")) ? "0" : "1");
                list.add(out);
            }
            return reply;
        });

        // Batch activity: {loginname, offset, limit, programid, sourcetype} -> [activity] of everyone in the program.
        s.on("/v4/Student/Activity/batchactivity", req -> activities(s.data("core"), s.data("home"), req, false));

        // My activity: the same, only the user's own activities.
        s.on("/v4/Student/Activity/myactivity", req -> activities(s.data("core"), s.data("home"), req, true));

        // Logout: {loginname, sourcetype}; the user's tokens stop working.
        s.on("/v4/User/Logout", req -> {
            JsonObject core = s.data("core"), home = s.data("home");
            JsonObject user = AccountRoutes.user(core, req.param("loginname"));
            if (user == null) {
                return AccountRoutes.error(404, "User not found");
            }
            user.remove("tokens");
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.addProperty("message", "Logged out");
            return reply;
        });

        // Profile update: {user, activities, interests, firstname, lastname, dob, primarycontactnumber, primaryemail,
        // gender, city, sourcetype} -> {"user": profile} as stored.
        s.on("/v4/User/UpdateProfile", req -> {
            JsonObject core = s.data("core"), home = s.data("home");
            JsonObject user = AccountRoutes.user(core, req.param("user"));
            if (user == null) {
                return AccountRoutes.error(404, "User not found");
            }
            JsonObject profile = user.getAsJsonObject("profile");
            String[][] fields = {{"firstname", "firstName"}, {"lastname", "lastName"}, {"primaryemail", "primaryEmail"},
                    {"primarycontactnumber", "primaryContactNumber"}, {"dob", "dateOfBirth"}, {"gender", "gender"},
                    {"city", "city"}, {"activities", "activities"}, {"interests", "interests"}};
            for (String[] field : fields) {
                String value = req.param(field[0]);
                if (value != null) {
                    profile.addProperty(field[1], value);
                }
            }
            JsonObject signIn = user.getAsJsonObject("reply");
            signIn.addProperty("firstname", AccountRoutes.str(profile, "firstName"));
            signIn.addProperty("lastname", AccountRoutes.str(profile, "lastName"));
            signIn.addProperty("email", AccountRoutes.str(profile, "primaryEmail"));
            JsonObject reply = new JsonObject();
            reply.add("user", profile.deepCopy());
            return reply;
        });

        // Profile image: {username, profileimage (Base64 of a PNG or JPEG), sourcetype}; the image is served at
        // /images/users/uploads/<login>.<ext> and becomes the profile's picture.
        s.on("/v4/User/ProfileImage", req -> {
            JsonObject core = s.data("core"), home = s.data("home");
            JsonObject user = AccountRoutes.user(core, req.param("username"));
            String image = req.param("profileimage");
            if (user == null) {
                return AccountRoutes.error(404, "User not found");
            }
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(image == null ? "" : image);
            } catch (IllegalArgumentException e) {
                return AccountRoutes.error(400, "The image is not Base64");
            }
            String ext = isPng(bytes) ? "png" : isJpeg(bytes) ? "jpg" : null;
            if (ext == null) {
                return AccountRoutes.error(400, "The image must be a PNG or JPEG");
            }
            String path = "/images/users/uploads/" + login(user) + "." + ext;
            s.on(path, r -> bytes);
            String url = "https://learning.example" + path;
            user.getAsJsonObject("profile").addProperty("profilePath", url);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.addProperty("profilepath", url);
            return reply;
        });
    }

    static JsonArray activities(JsonObject core, JsonObject home, Req req, boolean ownOnly) {
        JsonObject user = AccountRoutes.user(core, req.param("loginname"));
        JsonArray reply = new JsonArray();
        if (user == null) {
            return reply;
        }
        String programId = req.param("programid");
        if (programId == null || programId.isEmpty()) {
            programId = AccountRoutes.str(user, "programid");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : home.getAsJsonArray("activities")) {
            JsonObject item = element.getAsJsonObject();
            if (AccountRoutes.str(item, "programid").equals(programId)
                    && (!ownOnly || AccountRoutes.str(item, "login").equals(login(user)))) {
                found.add(item);
            }
        }
        found.sort((a, b) -> AccountRoutes.str(b, "timestamp").compareTo(AccountRoutes.str(a, "timestamp")));
        int offset = Math.max(0, number(req.param("offset"), 0));
        int limit = number(req.param("limit"), 50);
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            JsonObject item = found.get(i);
            JsonObject out = new JsonObject();
            out.add("activityid", item.get("activityid"));
            out.add("message", item.get("message"));
            out.add("timestamp", item.get("timestamp"));
            JsonObject author = AccountRoutes.user(core, AccountRoutes.str(item, "login"));
            out.addProperty("userpicture", author == null ? "" : AccountRoutes.str(author.getAsJsonObject("profile"), "profilePath"));
            reply.add(out);
        }
        return reply;
    }

    static String login(JsonObject user) {
        return AccountRoutes.str(user.getAsJsonObject("reply"), "loginname");
    }

    static boolean hasRead(JsonObject home, JsonObject user, String id) {
        JsonElement read = home.getAsJsonObject("read").get(login(user));
        return read != null && read.getAsJsonArray().contains(new JsonPrimitive(id));
    }

    static boolean knownItem(JsonObject home, String id) {
        for (String list : new String[]{"cards", "announcements"}) {
            for (JsonElement element : home.getAsJsonArray(list)) {
                JsonObject item = element.getAsJsonObject();
                if (id.equals(AccountRoutes.str(item, list.equals("cards") ? "sourceentityid" : "ID"))) {
                    return true;
                }
            }
        }
        return false;
    }

    static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    static boolean isPng(byte[] b) {
        return b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    static boolean isJpeg(byte[] b) {
        return b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8;
    }
}
