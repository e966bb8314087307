/*
 * One cycle plan entry holding its shift id, shift name and start and end dates, all as strings
 * with plain accessors. Nothing checks that the dates parse or that start comes before end, and
 * unset fields stay null.
 */
package com.valdadex.doctor.model;

/**
 * A cycle plan of PLANOVERVIEWLIST.
 */
public class PlanOverListBean {
    private String shiftsId;
    private String shiftsName;
    private String startDate;
    private String endDate;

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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
