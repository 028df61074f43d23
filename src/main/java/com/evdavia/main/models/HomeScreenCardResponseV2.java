/*
 * Holds one home screen card with its attachments. Titles, dates, category and source id are text;
 * isRead is an int and hasAttachment a boolean. Every getter and setter passes its value through
 * unchanged. hasAttachment and the attachment list are separate fields, and nothing here keeps
 * them in agreement: a card may claim attachments while its list is null, or the reverse.
 */
package com.evdavia.main.models;

import java.util.List;

/**
 * One home screen card (announcement, reminder ...); category "finish_card" is the closing card.
 */
public class HomeScreenCardResponseV2 {

    public String title;
    public String description;
    public String sourceentityid;
    /**
     * The category is compared as text; "finish_card" is the one value the class comment gives.
     */
    public String category;
    /**
     * startdate and enddate are strings; this class neither parses them nor checks their order.
     */
    public String startdate;
    public String enddate;
    /**
     * isRead is an int, not a boolean, so readers compare it against numbers.
     */
    public int isRead;
    public boolean hasAttachment;
    /**
     * The list may be null when the card has no attachments; readers check it before iterating.
     */
    public List<Attachment> attachment;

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

    public String getSourceentityid() {
        return sourceentityid;
    }

    public void setSourceentityid(String sourceentityid) {
        this.sourceentityid = sourceentityid;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public boolean gethasAttachment() {
        return hasAttachment;
    }

    public void sethasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    /** A file attached to a card. */
    public static class Attachment {

        /**
         * The ID is an int, while size, type and URI are text, so a size carries no unit or number
         * this class can use.
         */
        public int ID;
        public String name;
        public String size;
        public String type;
        /**
         * The URI is kept as a plain string; it is not parsed or checked here.
         */
        public String URI;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getURI() {
            return URI;
        }

        public void setURI(String URI) {
            this.URI = URI;
        }
    }
}
