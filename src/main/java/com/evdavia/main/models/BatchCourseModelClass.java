/*
 * Plain holder pairing a course instance's id, its sascourseinstanceid and its name as public
 * Strings. It is built through the three-argument constructor and changed through setters or
 * direct field writes.
 */
package com.evdavia.main.models;

public class BatchCourseModelClass {

    public String courseinstanceid;
    public String courseinstancename;
    public String sascourseinstanceid;

    /**
     * Argument order is id, sascourseinstanceid, then name, which differs from the field order;
     * all three are Strings, so a swapped call still compiles.
     */
    public BatchCourseModelClass(String courseinstanceid, String sascourseinstanceid, String courseinstancename) {
        this.courseinstanceid = courseinstanceid;
        this.courseinstancename = courseinstancename;
        this.sascourseinstanceid = sascourseinstanceid;
    }

    public String getCourseinstanceid() {
        return courseinstanceid;
    }

    public String getCourseinstancename() {
        return courseinstancename;
    }

    public String getSascourseinstanceid() {
        return sascourseinstanceid;
    }

    public void setCourseinstanceid(String courseinstanceid) {
        this.courseinstanceid = courseinstanceid;
    }

    public void setCourseinstancename(String courseinstancename) {
        this.courseinstancename = courseinstancename;
    }

    public void setSascourseinstanceid(String sascourseinstanceid) {
        this.sascourseinstanceid = sascourseinstanceid;
    }
}
