/*
 * Built only through its four-argument constructor and read through its public fields, since it
 * has no getters. All four values are text, the date and status included.
 */
package com.evdavia.main.models;

/**
 * A help-desk ticket as the ticket list shows it.
 */
public class HelpDeskDetails {

    public String requestNo;
    public String title;
    public String date;
    public String status;

    public HelpDeskDetails(String requestNo, String title, String date, String status) {
        this.requestNo = requestNo;
        this.title = title;
        this.date = date;
        this.status = status;
    }
}
