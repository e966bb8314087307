/*
 * A plain get/set holder for one cycle plan's code, date range, doctor name and admin flag. The
 * dates are kept as strings, so no parsing and no check that start comes before end happens here.
 */
package com.valdadex.doctor.model;

/**
 * A cycle plan of one shift (PLANOVERVIEWDETAILSLIST); isAdmin when an admin made it.
 */
public class PlanOverDetailsBean {
    private String unqiueCode;
    private String startDate;
    private String endDate;
    private String doctorName;
    private boolean isAdmin;

    public String getUnqiueCode() {
        return unqiueCode;
    }

    public void setUnqiueCode(String unqiueCode) {
        this.unqiueCode = unqiueCode;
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

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    /**
     * The accessor pair is isIsAdmin/setIsAdmin, which matches the field isAdmin, so a
     * bean-property mapper sees the property as isAdmin. The flag is false unless set.
     */
    public boolean isIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }
}
