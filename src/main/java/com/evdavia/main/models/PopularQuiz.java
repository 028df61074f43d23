/*
 * Holds one entry of the popular-quizzes list as Gson fills it from JSON; Gson sets the public
 * fields directly by reflection, and the getters only read them back.
 */
package com.evdavia.main.models;

/**
 * A quiz many students of the program attempt (PopularQuizzes). Read with Gson: the field names
 * are the JSON keys. elementid is the quiz element in the course book of communityid.
 */
public class PopularQuiz {

    public String elementid;
    public String quizname;
    public String modulename;
    public String communityid;
    public String coursename;
    public String sascourseid;
    /**
     * Gson leaves this at 0 when the key is missing, so an absent count reads the same as zero
     * attempts.
     */
    public int attempts;

    public String getElementid() {
        return elementid;
    }

    public String getQuizname() {
        return quizname;
    }

    public String getModulename() {
        return modulename;
    }

    public String getCommunityid() {
        return communityid;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getSascourseid() {
        return sascourseid;
    }

    public int getAttempts() {
        return attempts;
    }
}
