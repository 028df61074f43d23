/*
 * Holds a course's fk_courseid, sascourseid and coursename, all set by the only constructor.
 * Without a no-arg constructor, every instance needs all three values up front. Each value can
 * still be replaced later through its setter or its public field.
 */
package com.evdavia.main.models;

public class SectionModelClass {
    public String fk_courseid;
    public String sascourseid;
    public String coursename;

    public SectionModelClass(String fk_courseid, String sascourseid, String coursename) {
        this.fk_courseid = fk_courseid;
        this.sascourseid = sascourseid;
        this.coursename = coursename;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getFk_courseid() {
        return fk_courseid;
    }

    public String getSascourseid() {
        return sascourseid;
    }

    public void setFk_courseid(String fk_courseid) {
        this.fk_courseid = fk_courseid;
    }

    public void setSascourseid(String sascourseid) {
        this.sascourseid = sascourseid;
    }
}
