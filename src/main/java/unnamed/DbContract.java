package unnamed;

/**
 * The database's table and column names under the name CourseCacheDatabase imports statically;
 * the names themselves are CourseColumns'.
 */
public interface DbContract extends CourseColumns {
}
