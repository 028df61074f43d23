/*
 * decrypt is an identity: callers get back the very string they pass, null included.
 */
package unnamed;

/**
 * Reveals the app's hidden constant strings. The hidden values are not part of this code base, so
 * it decodes nothing: it hands back what it gets.
 */
public class AesDecryptor {

    public static String decrypt(String value) {
        return value;
    }
}
