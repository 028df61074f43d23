/*
 * One entry of an activity list: an id, a message, a timestamp and a user picture, all text, with
 * getters and setters that pass values through unchanged.
 */
package com.evdavia.main.models;

/**
 * One entry of the batch/my activity list; field names are the JSON keys.
 */
public class MyActivityResponse {

    public String activityid;
    public String message;
    /**
     * The timestamp is text; no format or time zone is applied here.
     */
    public String timestamp;
    /**
     * The picture value is stored as received; nothing here loads or checks it.
     */
    public String userpicture;

    public String getActivityid() {
        return activityid;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserpicture() {
        return userpicture;
    }

    public void setUserpicture(String userpicture) {
        this.userpicture = userpicture;
    }
}
