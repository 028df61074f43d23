/*
 * Serializable data holder: a title, a list of labels and four public int fields, with no behavior
 * of its own.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class PageInfo implements Serializable {
  public String title;
  public ArrayList<String> labels;
  public int maxValue;
  public int stepSize;
  public int minValue;
  public int position;
  
}
