package com.valdadex.doctor.common;

import com.valdadex.doctor.model.DateBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Dates for the plan calendar. */
public class PlanDataUtils {

    /** A field of the current date as a number: 1 day of month, 2 year, 3 month (1-12), 4 weekday (1 Sunday). */
    public static String timeInMillsTrasToDate(int which) {
        Calendar now = Calendar.getInstance();
        switch (which) {
            case 2:
                return String.valueOf(now.get(Calendar.YEAR));
            case 3:
                return String.valueOf(now.get(Calendar.MONTH) + 1);
            case 4:
                return String.valueOf(now.get(Calendar.DAY_OF_WEEK));
            default:
                return String.valueOf(now.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * The cells of a month (1-12) on a grid of weeks starting on Sunday: blanks before the first
     * day, then one cell per day, marked when the day is in planDays.
     */
    public static List<DateBean> getCalendar(int year, int month, List<Integer> planDays) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        List<DateBean> cells = new ArrayList<>();
        for (int i = Calendar.SUNDAY; i < first.get(Calendar.DAY_OF_WEEK); i++) {
            cells.add(new DateBean(0, false));
        }
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            cells.add(new DateBean(day, planDays != null && planDays.contains(day)));
        }
        return cells;
    }
}
