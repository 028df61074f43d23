/*
 * Wraps a JSON API response: parse reads the optional error code, message, request id, status and
 * timestamp fields, using -1, empty or 0 when a field is absent. parseBytes turns raw bytes into a
 * JSONObject and then hands it to parse, and toString pretty-prints the held JSON.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API response
 */
public class ApiResponse {

    public JSONObject json;

    public ApiResponse(JSONObject json,
                int errorCode,
                String errorMessage,
                String requestId,
                int statusCode,
                long createdAt) {
        this.json = json;
    }

    public static ApiResponse parse(JSONObject json) throws JSONException {
        int errorCode = json.optInt("errorCode", -1);
        String errorMessage = json.optString("message");
        String requestId = json.optString("requestId");
        int status = json.optInt("status", -1);
        long createdAt = json.optLong("timestamp", 0);

        return new ApiResponse(json, errorCode, errorMessage, requestId, status, createdAt);
    }

    public static ApiResponse parseBytes(byte[] bytes) throws JSONException {
        // new String(bytes) decodes using the platform default charset; malformed JSON surfaces as
        // a JSONException from the JSONObject constructor.
        return parse(new JSONObject(new String(bytes)));
    }

    @Override
    public String toString() {
        try {
            // Indents nested values by two spaces; if serialization throws JSONException, null is
            // returned instead of text.
            return json.toString(2);
        } catch (JSONException e) {
            return null;
        }
    }

}
