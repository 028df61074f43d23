/*
 * Serves only as a container for the nested Topics type. The outer class has no fields of its own.
 */
package com.evdavia.main.models;

/**
 * The discussion topics reply (…/Discussion/Topics). Each entry of its "topics" object is one
 * Topics, read with Gson; every value arrives as text.
 */
public class EVDAVIADiscussions {

    /**
     * One discussion topic. Its counts (replies, totalpost, unreadpost) arrive as strings and must
     * be parsed before any arithmetic or comparison. A non-numeric value fails at that parse, not
     * here.
     */
    public static class Topics {

        public String topicname;
        /** A colour string such as "#RRGGBB". */
        public String displayColor;
        public String replies;
        public String totalpost;
        public String unreadpost;
        public String contentid;
        /**
         * validfrom and validto are the topic's window as text; no date format is fixed in this
         * class.
         */
        public String validfrom;
        public String validto;

        public String getTopicname() {
            return topicname;
        }

        public String getDisplayColor() {
            return displayColor;
        }

        public String getReplies() {
            return replies;
        }

        public String getTotalpost() {
            return totalpost;
        }

        public String getUnreadpost() {
            return unreadpost;
        }

        public String getContentid() {
            return contentid;
        }

        public String getValidfrom() {
            return validfrom;
        }

        public String getValidto() {
            return validto;
        }
    }
}
