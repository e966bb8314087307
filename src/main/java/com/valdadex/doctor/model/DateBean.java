package com.valdadex.doctor.model;

/**
 * One cell of the month grid (PlanDataUtils.getCalendar): week holds the day of the month (0 for the blank cells before the 1st), plan whether that day has a plan.
 */
public class DateBean {
    private int year;
    private int month;
    private int week;
    private boolean plan;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public boolean isPlan() {
        return plan;
    }

    public void setPlan(boolean plan) {
        this.plan = plan;
    }
}
