/*
 * Extends BaseCallback with the same type parameter and declares no members.
 */
package unnamed;

public interface TypedCallback<T> extends BaseCallback<T> {
}
