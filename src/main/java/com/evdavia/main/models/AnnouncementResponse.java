/*
 * Holds one announcement entry as plain text fields, each with a getter and setter that pass the
 * value through unchanged. Priority, the new flag and the validity dates all stay strings, so any
 * number, boolean or date meaning is left to the code that reads them. The nested Community type
 * reads the same entry again and keeps only its community value, as a JsonElement of any shape.
 */
package com.evdavia.main.models;

import com.google.gson.JsonElement;

/**
 * One entry of the "announcements" array; field names are the JSON keys.
 */
public class AnnouncementResponse {

    public String ID;
    public String URL;
    public String contentURL;
    public String title;
    public String description;
    /**
     * The priority is text; no ordering is applied here.
     */
    public String priority;
    /**
     * isnew is text rather than a boolean, so callers compare it as a string.
     */
    public String isnew;
    public String thumbnail;
    /**
     * validfrom and validtill are text; no format is enforced in this class.
     */
    public String validfrom;
    public String validtill;
    public String createdByName;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getContentURL() {
        return contentURL;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getValidfrom() {
        return validfrom;
    }

    public void setValidfrom(String validfrom) {
        this.validfrom = validfrom;
    }

    public String getValidtill() {
        return validtill;
    }

    public void setValidtill(String validtill) {
        this.validtill = validtill;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    /**
     * The same announcement entry read for its "community" value (AnnouncementsFragment parses
     * the entry a second time into this class when it has one).
     */
    public static class Community {

        /**
         * A JsonElement accepts an object, an array or a primitive here without a fixed Java type.
         * It stays null when the entry has no community value.
         */
        public JsonElement community;

        /** The community value as JSON text, or null. */
        public String getCommunity() {
            // A JsonElement's toString is its JSON form, so a string value keeps its quotes: the
            // value abc comes back as "abc" with the quote marks.
            return community != null ? community.toString() : null;
        }
    }
}
