package unnamed;

import java.lang.reflect.Type;

/**
 * Builds an AnnotationResponse from an annotation, the annotated type and the JSON context.
 */
public interface TypeFactory<T> {
  AnnotationResponse create(final T annotation, final Type type, final JsonContext jsonContext);
}
