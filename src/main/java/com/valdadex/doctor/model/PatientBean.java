/*
 * Holds one follow-up patient as three strings, the id, name and gender, with plain getters and
 * setters.
 */
package com.valdadex.doctor.model;

/**
 * A patient a follow-up goes to (sent as busFollowUpUserDtoList).
 */
public class PatientBean {
    private String patientId;
    private String patientName;
    /**
     * Gender is text here, while other patient beans keep it as an int.
     */
    private String patientGender;

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }
}
