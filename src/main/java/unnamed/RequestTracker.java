package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class RequestTracker {
  /**
   * Weak keys let unreferenced requests drop out; pendingRequests holds strong references to
   * paused ones.
   */
  public final Set<Request2> requests =
      Collections.newSetFromMap(new WeakHashMap<Request2, Boolean>());
  public final List<Request2> pendingRequests = new ArrayList<>();
  public boolean isPaused;

  public void clearRequests() {
    // Loops run over a copy so the set may change during the loop without breaking iteration.
    for (Request2 request : Pools.copyOf(requests)) {
      request.clear();
    }
    pendingRequests.clear();
  }

  public void pauseRequests() {
    isPaused = true;
    for (Request2 request : Pools.copyOf(requests)) {
      if (request.isRunning()) {
        request.pause();
        pendingRequests.add(request);
      }
    }
  }

  public void removeRequest(Request2 request) {
    requests.remove(request);
    pendingRequests.remove(request);
  }

  public void restartRequests() {
    for (Request2 request : Pools.copyOf(requests)) {
      if (!request.isComplete() && !request.isCancelled()) {
        // Paused first even when it will restart, so a running request begins again from start.
        request.pause();
        if (!isPaused) {
          request.start();
        } else {
          pendingRequests.add(request);
        }
      }
    }
  }

  public void resumeRequests() {
    isPaused = false;
    for (Request2 request : Pools.copyOf(requests)) {
      if (!request.isComplete() && !request.isCancelled() && !request.isRunning()) {
        request.start();
      }
    }
    // Every resumable request was started above, so the pending list is simply emptied.
    pendingRequests.clear();
  }

  public void addRequest(Request2 request) {
    requests.add(request);
    if (!isPaused) {
      request.start();
    } else {
      pendingRequests.add(request);
    }
  }
}
