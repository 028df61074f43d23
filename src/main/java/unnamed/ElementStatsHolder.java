/*
 * Serializable holder with six ElementStats slots, each starting null and no methods.
 */
package unnamed;

import java.io.Serializable;

public class ElementStatsHolder implements Serializable {

  public ElementStats first = null;
  public ElementStats second = null;
  public ElementStats third = null;
  public ElementStats fourth = null;
  public ElementStats fifth = null;
  public ElementStats sixth = null;
}
