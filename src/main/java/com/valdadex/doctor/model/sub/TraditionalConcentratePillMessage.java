/*
 * Serializable message for a concentrated-pill order: a type number, the herb payload, and fields
 * for pill type, count, daily and per-dose amounts, number of days, timing and advice. getType and
 * getChineseDrugs override the base defaults so callers holding the base type can read them.
 * toString turns the object into JSON with fastjson, reading each public getter.
 */
package com.valdadex.doctor.model.sub;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class TraditionalConcentratePillMessage extends BasePrescriptionDrugMessage implements Serializable {
    private int type;
    /**
     * Stays null until set. Java serialization of this message also writes the object held here,
     * so that object must itself be serializable.
     */
    private ChineseDrugMessage chineseDrugs;     //中草药数据

    /**
     * Text fields default to the empty string, so fastjson still emits them, because it omits only
     * null values by default.
     */
    private String pillType = "";
    /**
     * Unlike the candied-pill and powder messages, the count defaults to 1 here.
     */
    private Integer pasteNum = 1;
    private String dailyTakeMedicine = "";
    private String eachTakeMedicine = "";
    /**
     * Starts at -1, so toString writes -1 until the days are set. As with pasteNum, passing null
     * to the Integer setter removes the key from the JSON.
     */
    private Integer medicineDays = -1;
    private String medicineTime = "";
    private String doctorAdvice = "";

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public ChineseDrugMessage getChineseDrugs() {
        return chineseDrugs;
    }

    public void setChineseDrugs(ChineseDrugMessage chineseDrugs) {
        this.chineseDrugs = chineseDrugs;
    }

    public String getPillType() {
        return pillType;
    }

    public void setPillType(String pillType) {
        this.pillType = pillType;
    }

    public Integer getPasteNum() {
        return pasteNum;
    }

    public void setPasteNum(Integer pasteNum) {
        this.pasteNum = pasteNum;
    }

    public String getDailyTakeMedicine() {
        return dailyTakeMedicine;
    }

    public void setDailyTakeMedicine(String dailyTakeMedicine) {
        this.dailyTakeMedicine = dailyTakeMedicine;
    }

    public String getEachTakeMedicine() {
        return eachTakeMedicine;
    }

    public void setEachTakeMedicine(String eachTakeMedicine) {
        this.eachTakeMedicine = eachTakeMedicine;
    }

    public Integer getMedicineDays() {
        return medicineDays;
    }

    public void setMedicineDays(Integer medicineDays) {
        this.medicineDays = medicineDays;
    }

    public String getMedicineTime() {
        return medicineTime;
    }

    public void setMedicineTime(String medicineTime) {
        this.medicineTime = medicineTime;
    }

    public String getDoctorAdvice() {
        return doctorAdvice;
    }

    public void setDoctorAdvice(String doctorAdvice) {
        this.doctorAdvice = doctorAdvice;
    }

    @Override
    public String toString() {
        // The output contains only properties that have public getters, so a field added without a
        // getter is silently left out.
        return JSON.toJSONString(this);
    }
}
