package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Null checks whose exceptions name the calling class and method. Frames of this class are
 * stripped from the trace.
 */
public class NullSafetyUtils {

    /**
     * @param object         Parameter reference the check
     * @param parameterName name of the parameter
     * @throws java.lang.IllegalArgumentException is object is {@code null}
     */
    public static void checkNotNull(final Object object, final String parameterName) {
        if (object == null) {
            throwParameterIsNull(parameterName);
        }
    }


    public static void throwParameterIsNull(final String parameterName) {
        // The fixed index assumes the call arrives through checkNotNull. Calling this method
        // directly shifts which frame is reported.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        String className = caller.getClassName();
        String methodName = caller.getMethodName();

        final IllegalArgumentException exception = new IllegalArgumentException(
                "Parameter specified as non-null is null: method " + className + "." + methodName +
                        ", parameter " + parameterName);

        // Trimming makes the trace start at the code that passed null instead of inside this
        // class.
        trimStackTrace(exception);

        throw exception;
    }


    /**
     * Removes every frame up to and including the last one from the named class. If no frame
     * matches, lastIndex stays -1 and the whole trace is kept. The same Throwable is changed in
     * place and returned.
     */
    public static <T extends Throwable> T trimStackTraceAfter(T t, String lastElementClassName) {
        final StackTraceElement[] stackTrace = t.getStackTrace();
        int lastIndex = -1;
        for (int i = 0, length = stackTrace.length; i < length; i++) {
            if (lastElementClassName.equals(stackTrace[i].getClassName())) {
                lastIndex = i;
            }
        }

        List<StackTraceElement> remaining = Arrays.asList(stackTrace).
                subList(lastIndex + 1, stackTrace.length);
        t.setStackTrace(remaining.toArray(new StackTraceElement[remaining.size()]));

        return t;
    }

    /**
     * Removes the stack trace elements up to and including the last one of class {@link NullSafetyUtils}
     *
     * @param t     Throwable
     * @param <T>   class extending {@link Throwable}
     * @return the supplied Throwable
     */
    public static <T extends Throwable> T trimStackTrace(T t) {
        return trimStackTraceAfter(t, NullSafetyUtils.class.getName());
    }
}
