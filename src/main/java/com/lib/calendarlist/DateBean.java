/*
 * Immutable year, month and day of one calendar cell: the three final fields are set once by the
 * constructor, without any range check, and are only read afterwards.
 */
package com.lib.calendarlist;

/**
 * One day cell of the calendar list.
 */
public class DateBean {
    private final int year;
    private final int month;
    private final int day;

    public DateBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    /** 1 to 12. */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
