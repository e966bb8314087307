/*
 * Serializable message for a candied-pill order: a type number, the herb payload, and fields for
 * count, pill specification, daily and per-dose amounts, timing and advice. getType and
 * getChineseDrugs override the base defaults, and toString serializes the object to JSON with
 * fastjson, so the getters decide what the JSON contains.
 */
package com.valdadex.doctor.model.sub;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class TraditionalCandiedPillMessage extends BasePrescriptionDrugMessage implements Serializable {
    private int type;
    /**
     * Null until setChineseDrugs is called, so getChineseDrugs behaves like the base version until
     * then. Java serialization of this message also serializes whatever object is held here.
     */
    private ChineseDrugMessage chineseDrugs;     //中草药数据
    /**
     * Starts at -1, so toString writes -1 until the count is set. Because it is an Integer,
     * setPasteNum(null) drops the key from the JSON.
     */
    private Integer pasteNum = -1;
    /**
     * Empty-string defaults keep these keys in the JSON, since fastjson leaves out null fields by
     * default.
     */
    private String pillSpecification = "";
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

    public Integer getPasteNum() {
        return pasteNum;
    }

    public void setPasteNum(Integer pasteNum) {
        this.pasteNum = pasteNum;
    }

    public String getPillSpecification() {
        return pillSpecification;
    }

    public void setPillSpecification(String pillSpecification) {
        this.pillSpecification = pillSpecification;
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
        // Each call serializes the current field values afresh through the getters, so the result
        // follows any later setter calls.
        return JSON.toJSONString(this);
    }
}
