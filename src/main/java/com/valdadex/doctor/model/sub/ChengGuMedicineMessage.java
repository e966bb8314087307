/*
 * Serializable message for one Chinese medicine order: a type number, a chineseDrugs payload, and
 * text fields for dose count, usage, timing, taboo and advice. getType and getChineseDrugs replace
 * the base defaults, and toString renders the whole object as JSON through fastjson.
 */
package com.valdadex.doctor.model.sub;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class ChengGuMedicineMessage extends BasePrescriptionDrugMessage implements Serializable {
    private int type;
    private ChineseDrugMessage chineseDrugs;
    /**
     * The count is text defaulting to "1", while the Integer counts in the other messages can be
     * null.
     */
    private String pasteNum = "1";
    //使用方法
    private String medicineWay = "";
    //用药时间
    private String medicineTime = "";
    //禁忌
    private String taboo = "";
    //医嘱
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

    @Override
    public String toString() {
        // fastjson builds the JSON from the public getters, so a new field appears in this output
        // only after it gets a getter.
        return JSON.toJSONString(this);
    }

    public String getPasteNum() {
        return pasteNum;
    }

    public void setPasteNum(String pasteNum) {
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
}
