/*
 * Keeps one schedule entry's four texts, set once by the constructor and read back unchanged by
 * the getters; startDate and dueDate are not parsed, so their format is whatever the caller
 * passed.
 */
package com.evdavia.main.models;

/**
 * One scheduled tournament quiz: its start (as sent), its due date and time (formatted), its
 * section and its title.
 */
public class ScheduleViewModelClass {

    public String startDate, dueDate, sectionName, title;

    public ScheduleViewModelClass(String startDate, String dueDate, String sectionName, String title) {
        this.startDate = startDate;
        this.dueDate = dueDate;
        this.sectionName = sectionName;
        this.title = title;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getTitle() {
        return title;
    }
}
