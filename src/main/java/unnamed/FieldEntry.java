/*
 * Map entry that pairs a Comparable key with a value and the FieldSet it belongs to. Entries sort
 * by key alone. equals and hashCode follow the Map.Entry contract, so an entry matches any
 * Map.Entry with equal key and value. setValue calls FieldSet.checkMutable on the owning set
 * before it replaces the value.
 */
package unnamed;

import java.util.Map;

public final class FieldEntry implements Comparable<FieldEntry>, Map.Entry<Comparable, Object> {
  public final Comparable key;
  public Object value;
  public final FieldSet fieldSet;

  public FieldEntry(FieldSet fieldSet, Comparable key, Object value) {
    this.fieldSet = fieldSet;
    this.key = key;
    this.value = value;
  }

  public FieldEntry(FieldSet fieldSet, Map.Entry entry) {
    // The entry's key must be a Comparable, or this cast throws ClassCastException.
    this(fieldSet, (Comparable) entry.getKey(), entry.getValue());
  }

  @Override
  public int compareTo(FieldEntry fieldEntry) {
    // Both keys must be non-null and comparable with each other; the value plays no part in the
    // order.
    return key.compareTo(fieldEntry.key);
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof Map.Entry)) {
      return false;
    }
    Map.Entry<?, ?> other = (Map.Entry<?, ?>) o;
    return equalObjects(this.key, other.getKey()) && equalObjects(this.value, other.getValue());
  }

  @Override
  public int hashCode() {
    // XOR of the key and value hashes, as Map.Entry requires; for example, a null key with a null
    // value hashes to 0.
    return ((key == null) ? 0 : key.hashCode()) ^ ((value == null) ? 0 : value.hashCode());
  }

  @Override
  public String toString() {
    return key + "=" + value;
  }

  @Override
  public Comparable getKey() {
    return key;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public Object setValue(Object newValue) {
    FieldSet.checkMutable(fieldSet);
    // The previous value is returned, as Map.Entry.setValue specifies.
    Object oldValue = this.value;
    this.value = newValue;
    return oldValue;
  }

  /** Compares two objects for equality. */
  public static boolean equalObjects(Object a, Object b) {
    return (a == null) ? b == null : a.equals(b);
  }
}
