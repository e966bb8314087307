/*
 * Serializable message for a granule order: a type number, the herb payload, and fields for drug
 * usage, count, method, timing, taboo and advice. getType and getChineseDrugs override the base
 * defaults, and toString returns fastjson's JSON rendering of every property that has a getter.
 */
package com.valdadex.doctor.model.sub;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class TraditionalGranulaMessage extends BasePrescriptionDrugMessage implements Serializable {
    private int type;
    /**
     * Null by default. Java serialization of this message carries the referenced object along with
     * it.
     */
    private ChineseDrugMessage chineseDrugs;     //中草药数据

    /**
     * Defaults to "" rather than null, so fastjson's default null-skipping keeps the key in the
     * output.
     */
    private String useDrugWay = "";
    /**
     * An Integer starting at -1, so -1 appears in the JSON until a count is set, and setting null
     * drops the key.
     */
    private Integer pasteNum = -1;
    private String medicineWay = "";
    private String medicineTime = "";
    private String taboo = "";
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

    public String getUseDrugWay() {
        return useDrugWay;
    }

    public void setUseDrugWay(String useDrugWay) {
        this.useDrugWay = useDrugWay;
    }

    public Integer getPasteNum() {
        return pasteNum;
    }

    public void setPasteNum(Integer pasteNum) {
        this.pasteNum = pasteNum;
    }

    public String getMedicineWay() {
        return medicineWay;
    }

    public void setMedicineWay(String medicineWay) {
        this.medicineWay = medicineWay;
    }

    public String getMedicineTime() {
        return medicineTime;
    }

    public void setMedicineTime(String medicineTime) {
        this.medicineTime = medicineTime;
    }

    public String getTaboo() {
        return taboo;
    }

    public void setTaboo(String taboo) {
        this.taboo = taboo;
    }

    public String getDoctorAdvice() {
        return doctorAdvice;
    }

    public void setDoctorAdvice(String doctorAdvice) {
        this.doctorAdvice = doctorAdvice;
    }

    @Override
    public String toString() {
        // Serializes the current state each time, so later changes made through the setters show
        // up in the next call.
        return JSON.toJSONString(this);
    }
}
