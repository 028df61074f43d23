// Part of the server stand-in (see StubServer): the paths of progress upload and progress figures (G2).
// Uploaded learning visits are kept in data "sync" (uploads by login, the latest progress of each
// element by login); progress is answered from the course books of data "core" with those uploads
// applied.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class SyncRoutes {

    private SyncRoutes() {
    }

    static void register(StubServer s) {
        s.on("/v4/SyncManager/SyncResponse/syncbulkresponse", req -> syncBulkResponse(s, req));
        s.on("/v4/Student/Community/ProgressAndPerformance", req -> progressAndPerformance(s, req));
    }

    /**
     * Form loginname + responseJSON {loginName, channel, Activities {LearningElement {"0": {...}}}}.
     * Each visit of an element of the user's course books is stored (sync_status 1); any other gets
     * sync_status 0. Replies with one entry per visit.
     */
    static JsonElement syncBulkResponse(StubServer s, Req req) {
        Map<String, String> form = req.form();
        String login = form.get("loginname");
        String text = form.get("responseJSON");
        if (login == null || text == null || !s.data("core").getAsJsonObject("users").has(login)) {
            throw new IllegalArgumentException("unknown login");
        }
        JsonObject upload = JsonParser.parseString(text).getAsJsonObject();
        if (!login.equals(str(upload, "loginName"))) {
            throw new IllegalArgumentException("loginName does not match loginname");
        }
        JsonArray reply = new JsonArray();
        JsonObject activities = upload.getAsJsonObject("Activities");
        JsonObject visits = activities == null ? null : activities.getAsJsonObject("LearningElement");
        if (visits == null) {
            return reply;
        }
        JsonObject sync = s.data("sync");
        synchronized (sync) {
            JsonArray stored = child(child(sync, "uploads"), login, new JsonArray());
            JsonObject progress = child(child(sync, "progress"), login);
            for (Map.Entry<String, JsonElement> entry : visits.entrySet()) {
                JsonObject visit = entry.getValue().getAsJsonObject();
                String community = str(visit, "communityId");
                String module = str(visit, "learningModuleId");
                String element = str(visit, "learningElementId");
                boolean known = findElement(s, community, element) != null;
                if (known) {
                    stored.add(visit);
                    progress.addProperty(element, Math.max(number(progress.get(element)), number(visit.get("progress"))));
                }
                JsonObject status = new JsonObject();
                status.addProperty("learning_element_id", element);
                status.addProperty("learning_module_id", module);
                status.addProperty("community_id", community);
                status.addProperty("sync_status", known ? 1 : 0);
                reply.add(status);
            }
        }
        return reply;
    }

    /**
     * Encrypted {loginname, communityid?, learningmoduleid?, learningelementid?, sourcetype} ->
     * encrypted {community, learningmodule, learningelement}, each {id, progress, performance}.
     * Element progress is the highest uploaded one, else the course book's; a module's and a
     * community's progress are the averages over their elements.
     */
    static String progressAndPerformance(StubServer s, Req req) {
        JsonObject body = req.json();
        String login = str(body, "loginname");
        if (login == null || !s.data("core").getAsJsonObject("users").has(login)) {
            throw new IllegalArgumentException("unknown login");
        }
        String communityId = str(body, "communityid");
        String moduleId = str(body, "learningmoduleid");
        String elementId = str(body, "learningelementid");
        JsonObject uploaded;
        synchronized (s.data("sync")) {
            uploaded = child(child(s.data("sync"), "progress"), login).deepCopy();
        }
        JsonObject book = communityId == null ? null
                : s.data("core").getAsJsonObject("coursebooks").getAsJsonObject(communityId);
        JsonObject reply = new JsonObject();
        if (book != null) {
            double sum = 0;
            int count = 0;
            double performance = 0;
            int modules = 0;
            for (Map.Entry<String, JsonElement> m : book.getAsJsonObject("modules").entrySet()) {
                JsonObject module = m.getValue().getAsJsonObject();
                double moduleSum = 0;
                int moduleCount = 0;
                for (JsonObject element : elements(module)) {
                    double p = progressOf(element, uploaded);
                    moduleSum += p;
                    moduleCount++;
                    if (str(element, "ID").equals(elementId)) {
                        reply.add("learningelement", figures("learningelementid", elementId, p, number(element.get("performance"))));
                    }
                }
                sum += moduleSum;
                count += moduleCount;
                performance += number(module.get("module_performance"));
                modules++;
                if (m.getKey().equals(moduleId) || str(module, "ID").equals(moduleId)) {
                    reply.add("learningmodule", figures("learningmoduleid", moduleId,
                            moduleCount == 0 ? 0 : moduleSum / moduleCount, number(module.get("module_performance"))));
                }
            }
            reply.add("community", figures("communityid", communityId, count == 0 ? 0 : sum / count,
                    modules == 0 ? 0 : performance / modules));
        }
        return Req.encrypt(reply.toString());
    }

    static JsonObject figures(String idName, String id, double progress, double performance) {
        JsonObject o = new JsonObject();
        o.addProperty(idName, id);
        o.addProperty("progress", Math.round(progress * 100) / 100.0);
        o.addProperty("performance", Math.round(performance * 100) / 100.0);
        return o;
    }

    static double progressOf(JsonObject element, JsonObject uploaded) {
        JsonElement own = uploaded.get(str(element, "ID"));
        return own != null ? number(own) : number(element.get("progress"));
    }

    static java.util.List<JsonObject> elements(JsonObject module) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        JsonObject topics = module.getAsJsonObject("courseTopics");
        if (topics != null) {
            for (Map.Entry<String, JsonElement> t : topics.entrySet()) {
                JsonObject elements = t.getValue().getAsJsonObject().getAsJsonObject("elements");
                if (elements != null) {
                    for (Map.Entry<String, JsonElement> e : elements.entrySet()) {
                        list.add(e.getValue().getAsJsonObject());
                    }
                }
            }
        }
        return list;
    }

    /** The element of the community's course book, or null. */
    static JsonObject findElement(StubServer s, String communityId, String elementId) {
        JsonObject book = communityId == null ? null
                : s.data("core").getAsJsonObject("coursebooks").getAsJsonObject(communityId);
        if (book == null) {
            return null;
        }
        for (Map.Entry<String, JsonElement> m : book.getAsJsonObject("modules").entrySet()) {
            for (JsonObject element : elements(m.getValue().getAsJsonObject())) {
                if (str(element, "ID").equals(elementId)) {
                    return element;
                }
            }
        }
        return null;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double number(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static JsonObject child(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    static JsonArray child(JsonObject parent, String name, JsonArray empty) {
        if (!parent.has(name)) {
            parent.add(name, empty);
        }
        return parent.getAsJsonArray(name);
    }
}
