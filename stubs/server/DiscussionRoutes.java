// Part of the server stand-in (see StubServer): the paths of discussions and search (G7).
// Data: data/discussion.json (topics of each community, posts and replies, likes, what each login has read)
// and data/core.json (users, programs, course books: the content search looks through).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DiscussionRoutes {

    static final String BASE = "/v4/Student/Discussion/";
    /** Writes JSON nulls too: an annotation id of null means "not liked" to the app. */
    static final Gson WITH_NULLS = new GsonBuilder().serializeNulls().create();

    private DiscussionRoutes() {
    }

    /** A discussion path: answers a request from the server's current data. */
    interface Route {
        Object handle(Req req, JsonObject core, JsonObject discussion) throws Exception;
    }

    static void register(StubServer s) {

        // Topics of a community: {communityid, loginname, sourcetype} -> metadata + topics with their counts.
        on(s, "Topics", (req, core, discussion) -> {
            JsonObject user = user(core, req);
            JsonObject community = community(core, discussion, user, req.param("communityid"));
            if (community == null) {
                return AccountRoutes.error(404, "No discussions for this user and community");
            }
            JsonObject topics = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : community.getAsJsonObject("topics").entrySet()) {
                JsonObject topic = entry.getValue().getAsJsonObject();
                int posts = 0;
                int replies = 0;
                int unread = 0;
                for (Map.Entry<String, JsonElement> p : discussion.getAsJsonObject("posts").entrySet()) {
                    JsonObject post = p.getValue().getAsJsonObject();
                    if (!entry.getKey().equals(str(post, "topicid")) || !"Published".equals(str(post, "status"))) {
                        continue;
                    }
                    if (str(post, "parent").isEmpty()) {
                        posts++;
                    } else {
                        replies++;
                    }
                    if (!str(post, "createdby").equals(login(user)) && !hasRead(discussion, user, p.getKey())) {
                        unread++;
                    }
                }
                JsonObject out = new JsonObject();
                out.addProperty("topicname", str(topic, "topicname"));
                out.addProperty("displayColor", str(topic, "displayColor"));
                out.addProperty("replies", String.valueOf(replies));
                out.addProperty("unreadpost", String.valueOf(unread));
                out.addProperty("totalpost", String.valueOf(posts));
                out.addProperty("contentid", entry.getKey());
                out.addProperty("isgradeable", str(topic, "isgradeable"));
                out.addProperty("validfrom", str(topic, "validfrom"));
                out.addProperty("validto", str(topic, "validto"));
                topics.add(entry.getKey(), out);
            }
            JsonObject metadata = new JsonObject();
            metadata.addProperty("communtyName", str(community, "communityName"));
            metadata.addProperty("topicCount", String.valueOf(topics.size()));
            JsonObject reply = new JsonObject();
            reply.add("metadata", metadata);
            reply.add("topics", topics);
            return reply;
        });

        // A topic and its posts: {loginname, communityid, topicid, sourcetype}. The posts are the topic's
        // published ones and this login's drafts, one per array element keyed by post id. Opening marks
        // every post and reply of the topic read for this login.
        on(s, "DiscussionThread", (req, core, discussion) -> {
            JsonObject user = user(core, req);
            JsonObject topic = topic(core, discussion, user, req.param("communityid"), req.param("topicid"));
            if (topic == null) {
                return AccountRoutes.error(404, "Topic not found");
            }
            JsonObject topicData = new JsonObject();
            topicData.addProperty("topiccreatedby", name(core, str(topic, "createdby")));
            topicData.addProperty("topiccreatedbyprofilepath", profilePath(core, str(topic, "createdby")));
            topicData.addProperty("topicdescription", str(topic, "description"));
            topicData.addProperty("topicstartdate", str(topic, "validfrom"));
            topicData.addProperty("topicenddate", str(topic, "validto"));
            topicData.addProperty("topictitle", str(topic, "topicname"));
            topicData.addProperty("lock", str(topic, "lock"));
            JsonArray posts = new JsonArray();
            for (Map.Entry<String, JsonElement> p : discussion.getAsJsonObject("posts").entrySet()) {
                JsonObject post = p.getValue().getAsJsonObject();
                if (!req.param("topicid").equals(str(post, "topicid")) || !str(post, "parent").isEmpty()
                        || !visible(post, user)) {
                    continue;
                }
                JsonObject out = new JsonObject();
                out.addProperty("postid", p.getKey());
                out.addProperty("postdescription", str(post, "description"));
                out.addProperty("postcreatedby", name(core, str(post, "createdby")));
                out.addProperty("postcreatedon", str(post, "createdon"));
                out.addProperty("replyCount", String.valueOf(children(discussion, p.getKey()).size()));
                out.addProperty("likeCount", likeCount(discussion, p.getKey()));
                out.addProperty("poststatus", str(post, "status"));
                out.addProperty("postcreatedbyprofilepath", profilePath(core, str(post, "createdby")));
                out.add("likeAnnotation", likeAnnotation(discussion, user, p.getKey()));
                JsonObject element = new JsonObject();
                element.add(p.getKey(), out);
                posts.add(element);
            }
            markTopicRead(discussion, user, req.param("topicid"));
            JsonObject reply = new JsonObject();
            reply.add("topicData", topicData);
            reply.add("posts", posts);
            return reply;
        });

        // The replies to a post: {loginname, communityid, postid, topicid, sourcetype} -> an array, one element
        // per direct reply keyed by its id, each with every reply below it in "repliestoreply".
        on(s, "DiscussionPostReplies", (req, core, discussion) -> {
            JsonObject user = user(core, req);
            JsonObject topic = topic(core, discussion, user, req.param("communityid"), req.param("topicid"));
            JsonObject parent = discussion.getAsJsonObject("posts").getAsJsonObject(String.valueOf(req.param("postid")));
            if (topic == null || parent == null || !req.param("topicid").equals(str(parent, "topicid"))) {
                return AccountRoutes.error(404, "Post not found");
            }
            JsonArray reply = new JsonArray();
            for (String id : children(discussion, req.param("postid"))) {
                JsonObject post = discussion.getAsJsonObject("posts").getAsJsonObject(id);
                JsonObject out = new JsonObject();
                out.addProperty("rootPostId", req.param("postid"));
                out.addProperty("replyId", id);
                out.addProperty("replyDescription", str(post, "description"));
                out.addProperty("replyStatus", str(post, "status"));
                out.addProperty("replyCreatedBy", name(core, str(post, "createdby")));
                out.addProperty("replyCreatedOn", str(post, "createdon"));
                out.addProperty("replyAttachement", "");
                out.addProperty("replyAttachmentName", "");
                out.addProperty("replyCreatedByProfilePath", profilePath(core, str(post, "createdby")));
                out.addProperty("replyLikeCount", likeCount(discussion, id));
                out.add("replyLikeAnnotation", likeAnnotation(discussion, user, id));
                JsonArray below = new JsonArray();
                addDescendants(core, discussion, user, id, req.param("postid") + "/" + id, below);
                out.add("repliestoreply", below);
                JsonObject element = new JsonObject();
                element.add(id, out);
                reply.add(element);
            }
            return reply;
        });

        // A new post: {loginname, communityid, topicid, postid "", action, postdescription}. "save" publishes
        // it, "draft" keeps it as this login's draft. A locked topic takes no posts.
        on(s, "DiscussionPost", (req, core, discussion) -> {
            JsonObject user = user(core, req);
            JsonObject topic = topic(core, discussion, user, req.param("communityid"), req.param("topicid"));
            String text = req.param("postdescription");
            if (topic == null || text == null || text.trim().isEmpty()) {
                return message("SuccessMessage", "Your post could not be saved");
            }
            if ("1".equals(str(topic, "lock"))) {
                return message("SuccessMessage", "This topic is locked");
            }
            boolean draft = "draft".equalsIgnoreCase(req.param("action"));
            addPost(discussion, user, req.param("communityid"), req.param("topicid"), "", text, draft ? "Draft" : "Published");
            return message("SuccessMessage", draft ? "Your post has been saved as draft" : "Your post has been saved successfully");
        });

        // A reply to a post or to a reply: {loginname, communityid, topicid, postid, postdescription}.
        on(s, "DiscussionPostReply", (req, core, discussion) -> {
            JsonObject user = user(core, req);
            JsonObject topic = topic(core, discussion, user, req.param("communityid"), req.param("topicid"));
            JsonObject parent = discussion.getAsJsonObject("posts").getAsJsonObject(String.valueOf(req.param("postid")));
            String text = req.param("postdescription");
            if (topic == null || parent == null || !req.param("topicid").equals(str(parent, "topicid"))
                    || text == null || text.trim().isEmpty()) {
                return message("SuccessMessage", "Your reply could not be saved");
            }
            if ("1".equals(str(topic, "lock"))) {
                return message("SuccessMessage", "This topic is locked");
            }
            addPost(discussion, user, req.param("communityid"), req.param("topicid"), req.param("postid"), text, "Published");
            return message("SuccessMessage", "Your reply has been saved successfully");
        });

        // Publishes this login's draft: {loginname, communityid, topicid, postid, action "Published", postdescription}.
        on(s, "DiscussionPostUpdate", (req, core, discussion) -> {
            JsonObject user = user(core, req);
            JsonObject topic = topic(core, discussion, user, req.param("communityid"), req.param("topicid"));
            JsonObject post = discussion.getAsJsonObject("posts").getAsJsonObject(String.valueOf(req.param("postid")));
            if (topic == null || post == null || !req.param("topicid").equals(str(post, "topicid"))
                    || !str(post, "createdby").equals(login(user)) || !"Published".equals(req.param("action"))) {
                return message("SuccessMessage", "Your post could not be updated");
            }
            post.addProperty("status", "Published");
            if (req.param("postdescription") != null && !req.param("postdescription").trim().isEmpty()) {
                post.addProperty("description", req.param("postdescription"));
            }
            return message("SuccessMessage", "Your post has been saved successfully");
        });

        // Like: {loginname, communityid, postid} -> the annotation id of this login's like of the post or reply.
        on(s, "DiscussionPostLike", (req, core, discussion) -> {
            JsonObject user = user(core, req);
            JsonObject community = community(core, discussion, user, req.param("communityid"));
            JsonObject post = discussion.getAsJsonObject("posts").getAsJsonObject(String.valueOf(req.param("postid")));
            if (community == null || post == null || !req.param("communityid").equals(str(post, "communityid"))) {
                return message("Success", "The post could not be liked.");
            }
            String annotationId = likeOf(discussion, user, req.param("postid"));
            if (annotationId == null) {
                annotationId = nextId(discussion);
                JsonObject like = new JsonObject();
                like.addProperty("postid", req.param("postid"));
                like.addProperty("loginname", login(user));
                discussion.getAsJsonObject("likes").add(annotationId, like);
            }
            JsonObject reply = message("Success", "You have liked post successfully.");
            reply.addProperty("annotationid", annotationId);
            return reply;
        });

        // Unlike: {loginname, communityid, postid, annotationid}; only this login's like of that post goes.
        on(s, "DiscussionPostUnlike", (req, core, discussion) -> {
            JsonObject user = user(core, req);
            JsonObject like = discussion.getAsJsonObject("likes").getAsJsonObject(String.valueOf(req.param("annotationid")));
            if (like == null || !str(like, "postid").equals(req.param("postid")) || !str(like, "loginname").equals(login(user))) {
                return message("Success", "The like was not found.");
            }
            discussion.getAsJsonObject("likes").remove(req.param("annotationid"));
            return message("Success", "You have unliked post successfully.");
        });

        // Search: JSON {loginname, searchtext, offset, limit, programid, sourcetype} over the elements of the
        // program's course books. Every word of the text counts where it occurs in an element's title (3 each),
        // body or attachment names (1 each); the best first. A page past the last hit has no "hits".
        s.on("/v4/Search/SearchResults", req -> {
            JsonObject core = s.data("core");
            JsonObject body = req.json();
            JsonObject user = AccountRoutes.user(core, str(body, "loginname"));
            String programId = str(body, "programid");
            List<String> words = new ArrayList<>();
            for (String word : str(body, "searchtext").toLowerCase(Locale.ROOT).split("\\s+")) {
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
            List<JsonObject> hits = new ArrayList<>();
            JsonObject program = core.getAsJsonObject("programs").getAsJsonObject(programId);
            if (user != null && program != null && programId.equals(AccountRoutes.str(user, "programid")) && !words.isEmpty()) {
                for (JsonElement communityId : program.getAsJsonArray("courses")) {
                    JsonObject book = core.getAsJsonObject("coursebooks").getAsJsonObject(communityId.getAsString());
                    if (book != null) {
                        searchBook(communityId.getAsString(), book, words, hits);
                    }
                }
            }
            hits.sort((a, b) -> b.get("_score").getAsInt() - a.get("_score").getAsInt());
            int offset = Integer.parseInt(str(body, "offset").isEmpty() ? "0" : str(body, "offset"));
            int limit = Integer.parseInt(str(body, "limit").isEmpty() ? "10" : str(body, "limit"));
            JsonObject reply = new JsonObject();
            reply.addProperty("total", hits.size());
            reply.addProperty("offset", String.valueOf(offset));
            reply.addProperty("limit", String.valueOf(limit));
            if (offset < hits.size()) {
                JsonArray page = new JsonArray();
                for (JsonObject hit : hits.subList(offset, Math.min(hits.size(), offset + limit))) {
                    page.add(hit);
                }
                reply.add("hits", page);
            }
            return reply;
        });
    }

    /**
     * Registers a discussion path as the app calls it (some callers put a second "/" after the base), with
     * the token check: a request without this login's current access token gets "invalid_grant". The data
     * objects are looked up per request (StubServer.reload() replaces them).
     */
    static void on(StubServer s, String name, Route route) {
        StubServer.Handler checked = req -> {
            JsonObject core = s.data("core");
            JsonObject discussion = s.data("discussion");
            JsonObject user = AccountRoutes.user(core, req.param("loginname"));
            JsonObject tokens = user == null ? null : user.getAsJsonObject("tokens");
            String token = req.headers.get("access_token");
            if (tokens == null || token == null || !token.equals(AccountRoutes.str(tokens, "access_token"))) {
                return message("error", "invalid_grant");
            }
            Object reply;
            synchronized (DiscussionRoutes.class) {
                reply = route.handle(req, core, discussion);
            }
            return reply instanceof JsonElement ? WITH_NULLS.toJson((JsonElement) reply) : reply;
        };
        s.on(BASE + name, checked);
        s.on("/" + BASE + name, checked);
    }

    static JsonObject user(JsonObject core, Req req) {
        return AccountRoutes.user(core, req.param("loginname"));
    }

    /** The discussion of a community of the user's program, or null. */
    static JsonObject community(JsonObject core, JsonObject discussion, JsonObject user, String communityId) {
        JsonObject program = user == null ? null : core.getAsJsonObject("programs").getAsJsonObject(AccountRoutes.str(user, "programid"));
        if (communityId == null || program == null || !program.getAsJsonArray("courses").contains(new JsonPrimitive(communityId))) {
            return null;
        }
        return discussion.getAsJsonObject("communities").getAsJsonObject(communityId);
    }

    static JsonObject topic(JsonObject core, JsonObject discussion, JsonObject user, String communityId, String topicId) {
        JsonObject community = community(core, discussion, user, communityId);
        return community == null || topicId == null ? null : community.getAsJsonObject("topics").getAsJsonObject(topicId);
    }

    /** Published, or a draft of this user. */
    static boolean visible(JsonObject post, JsonObject user) {
        return "Published".equals(str(post, "status")) || str(post, "createdby").equals(login(user));
    }

    /** The ids of the published replies to a post or reply, oldest first. */
    static List<String> children(JsonObject discussion, String parentId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, JsonElement> p : discussion.getAsJsonObject("posts").entrySet()) {
            JsonObject post = p.getValue().getAsJsonObject();
            if (parentId.equals(str(post, "parent")) && "Published".equals(str(post, "status"))) {
                ids.add(p.getKey());
            }
        }
        ids.sort(null);
        return ids;
    }

    /** Every reply below a reply, depth first, with its lineage (the ids from the post down to it). */
    static void addDescendants(JsonObject core, JsonObject discussion, JsonObject user, String parentId, String lineage, JsonArray out) {
        for (String id : children(discussion, parentId)) {
            JsonObject post = discussion.getAsJsonObject("posts").getAsJsonObject(id);
            JsonObject reply = new JsonObject();
            reply.addProperty("replyLineage", lineage + "/" + id);
            reply.addProperty("replyContentDesc", str(post, "description"));
            reply.addProperty("replyStatus", str(post, "status"));
            reply.addProperty("replyAttachmentPath", "");
            reply.addProperty("replyAttachmentName", "");
            reply.addProperty("replyUserProfilePath", profilePath(core, str(post, "createdby")));
            reply.addProperty("replyUpdatedOn", str(post, "createdon"));
            reply.addProperty("replyUserName", name(core, str(post, "createdby")));
            reply.addProperty("replyLikeCount", likeCount(discussion, id));
            reply.addProperty("replyId", id);
            reply.add("replyLikeAnnotation", likeAnnotation(discussion, user, id));
            out.add(reply);
            addDescendants(core, discussion, user, id, lineage + "/" + id, out);
        }
    }

    static void addPost(JsonObject discussion, JsonObject user, String communityId, String topicId, String parent,
                        String text, String status) {
        JsonObject post = new JsonObject();
        post.addProperty("communityid", communityId);
        post.addProperty("topicid", topicId);
        post.addProperty("parent", parent);
        post.addProperty("createdby", login(user));
        post.addProperty("createdon", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        post.addProperty("status", status);
        post.addProperty("description", text);
        discussion.getAsJsonObject("posts").add(nextId(discussion), post);
    }

    static int likeCount(JsonObject discussion, String postId) {
        int count = 0;
        for (Map.Entry<String, JsonElement> like : discussion.getAsJsonObject("likes").entrySet()) {
            if (postId.equals(str(like.getValue().getAsJsonObject(), "postid"))) {
                count++;
            }
        }
        return count;
    }

    /** The annotation id of this user's like of the post, or null. */
    static String likeOf(JsonObject discussion, JsonObject user, String postId) {
        for (Map.Entry<String, JsonElement> like : discussion.getAsJsonObject("likes").entrySet()) {
            JsonObject value = like.getValue().getAsJsonObject();
            if (postId.equals(str(value, "postid")) && str(value, "loginname").equals(login(user))) {
                return like.getKey();
            }
        }
        return null;
    }

    /** {annotationid: this user's like of the post, or JSON null when the user has not liked it}. */
    static JsonObject likeAnnotation(JsonObject discussion, JsonObject user, String postId) {
        String id = likeOf(discussion, user, postId);
        JsonObject annotation = new JsonObject();
        annotation.add("annotationid", id == null ? JsonNull.INSTANCE : new JsonPrimitive(id));
        return annotation;
    }

    static boolean hasRead(JsonObject discussion, JsonObject user, String postId) {
        JsonArray read = discussion.getAsJsonObject("read").getAsJsonArray(login(user));
        return read != null && read.contains(new JsonPrimitive(postId));
    }

    static void markTopicRead(JsonObject discussion, JsonObject user, String topicId) {
        JsonObject read = discussion.getAsJsonObject("read");
        if (!read.has(login(user))) {
            read.add(login(user), new JsonArray());
        }
        for (Map.Entry<String, JsonElement> p : discussion.getAsJsonObject("posts").entrySet()) {
            if (topicId.equals(str(p.getValue().getAsJsonObject(), "topicid")) && !hasRead(discussion, user, p.getKey())) {
                read.getAsJsonArray(login(user)).add(p.getKey());
            }
        }
    }

    static String nextId(JsonObject discussion) {
        int id = discussion.get("nextId").getAsInt();
        discussion.addProperty("nextId", id + 1);
        return String.valueOf(id);
    }

    static String login(JsonObject user) {
        return AccountRoutes.str(user.getAsJsonObject("reply"), "loginname");
    }

    /** A login's name as the app shows it (first and last name), as SMUDEUtils.getUserName builds it. */
    static String name(JsonObject core, String login) {
        JsonObject user = AccountRoutes.user(core, login);
        if (user == null) {
            return login;
        }
        JsonObject reply = user.getAsJsonObject("reply");
        return (AccountRoutes.str(reply, "firstname") + " " + AccountRoutes.str(reply, "lastname")).trim();
    }

    static String profilePath(JsonObject core, String login) {
        JsonObject user = AccountRoutes.user(core, login);
        return user == null ? "" : AccountRoutes.str(user.getAsJsonObject("profile"), "profilePath");
    }

    /** Scores every element of a course book against the words and adds those that match as hits. */
    static void searchBook(String communityId, JsonObject book, List<String> words, List<JsonObject> hits) {
        for (Map.Entry<String, JsonElement> module : book.getAsJsonObject("modules").entrySet()) {
            JsonObject topics = module.getValue().getAsJsonObject().getAsJsonObject("courseTopics");
            for (Map.Entry<String, JsonElement> topic : topics.entrySet()) {
                JsonObject elements = topic.getValue().getAsJsonObject().getAsJsonObject("elements");
                for (Map.Entry<String, JsonElement> e : elements.entrySet()) {
                    JsonObject element = e.getValue().getAsJsonObject();
                    String title = str(element, "elementtitle").toLowerCase(Locale.ROOT);
                    StringBuilder rest = new StringBuilder(str(element, "contentBody").replaceAll("<[^>]*>", " "));
                    JsonObject attachments = element.getAsJsonObject("attachments");
                    if (attachments != null) {
                        for (Map.Entry<String, JsonElement> a : attachments.entrySet()) {
                            rest.append(' ').append(str(a.getValue().getAsJsonObject(), "uploadedfilename"))
                                    .append(' ').append(str(a.getValue().getAsJsonObject(), "description"));
                        }
                    }
                    String text = rest.toString().toLowerCase(Locale.ROOT);
                    int score = 0;
                    for (String word : words) {
                        score += 3 * occurrences(title, word) + occurrences(text, word);
                    }
                    if (score > 0) {
                        hits.add(hit(communityId, element, score));
                    }
                }
            }
        }
    }

    static int occurrences(String text, String word) {
        int count = 0;
        for (int at = text.indexOf(word); at >= 0; at = text.indexOf(word, at + word.length())) {
            count++;
        }
        return count;
    }

    /** One search hit: the element's content, and its attachments with their lower-case extension. */
    static JsonObject hit(String communityId, JsonObject element, int score) {
        JsonObject source = new JsonObject();
        source.addProperty("contentid", str(element, "contentid"));
        source.addProperty("dctitle", str(element, "elementtitle"));
        source.addProperty("contenttype", str(element, "elementtype"));
        source.addProperty("contentbody", str(element, "contentBody"));
        JsonArray communities = new JsonArray();
        JsonObject community = new JsonObject();
        community.addProperty("fk_communityid", communityId);
        communities.add(community);
        source.add("communityid", communities);
        JsonObject attachments = element.getAsJsonObject("attachments");
        if (attachments != null && attachments.size() > 0) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> a : attachments.entrySet()) {
                JsonObject attachment = a.getValue().getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("fileid", str(attachment, "fileid"));
                out.addProperty("extension", str(attachment, "fileextension").toLowerCase(Locale.ROOT));
                out.addProperty("fileurl", str(attachment, "fileURI"));
                out.addProperty("name", str(attachment, "uploadedfilename"));
                out.addProperty("uploadedfilename", str(attachment, "uploadedfilename"));
                list.add(out);
            }
            source.add("attachments", list);
        }
        JsonObject fields = new JsonObject();
        JsonArray titles = new JsonArray();
        titles.add(str(element, "elementtitle"));
        fields.add("dctitle", titles);
        JsonObject hit = new JsonObject();
        hit.addProperty("_index", "content");
        hit.addProperty("_type", "element");
        hit.addProperty("_id", str(element, "contentid"));
        hit.addProperty("_score", score);
        hit.add("_source", source);
        hit.add("fields", fields);
        return hit;
    }

    static JsonObject message(String name, String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty(name, text);
        return reply;
    }

    static String str(JsonObject object, String name) {
        return AccountRoutes.str(object, name);
    }
}
