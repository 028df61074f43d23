/*
 * Tracks Glide requests for one owner and clears, pauses, restarts or resumes them together.
 * isPaused decides whether an added or restarted request begins at once or waits in
 * pendingRequests.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.util.Util;

public class RequestTracker {
  /**
   * Held weakly, so a request drops out once nothing else refers to it; pendingRequests holds
   * strong references, which keeps paused requests alive.
   */
  public final Set<Request> requests =
      Collections.newSetFromMap(new WeakHashMap<Request, Boolean>());
  public final List<Request> pendingRequests = new ArrayList<>();
  public boolean isPaused;

  public void clearRequests() {
    // Iterates over a snapshot, so clear callbacks that remove requests do not disturb the loop.
    for (Request request : Util.getSnapshot(requests)) {
      request.clear();
    }
    pendingRequests.clear();
  }

  public void pauseRequests() {
    isPaused = true;
    for (Request request : Util.getSnapshot(requests)) {
      if (request.isRunning()) {
        request.pause();
        pendingRequests.add(request);
      }
    }
  }

  public void removeRequest(Request request) {
    requests.remove(request);
    pendingRequests.remove(request);
  }

  public void restartRequests() {
    for (Request request : Util.getSnapshot(requests)) {
      if (!request.isComplete() && !request.isCancelled()) {
        // Each unfinished request is paused first, so begin starts it fresh instead of acting on a
        // running load.
        request.pause();
        if (!isPaused) {
          request.begin();
        } else {
          pendingRequests.add(request);
        }
      }
    }
  }

  public void resumeRequests() {
    isPaused = false;
    for (Request request : Util.getSnapshot(requests)) {
      if (!request.isComplete() && !request.isCancelled() && !request.isRunning()) {
        request.begin();
      }
    }
    // Cleared after the loop, because every unfinished request has just been begun from the full
    // set.
    pendingRequests.clear();
  }

  public void addRequest(Request request) {
    requests.add(request);
    if (!isPaused) {
      request.begin();
    } else {
      pendingRequests.add(request);
    }
  }
}
