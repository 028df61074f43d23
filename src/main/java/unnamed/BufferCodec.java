/*
 * Contract for loading a byte buffer, reporting a size and transforming bytes.
 */
package unnamed;

public interface BufferCodec {

  void load(byte[] buffer);

  int size();

  byte[] transform(byte[] buffer);

}
