/*
 * XORs an int with a fixed constant, optionally as decimal text; applying twice restores it.
 */
package unnamed;

public class XorMasker {

    public static String toXorString(int input) {

        return String.valueOf(applyXorMask(input));
    }

    public static int applyXorMask(int input) {

        input = input ^ 0xbf44b;

        return input;
    }
}
