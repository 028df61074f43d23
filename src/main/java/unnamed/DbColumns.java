package unnamed;

/**
 * The database's table and column names under the name CourseBookSync uses; the names
 * themselves are CourseColumns'.
 */
public interface DbColumns extends CourseColumns {
}
