/*
 * Plain holder for one activity entry: title, discription and year, all public Strings; the no-arg
 * constructor leaves each null.
 */
package com.evdavia.main.models;

public class ActivityLogModel {

   public String discription;
    public String title;
    public String year;

    public ActivityLogModel(){}

    /**
     * The genre argument lands in discription, and setGenre and getGenre use that same field.
     */
    public ActivityLogModel(String title, String genre, String year) {
        this.title = title;
        this.discription = genre;
        this.year = year;
    }

    public String getGenre() {
        return discription;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public void setGenre(String genre) {
        this.discription = genre;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYear(String year) {
        this.year = year;
    }

}
