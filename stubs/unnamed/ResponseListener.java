// Compile-only stand-in of a Play-services measurement sibling (the listener ResponseDeliveryRunnable reports to).
package unnamed;

import java.util.List;
import java.util.Map;

public interface ResponseListener {
    void onComplete(String url, int statusCode, Throwable throwable, byte[] data,
            Map<String, List<String>> headers);
}
