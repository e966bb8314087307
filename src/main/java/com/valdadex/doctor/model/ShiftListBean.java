/*
 * Describes one shift by id, name and start and end times, all kept as strings through plain
 * accessors. The times are never parsed, so an end earlier than the start is stored as given.
 */
package com.valdadex.doctor.model;

/**
 * A shift (班次) of SHIFTSLIST: its id, name and hours.
 */
public class ShiftListBean {
    /**
     * Stays null until setId is called.
     */
    private String id;
    private String shiftsName;
    private String startTime;
    private String endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
