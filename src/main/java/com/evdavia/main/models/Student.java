/*
 * Bundles four strings for one student row: slno, name, roll_no and score. The constructor sets
 * them all, and the public fields stay reassignable.
 */
package com.evdavia.main.models;

public class Student {
    public String slno;
    public String name;
    public String roll_no;
    public String score;

    public Student(String slno, String name, String roll_no, String score) {
        this.slno = slno;
        this.name = name;
        this.roll_no = roll_no;
        this.score = score;
    }
}
