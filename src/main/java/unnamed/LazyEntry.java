/*
 * Map entry that wraps an entry whose value is a LazyFieldValue. The key passes straight through.
 * getValue returns null only when the wrapped value is null, and otherwise ends in
 * LazyFieldValue.throwUnsupported. setValue accepts only a MessageLite and passes it to
 * replaceWith on the wrapped value.
 */
package unnamed;

import com.google.protobuf.MessageLite;

import java.util.Map;

public final class LazyEntry<K> implements Map.Entry<K, Object> {
  public Map.Entry<K, LazyFieldValue> entry;

  public LazyEntry(Map.Entry<K, LazyFieldValue> entry) {
    this.entry = entry;
  }
  
  public LazyFieldValue getLazyField() {
    return entry.getValue();
  }
  
  @Override
  public K getKey() {
    return this.entry.getKey();
  }

  @Override
  public Object getValue() {
    LazyFieldValue field = this.entry.getValue();
    if (field != null) {
      // never returns normally
      LazyFieldValue.throwUnsupported();
      throw null;
    }
    return null;
  }

  @Override
  public Object setValue(Object value) {
    if (!(value instanceof MessageLite)) {
      throw new IllegalArgumentException(
          "LazyField now only used for MessageSet, "
          + "and the value of MessageSet must be an instance of MessageLite");
    }
    // Returns whatever replaceWith returns; a null wrapped value throws NullPointerException here.
    return this.entry.getValue().replaceWith((MessageLite) value);
  }
}
