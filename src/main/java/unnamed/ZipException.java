/*
 * Carries either a message for a rejected or missing entry, or the IOException that stopped
 * reading the archive.
 */
package unnamed;

/**
 * A zip archive could not be read or unpacked (ZipExtractor).
 */
public class ZipException extends Exception {

    public ZipException(String message) {
        super(message);
    }

    public ZipException(Throwable cause) {
        super(cause);
    }
}
