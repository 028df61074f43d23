// Compile-only stand-in of a Picasso 2.5 sibling (BitmapHunter): a queued task with a priority
// and a sequence number.
package unnamed;

import com.squareup.picasso.Picasso;

public abstract class PriorityTask implements Runnable {
    public int order;

    public abstract Picasso.Priority getPriority();
}
