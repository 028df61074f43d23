// Part of the server stand-in (see StubServer): summary-card nodes (getNodeContent) and content
// annotations (views, likes, dislikes) of the topic screen and the card screens (G4 S3, S4).
// Data: data/cards.json "nodes" by content id; the annotations are kept under "annotations".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class CardRoutes {

    private CardRoutes() {
    }

    public static void register(StubServer s) {
        s.on("?q=MULNContent/getNodeContent", req -> nodeContent(s, req));
        s.on("/v4/Student/ContentAnnotation", req -> annotate(s, req));
    }

    /**
     * The node of a content id: a summary stack with its cards (totalCards counted here), or a
     * single node (an image's "filepath"). A content without a node answers with a "Success"
     * message only, which the app shows instead of cards.
     */
    static JsonElement nodeContent(StubServer s, Req req) {
        Map<String, String> form = req.form();
        String login = form.get("loginname");
        String contentId = form.get("contentid");
        if (user(s, login) == null) {
            return message("error", "Unknown user");
        }
        JsonObject nodes = s.data("cards").getAsJsonObject("nodes");
        if (contentId == null || nodes == null || !nodes.has(contentId)) {
            return message("Success", "No summary cards are available for this content.");
        }
        JsonObject node = nodes.getAsJsonObject(contentId).deepCopy();
        if (node.has("summaryStack")) {
            JsonArray cards = node.has("summaryCards") ? node.getAsJsonArray("summaryCards") : new JsonArray();
            node.getAsJsonObject("summaryStack").addProperty("totalCards", cards.size());
        }
        return node;
    }

    /**
     * V counts a view; L, D and N set the person's vote on the element (N withdraws it); no type
     * (a repeat view) changes nothing. The reply has the element's counts and the person's vote.
     */
    static JsonElement annotate(StubServer s, Req req) {
        JsonObject body = req.json();
        String login = string(body, "loginname");
        String elementId = string(body, "learningelementid");
        String type = string(body, "annotationtype");
        JsonObject user = user(s, login);
        if (user == null || elementId == null) {
            return message("error", "loginname and learningelementid are required");
        }
        JsonObject cards = s.data("cards");
        synchronized (cards) {
            if (!cards.has("annotations")) {
                cards.add("annotations", new JsonObject());
            }
            JsonObject annotations = cards.getAsJsonObject("annotations");
            if (!annotations.has(elementId)) {
                JsonObject fresh = new JsonObject();
                fresh.addProperty("views", 0);
                fresh.add("votes", new JsonObject());
                annotations.add(elementId, fresh);
            }
            JsonObject element = annotations.getAsJsonObject(elementId);
            JsonObject votes = element.getAsJsonObject("votes");
            switch (type == null ? "" : type.toUpperCase()) {
                case "":
                    break;
                case "V":
                    element.addProperty("views", element.get("views").getAsInt() + 1);
                    break;
                case "L":
                case "D":
                    votes.addProperty(login, type.toUpperCase());
                    break;
                case "N":
                    votes.remove(login);
                    break;
                default:
                    return message("error", "Unknown annotationtype " + type);
            }
            int likes = 0;
            int dislikes = 0;
            for (Map.Entry<String, JsonElement> vote : votes.entrySet()) {
                if (vote.getValue().getAsString().equals("L")) {
                    likes++;
                } else {
                    dislikes++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("likescount", String.valueOf(likes));
            reply.addProperty("dislikescount", String.valueOf(dislikes));
            reply.addProperty("viewscount", element.get("views").getAsString());
            reply.addProperty("annotationType", votes.has(login) ? votes.get(login).getAsString() : "N");
            reply.addProperty("personId", user.getAsJsonObject("reply").get("ID").getAsString());
            return reply;
        }
    }

    static JsonObject user(StubServer s, String login) {
        JsonObject users = s.data("core").getAsJsonObject("users");
        return login == null || users == null || !users.has(login) ? null : users.getAsJsonObject(login);
    }

    static String string(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static JsonObject message(String key, String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty(key, text);
        return reply;
    }
}
