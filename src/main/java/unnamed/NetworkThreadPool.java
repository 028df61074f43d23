/*
 * Thread pool whose worker count follows the current network type and whose queue orders work by
 * Picasso priority. It starts with three fixed threads; updateCorePoolSize maps a NetworkInfo to a
 * size and setPoolSize applies it. submit wraps each task in a PriorityFuture so the
 * PriorityBlockingQueue can compare queued items, which means tasks passed to submit must be
 * PriorityTask instances or the cast fails.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.squareup.picasso.Picasso;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkThreadPool extends ThreadPoolExecutor {

  public NetworkThreadPool() {
    super(3, 3, 0, TimeUnit.MILLISECONDS,
        new PriorityBlockingQueue<Runnable>(),
        new PoolUtils.PoolThreadFactory());
  }

  /**
   * No or disconnected network gives 3, Wi-Fi, WiMAX or Ethernet 4, fast mobile 3, 3G-class mobile
   * 2, GPRS or EDGE 1; unknown mobile subtypes and other types fall back to 3.
   */
  public void updateCorePoolSize(NetworkInfo networkInfo) {
    if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
      setPoolSize(3);
    } else {
      switch (networkInfo.getType()) {
        case ConnectivityManager.TYPE_WIFI:
        case ConnectivityManager.TYPE_WIMAX:
        case ConnectivityManager.TYPE_ETHERNET:
          setPoolSize(4);
          break;
        case ConnectivityManager.TYPE_MOBILE:
          switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:  // 4G
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
              setPoolSize(3);
              break;
            case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
              setPoolSize(2);
              break;
            case TelephonyManager.NETWORK_TYPE_GPRS: // 2G
            case TelephonyManager.NETWORK_TYPE_EDGE:
              setPoolSize(1);
              break;
            default:
              setPoolSize(3);
              break;
          }
          break;
        default:
          setPoolSize(3);
          break;
      }
    }
  }

  /**
   * ThreadPoolExecutor refuses a core size above the maximum, so the maximum is first raised to at
   * least size, then core set, then the maximum lowered. Going from 3 to 4: max 4, core 4, max 4.
   * Going from 4 to 1: max stays 4, core 1, max 1.
   */
  public final void setPoolSize(int size) {
    setMaximumPoolSize(Math.max(size, getMaximumPoolSize()));
    setCorePoolSize(size);
    setMaximumPoolSize(size);
  }

  /**
   * Calls execute directly, so the queued item is the comparable PriorityFuture; the returned
   * future yields null from get since it was built with a null result.
   */
  @Override public Future<?> submit(Runnable task) {
    PriorityFuture futureTask = new PriorityFuture((PriorityTask) task);
    execute(futureTask);
    return futureTask;
  }

  public static final class PriorityFuture extends FutureTask<PriorityTask>
      implements Comparable<PriorityFuture> {
    public final PriorityTask task;

    public PriorityFuture(PriorityTask runnable) {
      super(runnable, null);
      task = runnable;
    }

    /**
     * Picasso's priorities run LOW, NORMAL, HIGH in ordinal order, so HIGH against NORMAL gives 1
     * - 2 = -1 and the HIGH task sorts first.
     */
    @Override public int compareTo(PriorityFuture other) {
      Picasso.Priority left = task.getPriority();
      Picasso.Priority right = other.task.getPriority();
      // Higher priority ordinal comes first; equal priorities are ordered by the task's sequence number.
      return left == right ? task.order - other.task.order : right.ordinal() - left.ordinal();
    }
  }
}
