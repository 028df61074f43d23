/*
 * Both methods have defaults, so an implementer overrides just one of them; overriding
 * onVisibilityChanged cuts off the forward, and overriding neither makes every call do nothing.
 */
package unnamed;

/**
 * Told when the soft keyboard shows or hides. Callers override one of the two names (SigninActivityV2
 * and ResendPasswordActivity onVisibilityChanged, GetStartedActivity onKeyboardVisibilityChanged);
 * ContextUtils calls onVisibilityChanged, which passes on to the other name unless overridden.
 */
public interface KeyboardVisibilityListener {

    default void onVisibilityChanged(boolean visible) {
        onKeyboardVisibilityChanged(visible);
    }

    default void onKeyboardVisibilityChanged(boolean visible) {
    }
}
