/*
 * Completion callback whose methods all have empty default bodies, so an implementer overrides
 * only the success, error or completion forms it needs.
 */
package unnamed;

/**
 * Told how a background load (course profile, progress figures) ended. Callers override the
 * forms they need; the others do nothing.
 */
public interface CourseProfileCallback {

    default void onSuccess() {
    }

    default void onSuccess(String response) {
    }

    default void onError() {
    }

    default void onError(String error) {
    }

    default void onComplete() {
    }
}
