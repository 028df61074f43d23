/*
 * Serializable record of a course's title, key, description, type and status comment.
 */
package unnamed;

import java.io.Serializable;

public class CourseInfo implements Serializable {
        public String title;

        public String key;

        public String description;

        public String type;
        public Comment status;
}
