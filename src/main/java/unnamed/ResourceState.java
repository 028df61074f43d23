/*
 * Reports whether something is complete, failed or pending.
 */
package unnamed;

public interface ResourceState {
    boolean isComplete();

    boolean isFailed();

    boolean isPending();
}
