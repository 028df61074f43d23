/*
 * Declares two checks an implementer answers: readable and writable.
 */
package unnamed;

public interface CacheStatus {
  boolean isReadable();
  boolean isWritable();
}
