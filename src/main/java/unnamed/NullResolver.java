/*
 * A StringCombiner whose combine always returns null; INSTANCE is the shared one.
 */
package unnamed;

public final class NullResolver implements StringCombiner {
  public static final StringCombiner INSTANCE = new NullResolver();

  @Override
  public final String combine(String thisClass, String otherClass) {
    return null;
  }
}
