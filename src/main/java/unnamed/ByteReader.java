/*
 * An interface with one method: read into a slice of a caller's byte array, returning an int.
 */
package unnamed;

public interface ByteReader {
    int read(byte[] b, int off, int len) throws cy1;
}
