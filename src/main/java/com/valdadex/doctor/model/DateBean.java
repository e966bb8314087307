package com.valdadex.doctor.model;

/**
 * One cell of the month grid (PlanDataUtils.getCalendar): week holds the day of the month (0 for
 * the blank cells before the 1st), plan whether that day has a plan.
 */
public class DateBean {
    private int week;
    private boolean plan;

    public DateBean() {
    }

    public DateBean(int week, boolean plan) {
        this.week = week;
        this.plan = plan;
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
