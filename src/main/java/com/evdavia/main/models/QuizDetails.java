/*
 * Is built by Gson from the element details and then carried as one Serializable object along with
 * values the app adds afterwards. Gson fills the top-level fields and the nested Entity and
 * PersonExam objects by exact field name. Both nested classes implement Serializable as well,
 * which Java serialization needs because a QuizDetails holds them in ordinary, non-transient
 * fields.
 */
package com.evdavia.main.models;

import java.io.Serializable;

/**
 * A quiz element's details as the element request returns them (Gson: the field names are the
 * JSON keys): the element's ids and names, the assessment entity it runs (entityid, type and the
 * quiz settings in entity) and the student's exam record (personExam, absent before a first
 * attempt). The display fields and correctAnswers are filled in by the app.
 */
public class QuizDetails implements Serializable {

    /**
     * Gson matches the key "ID" exactly, case included, so a lower-case "id" key would leave this
     * at 0.
     */
    public int ID;
    /**
     * The numeric ids here are int while entityid and sasCourseID are String, so comparing across
     * them needs a conversion such as String.valueOf(communityId).
     */
    public int communityId;
    public int learningModuleId;
    public String learningModuleName;
    public String name;
    public String entityid;
    public String elementType;
    /**
     * Null when the JSON has no "entity" object, so any setting read through getEntity() needs a
     * null check first.
     */
    public Entity entity;
    /**
     * A missing object leaves this null, so every caller of getPersonExam() must handle null.
     */
    public PersonExam personExam;

    public String sasCourseID;
    public String displayCourseName;
    public String displayModuleID;
    public String displayModuleName;
    public int correctAnswers;

    /**
     * The quiz's settings; the flags are 1 for on.
     */
    public static class Entity implements Serializable {
        /**
         * A key missing from the JSON leaves its int at 0, so an absent flag reads as off and an
         * absent timelimit reads as 0.
         */
        public int isgraded;
        public int timelimit;
        public int allow_resume;
        public int allow_skipping;
        public int display_feedback;
        public int isVideoQuiz;
        public int quizNid;
        public int quizVid;

        public int getIsgraded() {
            return isgraded;
        }

        public int getTimelimit() {
            return timelimit;
        }

        public int getAllow_resume() {
            return allow_resume;
        }

        public int getAllow_skipping() {
            return allow_skipping;
        }

        public int getDisplay_feedback() {
            return display_feedback;
        }

        public int getIsVideoQuiz() {
            return isVideoQuiz;
        }

        public int getQuizNid() {
            return quizNid;
        }

        public int getQuizVid() {
            return quizVid;
        }
    }

    /**
     * The student's record for this exam: attempts used and allowed, and its dates
     * ("yyyy-MM-dd HH:mm:ss").
     */
    public static class PersonExam implements Serializable {
        /**
         * The difference maxattempts - userAttempts gives the attempts still open, e.g. 3 allowed
         * and 2 used leaves 3 - 2 = 1; both fields default to 0 when their keys are missing.
         */
        public int userAttempts;
        public int maxattempts;
        /**
         * The dates stay as text, so turning one into a time needs a parser using the pattern
         * given above, and a null check, since an absent key leaves null.
         */
        public String startDate;
        public String dueDate;
        public String cutoffDate;
        public String extendedCutoffDate;
        /**
         * Arrives in the same record as the other dates, so comparisons against it use times from
         * one source.
         */
        public String currentDateTime;

        public int getUserAttempts() {
            return userAttempts;
        }

        public int getMaxattempts() {
            return maxattempts;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getDueDate() {
            return dueDate;
        }

        public String getCutoffDate() {
            return cutoffDate;
        }

        public String getExtendedCutoffDate() {
            return extendedCutoffDate;
        }

        public String getCurrentDateTime() {
            return currentDateTime;
        }
    }

    public int getID() {
        return ID;
    }

    public int getCommunityId() {
        return communityId;
    }

    public int getLearningModuleId() {
        return learningModuleId;
    }

    public String getLearningModuleName() {
        return learningModuleName;
    }

    public String getName() {
        return name;
    }

    public String getEntityid() {
        return entityid;
    }

    public String getElementType() {
        return elementType;
    }

    public Entity getEntity() {
        return entity;
    }

    public PersonExam getPersonExam() {
        return personExam;
    }

    public String getSasCourseID() {
        return sasCourseID;
    }

    /**
     * Gson also fills sasCourseID if the JSON has a "sasCourseID" key, and a later call here
     * replaces that value.
     */
    public void setSasCourseID(String sasCourseID) {
        this.sasCourseID = sasCourseID;
    }

    public String getDisplayCourseName() {
        return displayCourseName;
    }

    public void setDisplayCourseName(String displayCourseName) {
        this.displayCourseName = displayCourseName;
    }

    public String getDisplayModuleID() {
        return displayModuleID;
    }

    public void setDisplayModuleID(String displayModuleID) {
        this.displayModuleID = displayModuleID;
    }

    public String getDisplayModuleName() {
        return displayModuleName;
    }

    public void setDisplayModuleName(String displayModuleName) {
        this.displayModuleName = displayModuleName;
    }

    /**
     * correctAnswers changes here or by direct assignment; Gson would also fill it from a
     * "correctAnswers" key.
     */
    public void setCorrectAnswers(int correctAnswers) {
        this.correctAnswers = correctAnswers;
    }
}
