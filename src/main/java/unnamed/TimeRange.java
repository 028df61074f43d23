/*
 * Serializable holder for start, end and update times as longs.
 */
package unnamed;

import java.io.Serializable;

public class TimeRange implements Serializable {
  public long startTime;
  public long endTime;
  public long updatedTime;
}
