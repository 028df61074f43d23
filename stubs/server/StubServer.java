// Stand-in for the app's back-end server (not available): a small working replacement on
// 127.0.0.1, answering the paths the app calls from its own data files (stubs/server/data/*.json)
// and from what the app sends it. Route groups (one class per area) register their paths.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** Answers one request; the reply is a JsonElement, a String or a byte[]. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    public static final Gson GSON = new Gson();

    /** Where the data files and served files live (relative to the project root). */
    public static final File HOME = new File(System.getProperty("smude.server.home", "stubs/server"));

    public final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** The server's state: each data file's content under its name, changed by the requests. */
    public final Map<String, JsonObject> data = new ConcurrentHashMap<>();
    public HttpServer http;

    public StubServer() throws IOException {
        reload();
        AccountRoutes.register(this);
        SyncRoutes.register(this);
        HomeRoutes.register(this);
        PlayerRoutes.register(this);
        QuizRoutes.register(this);
        DiscussionRoutes.register(this);
        HelpdeskPaymentRoutes.register(this);
        AttendanceRoutes.register(this);
        CardRoutes.register(this);
        MiscRoutes.register(this);
    }

    /** (Re)reads the data files: the server's state starts again from them. */
    public void reload() throws IOException {
        data.clear();
        File[] files = new File(HOME, "data").listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                data.put(file.getName().replace(".json", ""), JsonParser.parseString(text).getAsJsonObject());
            }
        }
    }

    /** The content of data file {@code name}.json. */
    public JsonObject data(String name) {
        return data.computeIfAbsent(name, k -> new JsonObject());
    }

    /** Registers a handler for a path ("/v4/User/SignIn.json", or "?q=..." for a query route). */
    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts listening on 127.0.0.1 (port 0 = any free port) and returns the base URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            Req req = new Req(exchange);
            Handler handler = routes.get(req.path);
            if (handler == null && req.query.containsKey("q")) {
                handler = routes.get("?q=" + req.query.get("q"));
            }
            if (handler != null) {
                reply = handler.handle(req);
            } else {
                File file = new File(new File(HOME, "files"), req.path);
                if (file.isFile() && file.getCanonicalPath().startsWith(new File(HOME, "files").getCanonicalPath())) {
                    reply = Files.readAllBytes(file.toPath());
                } else {
                    status = 404;
                    reply = "{\"error\":{\"message\":\"Not found: " + req.path + "\"}}";
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = "{\"error\":{\"message\":\"" + e + "\"}}";
        }
        byte[] bytes;
        if (reply instanceof byte[]) {
            bytes = (byte[]) reply;
            String path = exchange.getRequestURI().getPath();
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") || path.endsWith(".htm")
                    ? "text/html; charset=UTF-8" : "application/octet-stream");
        } else {
            String text = reply instanceof JsonElement ? GSON.toJson((JsonElement) reply) : String.valueOf(reply);
            bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", text.trim().startsWith("<")
                    ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: {@code java server.StubServer [port]}. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    public static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
