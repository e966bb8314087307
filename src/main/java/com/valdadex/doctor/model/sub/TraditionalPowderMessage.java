/*
 * Serializable message for a powder order: a type number, the herb payload, and fields for powder
 * type, count, daily and per-dose amounts, timing and advice. getType and getChineseDrugs override
 * the base defaults, and toString hands the object to fastjson, so the JSON reflects whatever the
 * getters return at that moment.
 */
package com.valdadex.doctor.model.sub;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class TraditionalPowderMessage extends BasePrescriptionDrugMessage implements Serializable {
    private int type;
    /**
     * Null until set. Java serialization of this message also serializes this reference, so the
     * referenced object must implement Serializable.
     */
    private ChineseDrugMessage chineseDrugs;     //中草药数据
    /**
     * Empty-string defaults keep these keys in the fastjson output, which skips only null values
     * by default.
     */
    private String powderType = "";
    /**
     * Begins at -1, the same default used by the candied-pill and granule messages. It is an
     * Integer, so setting null removes it from the JSON.
     */
    private Integer pasteNum = -1;
    private String dailyTakeMedicine = "";
    private String eachTakeMedicine = "";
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

    public String getPowderType() {
        return powderType;
    }

    public void setPowderType(String powderType) {
        this.powderType = powderType;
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
        // A property without a public getter does not appear in this JSON.
        return JSON.toJSONString(this);
    }
}
