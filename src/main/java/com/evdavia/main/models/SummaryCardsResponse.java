/*
 * Mirrors a stored summary stack as plain classes: summaryStack for the stack itself and
 * summaryCards for the fields every card shares, with one subclass per card type adding that
 * type's own content. A reader picks the subclass from the card's type text and reads the shared
 * fields through the base class getters. Every field is public and stays null (0 for totalCards)
 * until filled; nothing here checks that a subclass matches its type.
 */
package com.evdavia.main.models;

import java.util.List;

/**
 * A summary stack and its cards as CourseCacheDatabase stores them: the stack (summaryStack) and
 * one summaryCards subclass per card type.
 */
public class SummaryCardsResponse {

    /** The stack: its node id, type, title, content, attachment and number of cards. */
    public static class summaryStack {

        public String nodeid;
        public String type;
        public String title;
        public String content;
        public String attachment;
        /**
         * An int, unlike the text fields, so a stack not yet filled reports 0 cards.
         */
        public int totalCards;

        public String getNodeid() {
            return nodeid;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getAttachment() {
            return attachment;
        }

        public int getTotalCards() {
            return totalCards;
        }
    }

    /** What every card has. */
    public static class summaryCards {

        public String nodeid;
        public String title;
        public String leadline;
        public String type;
        /**
         * Text here, while SummaryCard keeps priority as an int, so moving a card between the two
         * needs a parse.
         */
        public String priority;

        public String getNodeid() {
            return nodeid;
        }

        public String getTitle() {
            return title;
        }

        public String getLeadline() {
            return leadline;
        }

        public String getType() {
            return type;
        }

        public String getPriority() {
            return priority;
        }

        /** summary_text. */
        public static class Text extends summaryCards {

            public String description;

            public String getDescription() {
                return description;
            }
        }

        /** summary_bullets: up to seven bullets. */
        public static class Bullets extends summaryCards {

            /**
             * The seven-bullet limit is not checked here; the list holds whatever was put in and
             * may be null.
             */
            public List<String> bullets;

            public List<String> getBullets() {
                return bullets;
            }
        }

        /** summary_points: three titled points. */
        public static class points extends summaryCards {

            /**
             * Three points are expected, but the list length is not checked; each Point carries
             * only a title and a description.
             */
            public List<Point> items;

            public List<Point> getItems() {
                return items;
            }

            public static class Point {

                public String title;
                public String desc;

                public String getTitle() {
                    return title;
                }

                public String getDesc() {
                    return desc;
                }
            }
        }

        /** summary_image. */
        public static class summary_image extends summaryCards {

            /**
             * The only subclass with filename and filepath; imageText and summary_image_bullet
             * carry just fileid and filesize.
             */
            public String fileid;
            public String filename;
            public String filepath;
            public String filesize;
            public int showDisplayName;

            public String getFileid() {
                return fileid;
            }

            public String getFilename() {
                return filename;
            }

            public String getFilepath() {
                return filepath;
            }

            public String getFilesize() {
                return filesize;
            }

            public int getShowDisplayName() {
                return showDisplayName;
            }
        }

        /** summary_image_text: an image with a description. */
        public static class imageText extends summaryCards {

            public String fileid;
            public String filesize;
            public String description;

            public String getFileid() {
                return fileid;
            }

            public String getFilesize() {
                return filesize;
            }

            public String getDescription() {
                return description;
            }
        }

        /** summary_image_bullets: an image with up to three bullets. */
        public static class summary_image_bullet extends summaryCards {

            public String fileid;
            public String filesize;
            /**
             * Up to three bullets per the class comment, not checked; null until filled.
             */
            public List<String> bullets;

            public String getFileid() {
                return fileid;
            }

            public String getFilesize() {
                return filesize;
            }

            public List<String> getBullets() {
                return bullets;
            }
        }
    }
}
