/*
 * Holds an error code and message and renders them as indented JSON text. The string constructor
 * turns its code into an ErrorCode through ErrorCode.fromString.
 */
package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse {

    public static final String TAG = "jp1";
    public ErrorCode errorCode;

    public String errorMessage;

    public ErrorResponse(ErrorCode errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ErrorResponse(String errorCode, String errorMessage) {
        this.errorCode = ErrorCode.fromString(errorCode);
        this.errorMessage = errorMessage;
    }
    /**
     * Output uses the enum constant's name and a two-space indent; if JSONObject throws, the
     * message is logged under TAG and null is returned in place of text.
     */
    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("errorCode", errorCode.name());
            jsonObject.put("errorMessage", errorMessage);

            return jsonObject.toString(2);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            return null;
        }
    }
}
