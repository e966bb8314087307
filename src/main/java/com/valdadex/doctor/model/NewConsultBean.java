/*
 * Holds the newest waiting consult as flat fields: an int consult id, a plan flag, the user id,
 * the patient's name, gender text and age parts, and the diagnosis type, disease, content and
 * consult type. A Gson annotation renames one field; all others keep their own names.
 */
package com.valdadex.doctor.model;

import com.google.gson.annotations.SerializedName;

/** The newest waiting consult (NEWESTCONSULT); consultId -1 when there is none. */
public class NewConsultBean {
    /**
     * An int, while HostoryConsultBean holds consultId as a String; -1 means no consult, so check
     * it before using the rest.
     */
    private int consultId;
    /**
     * Gson reads and writes this field under the JSON key "isPlan"; without it the key would be
     * "plan", and isPlan() would stay false for data sent as "isPlan".
     */
    @SerializedName("isPlan")
    private boolean plan;
    private String userId;
    private String patientName;
    /**
     * A String, unlike the int genders of the other patient beans; it is kept as given.
     */
    private String patientGender2;
    /**
     * Age, months and days are separate ints that are 0 when absent.
     */
    private int patientAge;
    private int patientMonths;
    private int patientDays;
    /**
     * Int codes with no mapping in this class.
     */
    private int diagnosisType;
    private String disease;
    private String consultContent;
    private int consultType;

    public int getConsultId() {
        return consultId;
    }

    public void setConsultId(int consultId) {
        this.consultId = consultId;
    }

    public boolean isPlan() {
        return plan;
    }

    public void setPlan(boolean plan) {
        this.plan = plan;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientGender2() {
        return patientGender2;
    }

    public void setPatientGender2(String patientGender2) {
        this.patientGender2 = patientGender2;
    }

    public int getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(int patientAge) {
        this.patientAge = patientAge;
    }

    public int getPatientMonths() {
        return patientMonths;
    }

    public void setPatientMonths(int patientMonths) {
        this.patientMonths = patientMonths;
    }

    public int getPatientDays() {
        return patientDays;
    }

    public void setPatientDays(int patientDays) {
        this.patientDays = patientDays;
    }

    public int getDiagnosisType() {
        return diagnosisType;
    }

    public void setDiagnosisType(int diagnosisType) {
        this.diagnosisType = diagnosisType;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getConsultContent() {
        return consultContent;
    }

    public void setConsultContent(String consultContent) {
        this.consultContent = consultContent;
    }

    public int getConsultType() {
        return consultType;
    }

    public void setConsultType(int consultType) {
        this.consultType = consultType;
    }
}
