package com.valdadex.doctor.model;

import com.alibaba.fastjson.JSON;
import com.valdadex.doctor.model.sub.TraditionalMedicinalMessage;

import java.util.List;

/**
 * A consult's prescription as the server keeps it: the diagnoses and the drug message (the JSON
 * text the prescription screens send), with the patient's data.
 */
public class PrescriptionDetailBean {
    private String prescriptionId;
    private String prescriptionNo;
    private String patientName;
    private int patientGender;
    private int patientAge;
    private int patientMonths;
    private int patientDays;
    private String deptName;
    private int type;
    private List<DiseaseNameBean> diagnose;
    private String drugMessage;

    public String getPrescriptionId() {
        return prescriptionId != null ? prescriptionId : prescriptionNo;
    }

    public String getPrescriptionNo() {
        return prescriptionNo;
    }

    public String getPatientName() {
        return patientName;
    }

    public int getPatientGender() {
        return patientGender;
    }

    public int getPatientAge() {
        return patientAge;
    }

    public int getPatientMonths() {
        return patientMonths;
    }

    public int getPatientDays() {
        return patientDays;
    }

    public String getDeptName() {
        return deptName;
    }

    public int getType() {
        return type;
    }

    public List<DiseaseNameBean> getDiagnoseSource() {
        return diagnose;
    }

    /** The drug message as sent: an object for herbs, a list of drugs for patent drugs (type 1). */
    public String getDrugMessage() {
        return drugMessage;
    }

    /** The herbs part of the drug message; null when there is none. */
    public TraditionalMedicinalMessage getDrugMessages() {
        return drugMessage == null || !drugMessage.trim().startsWith("{") ? null
                : JSON.parseObject(drugMessage, TraditionalMedicinalMessage.class);
    }
}
