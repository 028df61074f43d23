/*
 * Two texts read back unchanged; role stays text, so checking for a student is a string compare
 * with "1".
 */
package com.evdavia.main.models;

/**
 * The attendance sign-in's user: its id and role ("1" = student).
 */
public class UserProfile {

    public String uid;
    public String role;

    public String getUid() {
        return uid;
    }

    public String getRole() {
        return role;
    }
}
