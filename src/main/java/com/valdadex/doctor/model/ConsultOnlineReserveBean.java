/*
 * Holds one booking slot as five strings with plain getters and setters: the doctor, the work
 * date, the start and end time, and the period id. Nothing here parses or checks the values, so
 * their format is whatever the caller sets.
 */
package com.valdadex.doctor.model;

/** The visit time picked on the booking page. */
public class ConsultOnlineReserveBean {
    private String doctorId;
    private String workDate;
    private String startTime;
    private String endTime;
    /**
     * Kept as its own value; no method ties it to startTime or endTime.
     */
    private String periodId;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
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

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }
}
