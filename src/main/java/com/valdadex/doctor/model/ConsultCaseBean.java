/*
 * Maps a consult's medical record as OperaManager.requestConsultCase delivers it to its listener.
 * It holds the patient's details, the record's free-text sections and a list of diagnosed
 * diseases. caseStatus tells a written record from an unwritten one, while a null bean at the
 * listener means there is no record at all or the request failed. All the text sections are
 * strings and may be null in an unwritten record.
 */
package com.valdadex.doctor.model;

import java.util.List;

/** A consult's record (病历); caseStatus 1 = written. */
public class ConsultCaseBean {
    private String consultId;
    /**
     * Any value other than 1 is treated here only as not written. No other codes are defined in
     * this class.
     */
    private int caseStatus;
    private String patientName;
    /**
     * The gender as an int code, unlike ConsultBean's string patientGender2. This class does not
     * define the codes.
     */
    private int gender;
    /**
     * Like ConsultBean, age is split into age, patientMonths and patientDays, and display code
     * combines the three.
     */
    private int age;
    private int patientMonths;
    private int patientDays;
    /**
     * The department the consult falls under. OperaManager's consultOnlineReserve also takes a
     * department name from its caller.
     */
    private String deptName;
    /**
     * The chief complaint, followed by the present, past, allergy and personal history as separate
     * free-text sections.
     */
    private String chiefComplaint;
    private String presentIllness;
    private String pastHistory;
    private String allergyHistory;
    private String personalHistory;
    /**
     * The doctor's handling opinion.
     */
    private String handlingOpinion;
    /**
     * checkAdvice and verifyAdvice are two separate advice texts. Each has its own setter and is
     * stored independently.
     */
    private String checkAdvice;
    private String verifyAdvice;
    /**
     * Diagnosed diseases. The list is null or empty when none has been entered.
     */
    private List<DiagnoseDiseaseBean> diagnoseDisease;

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public int getCaseStatus() {
        return caseStatus;
    }

    public void setCaseStatus(int caseStatus) {
        this.caseStatus = caseStatus;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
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

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getChiefComplaint() {
        return chiefComplaint;
    }

    public void setChiefComplaint(String chiefComplaint) {
        this.chiefComplaint = chiefComplaint;
    }

    public String getPresentIllness() {
        return presentIllness;
    }

    public void setPresentIllness(String presentIllness) {
        this.presentIllness = presentIllness;
    }

    public String getPastHistory() {
        return pastHistory;
    }

    public void setPastHistory(String pastHistory) {
        this.pastHistory = pastHistory;
    }

    public String getAllergyHistory() {
        return allergyHistory;
    }

    public void setAllergyHistory(String allergyHistory) {
        this.allergyHistory = allergyHistory;
    }

    public String getPersonalHistory() {
        return personalHistory;
    }

    public void setPersonalHistory(String personalHistory) {
        this.personalHistory = personalHistory;
    }

    public String getHandlingOpinion() {
        return handlingOpinion;
    }

    public void setHandlingOpinion(String handlingOpinion) {
        this.handlingOpinion = handlingOpinion;
    }

    public String getCheckAdvice() {
        return checkAdvice;
    }

    public void setCheckAdvice(String checkAdvice) {
        this.checkAdvice = checkAdvice;
    }

    public String getVerifyAdvice() {
        return verifyAdvice;
    }

    public void setVerifyAdvice(String verifyAdvice) {
        this.verifyAdvice = verifyAdvice;
    }

    public List<DiagnoseDiseaseBean> getDiagnoseDisease() {
        return diagnoseDisease;
    }

    public void setDiagnoseDisease(List<DiagnoseDiseaseBean> diagnoseDisease) {
        this.diagnoseDisease = diagnoseDisease;
    }

    /**
     * One diagnosis. It carries a numeric id, the disease name and its source as text.
     */
    public static class DiagnoseDiseaseBean {
        private int id;
        private String diseaseName;
        /**
         * Held as a string. This class does not define which sources exist.
         */
        private String diseaseSource;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDiseaseName() {
            return diseaseName;
        }

        public void setDiseaseName(String diseaseName) {
            this.diseaseName = diseaseName;
        }

        public String getDiseaseSource() {
            return diseaseSource;
        }

        public void setDiseaseSource(String diseaseSource) {
            this.diseaseSource = diseaseSource;
        }
    }
}
