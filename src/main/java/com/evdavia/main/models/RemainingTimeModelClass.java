/*
 * Holds one table row as plain values fixed by the constructor; every field is text except type,
 * the getters hand them back unchanged, and nothing is parsed, derived or checked here.
 */
package com.evdavia.main.models;

/**
 * One row of the tournament's remaining-time table. Type 1 is a quiz still to come (days to go),
 * type 0 one already held (its ranking can be viewed).
 */
public class RemainingTimeModelClass {

    public int type;
    public String date, time, batch, quizName, daysLeft;

    /**
     * Stores each argument as given; nothing ties daysLeft to type, so the caller decides what to
     * pass for a type 0 row.
     */
    public RemainingTimeModelClass(int type, String date, String time, String batch, String quizName, String daysLeft) {
        this.type = type;
        this.date = date;
        this.time = time;
        this.batch = batch;
        this.quizName = quizName;
        this.daysLeft = daysLeft;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getBatch() {
        return batch;
    }

    public String getQuizName() {
        return quizName;
    }

    public String getDaysLeft() {
        return daysLeft;
    }
}
