/*
 * Holds one doctor for a pick list: four text fields, a check flag, and equality on doctorId
 * alone. Because equals and hashCode ignore the name, department, title and check flag, a set or
 * list lookup finds a doctor by id even after its check flag has changed.
 */
package com.valdadex.doctor.model;

import java.util.Objects;

/**
 * A doctor who can be put on a plan (FINDRELATIONDOCTORLIST); check marks the picked ones. Two beans are the same doctor when their doctorIds are equal.
 */
public class DoctorBean {
    private String doctorId;
    private String doctorName;
    private String deptName;
    private String technicalTitles;
    /**
     * Mutable selection state that takes no part in equals or hashCode.
     */
    private boolean check;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getTechnicalTitles() {
        return technicalTitles;
    }

    public void setTechnicalTitles(String technicalTitles) {
        this.technicalTitles = technicalTitles;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public boolean equals(Object o) {
        // Example: two beans with doctorId "7" and different names are equal; two beans with null
        // ids are also equal, since Objects.equals(null, null) is true.
        return o instanceof DoctorBean && Objects.equals(doctorId, ((DoctorBean) o).doctorId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing only doctorId; a null id hashes to 0.
        return Objects.hashCode(doctorId);
    }
}
