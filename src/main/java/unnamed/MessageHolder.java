/*
 * Exposes a protobuf message and whether the holder is empty.
 */
package unnamed;

import com.google.protobuf.MessageLite;

public interface MessageHolder {
  MessageLite getMessage();

  boolean isEmpty();
}
