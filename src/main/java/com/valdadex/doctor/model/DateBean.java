package com.valdadex.doctor.model;

/**
 * One cell of the month grid (PlanDataUtils.getCalendar): day holds the day of the month (0 for
 * the blank cells before the 1st), plan whether that day has a plan.
 */
public class DateBean {
    private int day;
    private boolean plan;

    public DateBean() {
    }

    public DateBean(int day, boolean plan) {
        this.day = day;
        this.plan = plan;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isPlan() {
        return plan;
    }

    public void setPlan(boolean plan) {
        this.plan = plan;
    }
}
