/*
 * Wraps a response string together with an ArrayList of FacultyData records. Both are public
 * fields with plain accessors, and the list is stored and returned by reference.
 */
package com.evdavia.main.models;

import java.util.ArrayList;

public class FacultyResponse {
    public String response;

    public ArrayList<FacultyData> facultydata;

    public ArrayList<FacultyData> getFacultydata() {
        return facultydata;
    }

    public String getResponse() {
        return response;
    }

    public void setFacultydata(ArrayList<FacultyData> facultydata) {
        this.facultydata = facultydata;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
