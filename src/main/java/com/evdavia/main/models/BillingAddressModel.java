/*
 * The student's billing name, contact and address, all as text. Only state has a setter, so it is
 * the one value code changes through a method after the object is filled.
 */
package com.evdavia.main.models;

/**
 * The billing address and contact the server keeps for the student.
 */
public class BillingAddressModel {

    public String name;
    public String emailId;
    public String phoneNo;
    public String houseNo;
    public String street;
    public String street1;
    public String city;
    /**
     * pincode is a string, so leading zeros are kept exactly as received.
     */
    public String pincode;
    public String state;

    public String getName() {
        return name;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public String getStreet() {
        return street;
    }

    public String getStreet1() {
        return street1;
    }

    public String getCity() {
        return city;
    }

    public String getPincode() {
        return pincode;
    }

    public String getState() {
        return state;
    }

    /**
     * No other field can be changed through a method; they keep the values the object was filled
     * with.
     */
    public void setState(String state) {
        this.state = state;
    }
}
