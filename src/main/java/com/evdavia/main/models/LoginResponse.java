/*
 * Pairs a response string with the UserProfile returned in userdata. userdata stays null until a
 * setter or a direct assignment fills it.
 */
package com.evdavia.main.models;

public class LoginResponse {
    public String response;

    public UserProfile userdata;

    public String getResponse() {
        return response;
    }

    public UserProfile getUserdata() {
        return userdata;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setUserdata(UserProfile userdata) {
        this.userdata = userdata;
    }
}
