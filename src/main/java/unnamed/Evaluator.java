package unnamed;

/**
 * Computes a value of type {@code T} for a fraction between a start and an end value.
 */
public interface Evaluator<T> {

    /**
     * @param Progress The fraction between start and end.
     * @param Start    The start value.
     * @param End      The end value.
     * @return The value for the given fraction.
     */
    T evaluate(float Progress, T Start, T End);

}
