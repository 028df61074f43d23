/*
 * Carries the payer's name, contact details, location and fee as text through plain setters and
 * getters. Because it is Serializable, the whole object can be put into an Intent or Bundle, and
 * every field stays null until its setter runs.
 */
package com.evdavia.main.models;

import java.io.Serializable;

/**
 * What the resit or re-registration payer pays and the contact details sent to the payment gateway.
 */
public class ResitModel implements Serializable {

    public String name;
    public String email;
    public String phone;
    public String location;
    /**
     * The fee is text, not a number, so anything that sums or charges it has to parse it first.
     */
    public String resitFee;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getResitFee() {
        return resitFee;
    }

    public void setResitFee(String resitFee) {
        this.resitFee = resitFee;
    }
}
