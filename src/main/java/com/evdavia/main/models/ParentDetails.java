/*
 * Holds three strings (days, profileName and postData) with plain accessors. The class is
 * Serializable, and days is text, so any arithmetic on it needs parsing.
 */
package com.evdavia.main.models;

import java.io.Serializable;

public class ParentDetails implements Serializable {
    public String days;

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String profileName;

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public String postData;
}
