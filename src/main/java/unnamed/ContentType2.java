/*
 * Content kinds whose wire names Gson reads and writes through @SerializedName; toString returns
 * the same wire name, so concatenating VIDEO yields clip.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public enum ContentType2 {
    @SerializedName("clip") VIDEO("clip"),
    @SerializedName("ondemand") VOD("ondemand"),
    @SerializedName("people") USER("people"),
    @SerializedName("channel") CHANNEL("channel"),
    @SerializedName("group") GROUP("group");

    public final String value;

    ContentType2(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

}
