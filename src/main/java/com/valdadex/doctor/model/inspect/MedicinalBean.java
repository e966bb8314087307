/*
 * Mutable bean for one drug line: a type number plus text fields for dose, count, frequency,
 * route, duration, advice and reminder, each with a plain getter and setter. Equality covers less
 * than the data does. equals and hashCode look only at drugId, name and specifications, so
 * hash-based collections treat lines that share those three values as the same drug, whatever
 * their dose or count.
 */
package com.valdadex.doctor.model.inspect;

import java.util.Objects;

public class MedicinalBean {

    /**
     * Primitive int, so it reads 0 until setType is called, and equals ignores it.
     */
    private int type;
    private String drugDuration;
    private String name;
    private String drugDose;
    /**
     * Count and dose are stored as text, so nothing here parses them or checks their range.
     */
    private String count;
    private String drugUsingFreq;
    private String drugAdminRouteName;
    private String specifications;
    private String doctorAdvice;
    private String drugId;
    private String drugDoseUnit;
    private String useDrugReminder;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDoctorAdvice() {
        return doctorAdvice;
    }

    public void setDoctorAdvice(String doctorAdvice) {
        this.doctorAdvice = doctorAdvice;
    }

    public String getDrugAdminRouteName() {
        return drugAdminRouteName;
    }

    public void setDrugAdminRouteName(String drugAdminRouteName) {
        this.drugAdminRouteName = drugAdminRouteName;
    }

    public String getDrugDose() {
        return drugDose;
    }

    public void setDrugDose(String drugDose) {
        this.drugDose = drugDose;
    }

    public String getDrugDoseUnit() {
        return drugDoseUnit;
    }

    public void setDrugDoseUnit(String drugDoseUnit) {
        this.drugDoseUnit = drugDoseUnit;
    }

    public String getDrugDuration() {
        return drugDuration;
    }

    public void setDrugDuration(String drugDuration) {
        this.drugDuration = drugDuration;
    }

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public String getDrugUsingFreq() {
        return drugUsingFreq;
    }

    public void setDrugUsingFreq(String drugUsingFreq) {
        this.drugUsingFreq = drugUsingFreq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUseDrugReminder() {
        return useDrugReminder;
    }

    public void setUseDrugReminder(String useDrugReminder) {
        this.useDrugReminder = useDrugReminder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a plain MedicinalBean, even
        // when the fields match.
        if (o == null || getClass() != o.getClass()) return false;
        MedicinalBean that = (MedicinalBean) o;
        // Objects.equals treats two nulls as equal. For example, two beans whose three key fields
        // are all null but whose doses differ compare equal, and a HashSet keeps only the first
        // one added.
        return Objects.equals(drugId, that.drugId) && Objects.equals(name, that.name) && Objects.equals(specifications, that.specifications);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal beans always produce equal
        // hash codes.
        return Objects.hash(drugId, name, specifications);
    }
}
