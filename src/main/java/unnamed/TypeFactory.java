package unnamed;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Builds a JsonElement from an annotation, the annotated type and the JSON context.
 */
public interface TypeFactory<T> {
  JsonElement create(final T annotation, final Type type, final JsonContext jsonContext);
}
