/*
 * A Serializable holder for one score, kept as a boxed Integer so it may be null.
 */
package unnamed;

import java.io.Serializable;

public class ScoreHolder implements Serializable {
    public Integer score;
}
