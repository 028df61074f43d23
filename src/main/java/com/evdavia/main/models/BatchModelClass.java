/*
 * A batch id and name, set once by the constructor. There are no setters, although both fields are
 * public.
 */
package com.evdavia.main.models;

/**
 * A batch of the faculty's proxy-attendance list.
 */
public class BatchModelClass {

    public String batchid;
    public String batchname;

    /**
     * Both values are stored as given, null included; the constructor does no checks.
     */
    public BatchModelClass(String batchid, String batchname) {
        this.batchid = batchid;
        this.batchname = batchname;
    }

    public String getBatchid() {
        return batchid;
    }

    public String getBatchname() {
        return batchname;
    }
}
