/*
 * Wraps a response string with studentdata, a list of FacultyData. Its list accessors are named
 * getFacultydata and setFacultydata, but they read and write studentdata.
 */
package com.evdavia.main.models;

import java.util.ArrayList;

public class StudentResponse {
    public String response;

    public ArrayList<FacultyData> studentdata;

    public ArrayList<FacultyData> getFacultydata() {
        return studentdata;
    }

    public String getResponse() {
        return response;
    }

    public void setFacultydata(ArrayList<FacultyData> studentdata) {
        this.studentdata = studentdata;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
