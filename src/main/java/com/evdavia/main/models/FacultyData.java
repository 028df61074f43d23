/*
 * A person's id, login name, display name and remarks. Only remarks has a setter, so it is the one
 * field changed through a method once the object is built.
 */
package com.evdavia.main.models;

/**
 * A faculty member (or a student of an attendance list) with the remarks a faculty writes.
 */
public class FacultyData {

    public String uid;
    public String name;
    public String displayname;
    public String remarks;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * The value is stored as given, including null or empty text.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
