/*
 * Serializable record of one media entry: id, title, linked module and section, content type and
 * date, where Gson maps the JSON value "video" to VIDEO.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MediaItem implements Serializable {

    public String id;

    public String title;

    public Comment module;

    public Session section;

    public ContentType type;

    public Date date;

    public enum ContentType {

        @SerializedName("video")
        VIDEO
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || MediaItem.class != o.getClass()) {
            return false;
        }
        MediaItem mediaItem = (MediaItem) o;

        // Equality rests on id alone, so two distinct items with null ids are never equal;
        // hashCode maps a null id to 0 to stay consistent with this.
        return id != null && id.equals(mediaItem.id);

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
