/*
 * Bundles a notification's display text, icons, sound, routing ids, file flags and id into one
 * value that cannot change after construction, because every field is final and set only by the
 * constructor. Serializable lets the whole object be passed on as one value, which Java
 * serialization allows here since every field is a String, boolean or int.
 */
package com.evdavia.main.models;

import java.io.Serializable;

/**
 * A pushed notification's target, as SplashScreenActivity reads it from the payload (or
 * PushRedirectionActivity from a shared link): the element's community, element, entity and
 * module ids, its type, and whether its file and encrypted file exist on the server.
 * The id order follows the shared link (SMUDEUtils.shareDynamicUrl): its 5th, 12th, 10th and
 * 9th path parts are the community, element, topic/entity and module.
 */
public class PushNotificationResponse implements Serializable {

    private final String title;
    private final String message;
    private final String communityId;
    private final String leID;
    private final String entityID;
    private final String lmID;
    private final String elementType;
    private final String smallIcon;
    private final String largeIcon;
    private final String type;
    private final String action;
    private final String sound;
    private final String entityType;
    /**
     * fileExists and encFileExists are stored independently, so any of the four true/false pairs
     * can be built, and this class leaves the choice between the two files to its callers.
     */
    private final boolean fileExists;
    private final boolean encFileExists;
    private final int notificationID;

    /**
     * Takes all sixteen values by position; many neighbours share the String type, so swapping two
     * of them, such as leID and entityID, still compiles but points at the wrong element. Nothing
     * is checked here, so null ids pass straight into the fields.
     */
    public PushNotificationResponse(String title, String message, String communityId, String leID, String entityID,
                                    String lmID, String elementType, String smallIcon, String largeIcon, String type,
                                    String action, String sound, String entityType, boolean fileExists,
                                    boolean encFileExists, int notificationID) {
        this.title = title;
        this.message = message;
        this.communityId = communityId;
        this.leID = leID;
        this.entityID = entityID;
        this.lmID = lmID;
        this.elementType = elementType;
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        this.type = type;
        this.action = action;
        this.sound = sound;
        this.entityType = entityType;
        this.fileExists = fileExists;
        this.encFileExists = encFileExists;
        this.notificationID = notificationID;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getLeID() {
        return leID;
    }

    public String getEntityID() {
        return entityID;
    }

    public String getLmID() {
        return lmID;
    }

    public String getElementType() {
        return elementType;
    }

    public boolean isFileExists() {
        return fileExists;
    }

    public boolean isEncFileExists() {
        return encFileExists;
    }

    public int getNotificationID() {
        return notificationID;
    }
}
