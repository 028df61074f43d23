package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrivacySettings implements Serializable {

    /**
     * The string passed to each constant is not stored by the constructor. Each wire name appears
     * only in its SerializedName annotation.
     */
    public enum Visibility {


        @SerializedName("nobody")
        NOBODY("nobody"),

        @SerializedName("users")
        USERS("users"),

        @SerializedName("anybody")
        ANYBODY("anybody"),

        @SerializedName("ptv")
        VOD("ptv"),

        @SerializedName("contacts")
        CONTACTS("contacts"),

        @SerializedName("password")
        PASSWORD("password"),

        @SerializedName("unlisted")
        UNLISTED("unlisted"),

        @SerializedName("disable")
        DISABLE("disable");


        Visibility(String value) {
        }
    }


    public boolean enabled;

    public String value;

    public Visibility visibility;

    public boolean searchable;


    public Visibility messageVisibility;
}
