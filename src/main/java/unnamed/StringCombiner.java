package unnamed;

/**
 * Defines a rule to combine two strings.
 */
public interface StringCombiner {

    /**
     * Implement it to define the rule to combine the 'left' and the 'right' string
     * @param left
     * @param right
     * @return the combination of 'left' and 'right'.
     */
    String combine(String left, String right);

}
