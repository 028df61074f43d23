/*
 * Turns a JSON element into a list of course objects with Gson. A null or non-array element gives
 * a new empty list. getCourses and parseCourses only delegate to parse, so every call parses the
 * element again.
 */
package unnamed;

import com.evdavia.main.models.CourseProfileResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the course-profile reply (a JSON array of courses) into the app's course model. A reply
 * that is not an array gives no courses.
 */
public class CourseListParser {

    public final JsonElement response;

    public CourseListParser(JsonElement response) {
        this.response = response;
    }

    public List<CourseProfileResponse.Course> parse() {
        if (response == null || !response.isJsonArray()) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps List<Course> available at runtime. With raw
        // List.class, Gson would build maps instead of Course objects.
        return new Gson().fromJson(response, new TypeToken<List<CourseProfileResponse.Course>>() {
        }.getType());
    }

    public List<CourseProfileResponse.Course> getCourses() {
        return parse();
    }

    public List<CourseProfileResponse.Course> parseCourses() {
        return parse();
    }
}
