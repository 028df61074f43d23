/*
 * Serializable value holder for a film or series whose public fields are filled directly, for
 * example by Gson. equals and hashCode depend only on id. Two items with null ids are therefore
 * unequal unless they are the same instance, and every null-id item hashes to 0.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Information about a content item (film or series); equality is based on its id.
 */
public class ContentItem implements Serializable {

    public String title, subtitle;
    public MediaType mediaType;
    public String id;
    public Schedule schedule;
    public CourseItem attachment;
    public ElementInfo rating;
    public Comment comment;
    public AssessmentInfo tag;
    public AssessmentInfo extraTag;

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if ((obj != null) && (obj instanceof ContentItem)) {
            ContentItem other = (ContentItem) obj;
            return id != null && other.getId() != null && id.equals(other.getId());
        } else return false;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public enum MediaType {
        @SerializedName("film") FILM("film"),
        @SerializedName("series") SERIES("series");

        public final String label;

        MediaType(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public static class Schedule implements Serializable {
        public Date date;
    }

}
