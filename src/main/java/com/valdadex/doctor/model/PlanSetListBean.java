/*
 * Groups two lists for a month view of plans: one entry per calendar day, flagged for whether that
 * day has a plan, and the shift entries for today. Each list is filled only through its own
 * setter, and neither is checked against the other. Today's entries therefore need not match a day
 * flagged as planned. Every nested value is a string or a boolean passed through unchanged.
 */
package com.valdadex.doctor.model;

import java.util.List;

/**
 * PLANSETLIST: the days of the month with or without a plan, and the plans of today.
 */
public class PlanSetListBean {
    /**
     * Stays null until set, so a caller that reads it before the data arrives gets null rather
     * than an empty list.
     */
    private List<BusDoctorPlanCalendarListVoBean> busDoctorPlanCalendarListVo;
    private List<BusDoctorPlanTodyVoListBean> busDoctorPlanTodyVoList;

    public List<BusDoctorPlanCalendarListVoBean> getBusDoctorPlanCalendarListVo() {
        return busDoctorPlanCalendarListVo;
    }

    public void setBusDoctorPlanCalendarListVo(List<BusDoctorPlanCalendarListVoBean> busDoctorPlanCalendarListVo) {
        this.busDoctorPlanCalendarListVo = busDoctorPlanCalendarListVo;
    }

    public List<BusDoctorPlanTodyVoListBean> getBusDoctorPlanTodyVoList() {
        return busDoctorPlanTodyVoList;
    }

    public void setBusDoctorPlanTodyVoList(List<BusDoctorPlanTodyVoListBean> busDoctorPlanTodyVoList) {
        this.busDoctorPlanTodyVoList = busDoctorPlanTodyVoList;
    }

    public static class BusDoctorPlanCalendarListVoBean {
        /**
         * Holds the day as a string in whatever format the source sends; it is never parsed here.
         */
        private String calendar;
        /**
         * Exposed as isIsPlan/setIsPlan, which keeps the bean property name isPlan. It defaults to
         * false, so a day with no value reads as having no plan.
         */
        private boolean isPlan;

        public String getCalendar() {
            return calendar;
        }

        public void setCalendar(String calendar) {
            this.calendar = calendar;
        }

        public boolean isIsPlan() {
            return isPlan;
        }

        public void setIsPlan(boolean isPlan) {
            this.isPlan = isPlan;
        }
    }

    /**
     * Has the same five string fields as PlanSingleBean.AdminSingleListBean, but it is a separate
     * type, so the two cannot be used in place of each other.
     */
    public static class BusDoctorPlanTodyVoListBean {
        private String shiftsId;
        private String shiftsName;
        /**
         * The start and end times are stored as strings and never parsed or ordered.
         */
        private String startTime;
        private String endTime;
        private String doctorName;

        public String getShiftsId() {
            return shiftsId;
        }

        public void setShiftsId(String shiftsId) {
            this.shiftsId = shiftsId;
        }

        public String getShiftsName() {
            return shiftsName;
        }

        public void setShiftsName(String shiftsName) {
            this.shiftsName = shiftsName;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }
    }
}
