// Part of the server stand-in (see StubServer): one request, with its body read as JSON, as a
// form, or as a BodyConverter-encrypted JSON text.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.BodyConverter;
import unnamed.CryptoKeys;

public class Req {

    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final String body;

    public Req(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        java.net.URI uri = exchange.getRequestURI();
        // "//v4/..." (a base URL ending in "/" joined with "/v4/...") parses as authority "v4".
        path = uri.getScheme() == null && uri.getRawAuthority() != null
                ? "/" + uri.getRawAuthority() + uri.getPath() : uri.getPath();
        query = parseForm(exchange.getRequestURI().getRawQuery());
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        body = StubServer.read(exchange.getRequestBody());
    }

    /** The body as a JSON object (a JSON text, or the same encrypted with the app's key). */
    public JsonObject json() {
        String text = body.trim();
        if (!text.startsWith("{")) {
            text = decrypt(text);
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The body as an url-encoded form. */
    public Map<String, String> form() {
        return parseForm(body);
    }

    /** A field of the request: from a form body, a JSON body or the query. */
    public String param(String name) {
        String value = form().get(name);
        if (value == null && body.trim().startsWith("{")) {
            JsonElement element = json().get(name);
            value = element == null || element.isJsonNull() ? null
                    : element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }
        return value != null ? value : query.get(name);
    }

    public static String decrypt(String text) {
        try {
            return new BodyConverter(CryptoKeys.KEY).decrypt(text);
        } catch (Exception e) {
            throw new IllegalArgumentException("body is neither JSON nor encrypted JSON", e);
        }
    }

    public static String encrypt(String text) {
        try {
            return new BodyConverter(CryptoKeys.KEY).encrypt(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty() || raw.trim().startsWith("{")) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
