package unnamed;

import java.io.Serializable;

public class PrivacySettings implements Serializable {

    /**
     * The string passed to each constant is not stored by the constructor. Each wire name appears
     * only in its sn1 annotation.
     */
    public enum Visibility {


        @sn1("nobody")
        NOBODY("nobody"),

        @sn1("users")
        USERS("users"),

        @sn1("anybody")
        ANYBODY("anybody"),

        @sn1("ptv")
        VOD("ptv"),

        @sn1("contacts")
        CONTACTS("contacts"),

        @sn1("password")
        PASSWORD("password"),

        @sn1("unlisted")
        UNLISTED("unlisted"),

        @sn1("disable")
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
