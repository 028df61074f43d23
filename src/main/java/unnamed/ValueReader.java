/*
 * Singleton deserializer whose read returns JsonHelper.readValue for the given reader.
 */
package unnamed;

public final class ValueReader implements Deserializer {
  public static final ValueReader INSTANCE = new ValueReader();

  public static Deserializer getInstance() {
    return INSTANCE;
  }

  @Override
  public Object read(JsonReader reader) {
    return JsonHelper.readValue(reader);
  }
}
